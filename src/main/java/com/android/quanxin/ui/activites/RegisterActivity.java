/*
 * Registration screen that collects a name, a gender, a phone number, an SMS verification code and
 * a password typed twice. Requesting a code disables the code button for a one-minute countdown.
 * The confirm button validates the form, shows a progress dialog and sends the account to
 * ServiceApi.register. The result does not come back through a callback but as a NOTIFY_REGISTER
 * broadcast, which onReceive handles. The dialog is created in initDate and used by both the
 * confirm handler and onReceive, so it must exist before either runs.
 */
package com.android.quanxin.ui.activites;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.Toast;

import com.android.api.ui.DialogFactory;
import com.android.api.utils.android.ToastUtils;
import com.android.quanxin.application.MyContext;
import com.android.quanxin.common.Const;
import com.android.quanxin.common.ServiceApi;
import com.android.quanxin.http.HttpCallBack;
import com.android.quanxin.model.UserAccount;
import com.android.quanxin.util.PhoneNumberUtil;
import com.obvalin.greentea.ui.navigation.NavBarLayout;
import com.pellelio.jinanwest.R;

public class RegisterActivity extends BaseActivity {

	private EditText name;
	private RadioButton man;
	private RadioButton woman;

	private EditText phone;
	private Button codeBtn;
	private EditText code;
	private EditText password;
	private EditText passwordRepate;
	private Button okBtn;
	private Dialog dilaog;

