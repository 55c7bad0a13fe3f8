/*
 * Walks the user through resetting a password inside one container view, replacing its content at
 * each step: the mobile number is checked and a code requested, the server checks the code, then
 * the new password is typed twice and sent. The mobile saved at step one is reused by every later
 * request. The shared progress dialog is shown before each request and dismissed by the Step
 * callbacks or, for the final save, by onReceive. Steps one and two advance only from
 * Step.onSucceed; the final save reports through the broadcast, which closes the screen on
 * success.
 */
package com.android.quanxin.ui.activites;

import android.app.Dialog;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.android.api.ui.DialogFactory;
import com.android.api.utils.android.ToastUtils;
import com.android.quanxin.common.Const;
import com.android.quanxin.common.ServiceApi;
import com.android.quanxin.http.HttpCallBack;
import com.android.quanxin.model.UserAccount;
import com.android.quanxin.util.PhoneNumberUtil;
import com.obvalin.greentea.ui.navigation.NavBarLayout;
import com.pellelio.jinanwest.R;

/**
 * Finds a lost password in three steps on one screen: the mobile (a code is asked for it), the
 * code (checked by the server), then the new password twice, which is saved on the server.
 */
public class FindPasswordActivity extends BaseActivity {

	/**
	 * Holds the current step's views; setStep empties it before each new step.
	 */
	private ViewGroup container;
	private EditText phone;
	private Dialog dialog;
	/**
	 * Set once the number passes the mobile check, and sent with both the code check and the
	 * password save.
	 */
	private String mobile;

	@Override
	protected int getLayoutId() {
		return R.layout.activity_find_password;
	}

	@Override
	protected void findViewById() {
		container = (ViewGroup) findViewById(R.id.container);
		phone = (EditText) findViewById(R.id.register_phone);
		findViewById(R.id.ok_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String text = phone.getText().toString();
				// For example 13800000000 passes, while 12800000000 fails because the second digit
				// must be 3 to 9.
				if (!PhoneNumberUtil.isMobileNO(text)) {
					ToastUtils.showShortToast(FindPasswordActivity.this,
							getString(R.string.phone_hint));
					return;
				}
				mobile = text;
				// The dialog is created in initDate, so it must exist before any click.
				dialog.show();
				ServiceApi.getInstance().getCode(mobile, "find", new Step() {
					@Override
					void next() {
						ToastUtils.showShortToast(FindPasswordActivity.this, "验证码请求成功");
						showCode();
					}
				});
			}
		});
	}

	/** Step two: the code that the server sent to the mobile. */
	private void showCode() {
		final EditText code = (EditText) setStep(R.layout.activity_find_password_code)
				.findViewById(R.id.register_code);
		// Looked up in the container, whose old views setStep has just removed, so this finds only
		// the new step's button.
		container.findViewById(R.id.ok_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (TextUtils.isEmpty(code.getText())) {
					ToastUtils.showShortToast(FindPasswordActivity.this, "请输入验证码");
					return;
				}
				dialog.show();
				ServiceApi.getInstance().checkCode(mobile, code.getText().toString(), new Step() {
					@Override
					void next() {
						showVerify();
					}
				});
			}
		});
	}

	/** Step three: the new password twice. */
	private void showVerify() {
		View view = setStep(R.layout.activity_find_password_verify);
		final EditText password = (EditText) view.findViewById(R.id.new_password);
		final EditText repeat = (EditText) view.findViewById(R.id.new_password_repete);
		view.findViewById(R.id.save_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String pwd = password.getText().toString();
				if (TextUtils.isEmpty(pwd)) {
					ToastUtils.showShortToast(FindPasswordActivity.this, "请输入新密码");
				} else if (!pwd.equals(repeat.getText().toString())) {
					ToastUtils.showShortToast(FindPasswordActivity.this, "两次输入的密码不一致");
				} else {
					closeSoftKeybroad(password);
					dialog.show();
					// No Step is passed here: the outcome comes back as a broadcast to onReceive,
					// which dismisses the dialog.
					ServiceApi.getInstance().findPassword(mobile, pwd, new UserAccount());
				}
			}
		});
	}

	private View setStep(int layoutId) {
		container.removeAllViews();
		// With attachToRoot true, inflate returns the container itself rather than the new
		// layout's root, so callers search the whole container.
		return getLayoutInflater().inflate(layoutId, container, true);
	}

	/** Goes on to the next step on the main thread when the server agrees, else shows its message. */
	private abstract class Step extends HttpCallBack {
		abstract void next();

		@Override
		public void onSucceed(int type, String response, long created) {
			dialog.dismiss();
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					next();
				}
			});
		}

		@Override
		public void onFailed(int code, String message) {
			dialog.dismiss();
			ToastUtils.showShortToast(FindPasswordActivity.this, message);
		}

		@Override
		public void connectError() {
			dialog.dismiss();
			ToastUtils.showShortToast(FindPasswordActivity.this, "网络连接失败");
		}
	}

	@Override
	protected void initDate(Bundle savedInstanceState) {
		dialog = DialogFactory.createIndetemineProgressDialog(this, "请稍候……");
	}

	@Override
	protected boolean registerReceiver() {
		return true;
	}

	@Override
	protected void setBroadcaseFilter(IntentFilter filter) {
		// findPassword reports here, success, refusal and connection error alike
		filter.addAction("NOTIFY_UPDATE_USER_INFO_PWD");
	}

	@Override
	public void onReceive(String action, int type, Bundle data) {
		super.onReceive(action, type, data);
		dialog.dismiss();
		// Any other type, including a refusal, keeps the screen open on the last step so the save
		// can be tried again.
		if (type == Const.NOTIFY_TYPE.TYPE_OPERATION_SUCCEED) {
			ToastUtils.showShortToast(this, "密码已重置，请登录");
			finish();
		} else {
			ToastUtils.showShortToast(this, "密码重置失败");
		}
	}

	@Override
	public void initTitle(NavBarLayout navBarLayout) {
		navBarLayout.setTitle("找回密码");
		navBarLayout.setHomeAsUp(this);
		super.initTitle(navBarLayout);
	}
}