	/**
	 * Seconds left on the code button. The request callbacks set it to 60 on success and 0 on
	 * failure, and 0 ends the countdown at the next tick.
	 */
	private int timer = 60;
	/**
	 * Each run takes one second off and reposts itself one second later, keeping the button
	 * without a listener. Once timer is 0 it restores the label and reattaches codeListener. From
	 * 60 the first tick shows 59, and after a failure has set 0 the button comes back on the next
	 * tick.
	 */
	public Runnable countDown = new Runnable() {
		@Override
		public void run() {
			if (timer > 0) {
				codeBtn.setOnClickListener(null);
				timer--;
				codeBtn.setText(timer + "秒");
				codeBtn.postDelayed(countDown, 1000);
			} else {
				codeBtn.setText("获取验证");
				codeBtn.setOnClickListener(codeListener);
			}
		}
	};
	/**
	 * Requests a code of type "reg" for the typed number. An empty number only shows a toast and
	 * leaves the listener attached.
	 */
	View.OnClickListener codeListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			String mobile = phone.getText().toString();
			if (TextUtils.isEmpty(mobile)) {
				ToastUtils.showShortToast(RegisterActivity.this, "请输入手机号");
			} else {
				codeBtn.setOnClickListener(null);
				// Reset so that a later round, after an earlier countdown has ended, again counts
				// a full minute.
				timer = 60;
				ServiceApi.getInstance().getCode(phone.getText().toString(),
						"reg", new HttpCallBack() {

							@Override
							public void onSucceed(int type, String response,
									long created) {
								timer = 60;
								ToastUtils.showShortToast(MyContext
										.getInstance().getContext(), "验证码请求成功");
							}

							@Override
							public void onFailed(int code, String message) {
								// Zero makes the next countDown tick restore the button, so the
								// user can retry without waiting out the minute.
								timer = 0;
								ToastUtils.showShortToast(MyContext
										.getInstance().getContext(), "验证码请求失败");
							}

							@Override
							public void connectError() {
								timer = 0;
								ToastUtils.showShortToast(MyContext
										.getInstance().getContext(), "验证码请求失败");
							}
						});

				// The countdown starts here, not in the callbacks, from a full minute; the click
				// listener was removed above, so a second tap sends nothing until it ends.
				codeBtn.postDelayed(countDown, 1000);
			}

		}
	};

	/**
	 * 加载布局
	 */
	@Override
	protected int getLayoutId() {
		return R.layout.activity_register;
	}

	/**
	 * 寻找子view
	 */
	protected void findViewById() {
		name = (EditText) findViewById(R.id.register_name);
		man = (RadioButton) findViewById(R.id.gender_man);
		woman = (RadioButton) findViewById(R.id.gender_woman);
		phone = (EditText) findViewById(R.id.register_phone);
		codeBtn = (Button) findViewById(R.id.register_get_code);
		code = (EditText) findViewById(R.id.register_code);
		password = (EditText) findViewById(R.id.register_password);
		passwordRepate = (EditText) findViewById(R.id.register_passwod_repate);
		// The two gender buttons are kept exclusive by hand: each click checks one and unchecks
		// the other.
		man.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				man.setChecked(true);
				woman.setChecked(false);
			}
		});
		woman.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				man.setChecked(false);
				woman.setChecked(true);

			}
		});
		codeBtn.setOnClickListener(codeListener);
		okBtn = (Button) findViewById(R.id.ok_btn);
		okBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Checks run in order: all five fields non-empty, then the phone format, then the
				// two passwords equal. Any failure shows a toast and sends nothing.
				if (!TextUtils.isEmpty(name.getText().toString())
						&& !TextUtils.isEmpty(phone.getText().toString())
						&& !TextUtils.isEmpty(code.getText().toString())
						&& !TextUtils.isEmpty(password.getText().toString())
						&& !TextUtils.isEmpty(passwordRepate.getText()
								.toString())) {
					if (!PhoneNumberUtil.isMobileNO(phone.getText().toString())) {
						Toast.makeText(RegisterActivity.this,
								getString(R.string.phone_hint),
								Toast.LENGTH_SHORT).show();
					} else {
						String passwordString = password.getText().toString();
						String passwordRepateString = passwordRepate.getText()
								.toString();
						if (!passwordString.equals(passwordRepateString)) {
							ToastUtils.showShortToast(RegisterActivity.this,
									"两次输入的密码不相同");
						} else {
							UserAccount userAccount = new UserAccount();
							userAccount.code = code.getText().toString();
							userAccount.name = name.getText().toString();
							userAccount.mobile = phone.getText().toString();
							userAccount.pwd = passwordString;
							// 1 when the man button is checked, otherwise 0, which includes the
							// case where neither button is checked.
							userAccount.gender = man.isChecked() ? 1 : 0;

							// The dialog cannot be cancelled, so it stays up until onReceive
							// dismisses it for a NOTIFY_REGISTER broadcast, whatever its code.
							dilaog.show();
							ServiceApi.getInstance().register(userAccount);
						}

					}
				} else {
					ToastUtils.showShortToast(RegisterActivity.this, "不能为空");
				}
			}
		});

	}

	/**
	 * Activity的回调方法
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

	}

	/**
	 * 初始化数据
	 */
	@Override
	protected void initDate(Bundle savedInstanceState) {
		// Made non-cancelable so the user cannot leave the waiting state while a registration is
		// pending.
		dilaog = DialogFactory.createIndetemineProgressDialog(this, "请稍候……");
		dilaog.setCancelable(false);
	}

	/**
	 * 初始化导航条
	 */
	@Override
	public void initTitle(NavBarLayout navBarLayout) {
		navBarLayout.setTitle("注册");
		navBarLayout.setHomeBackListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				closeSoftKeybroad(name);
				finish();
			}
		});
		super.initTitle(navBarLayout);
	}

	@Override
	protected boolean registerReceiver() {
		// Returns true, and the filter below adds NOTIFY_REGISTER, the one action onReceive acts
		// on.
		return true;
	}

	@Override
	protected void setBroadcaseFilter(IntentFilter filter) {
		filter.addAction("NOTIFY_REGISTER");
	}

	@Override
	public void onReceive(String action, int code, Bundle extra) {
		super.onReceive(action, code, extra);
		if (action.equals("NOTIFY_REGISTER")) {
			dilaog.dismiss();
			// Only a success code closes the screen with RESULT_OK. Any other code just dismisses
			// the dialog and leaves the form filled in for another try.
			switch (code) {
			case Const.NOTIFY_TYPE.TYPE_OPERATION_SUCCEED:
				setResult(Activity.RESULT_OK);
				finish();
				ToastUtils.showShortToast(this, "注册成功");
				break;

			default:
				break;
			}
		}

	}
}
