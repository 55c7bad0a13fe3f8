/*
 * Signs a user in with a phone number and password. The login button first checks that both fields
 * are filled and that the account passes PhoneNumberUtil.isMobileNO. It then shows the progress
 * dialog built in initDate and sends the request through ServiceApi. The outcome comes back as a
 * NOTIFY_LOGON broadcast to onReceive, which closes the dialog. On success it copies the stored
 * user account into MyContext, sets RESULT_OK for the caller and finishes. The other links open
 * password recovery and registration.
 */
package com.android.quanxin.ui.activites;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.android.api.ui.DialogFactory;
import com.android.api.utils.android.ToastUtils;
import com.android.quanxin.application.MyContext;
import com.android.quanxin.common.Const;
import com.android.quanxin.common.HttpCommand;
import com.android.quanxin.common.ServiceApi;
import com.android.quanxin.util.PhoneNumberUtil;
import com.obvalin.greentea.ui.navigation.NavBarLayout;
import com.pellelio.jinanwest.R;

public class LogonActivity extends BaseActivity {
	private EditText accountEt;
	private EditText passwordEt;
	private Button logon;
	private Button register;
	private TextView findPasswordView;

	/**
	 * Progress dialog shown while a login request is pending. It is created in initDate and must
	 * exist before the login button is pressed, because the click handler calls show() on it with
	 * no null check.
	 */
	private Dialog dilaog;

	@Override
	protected int getLayoutId() {
		return R.layout.activity_logon;
	}

	@Override
	protected void findViewById() {
		accountEt = (EditText) findViewById(R.id.logon_et_account);
		passwordEt = (EditText) findViewById(R.id.logon_et_password);
		logon = (Button) findViewById(R.id.logon_ok);
		register = (Button) findViewById(R.id.logon_register);
		findPasswordView = (TextView)findViewById(R.id.logon_find_password);
		// setFlags replaces every paint flag, anti-aliasing included, so anti-aliasing is turned
		// back on in the next line after the underline is set.
		findPasswordView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		findPasswordView.getPaint().setAntiAlias(true);
		findPasswordView.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(LogonActivity.this, FindPasswordActivity.class);
				startActivity(intent);
			}
		});
		logon.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				String account = accountEt.getText().toString();
				String password = passwordEt.getText().toString();
				// Empty fields are rejected before the format check, so a blank account gets the
				// empty-field toast rather than the phone-format hint.
				if (TextUtils.isEmpty(account) || TextUtils.isEmpty(password)) {
					Toast.makeText(LogonActivity.this, "手机号或密码为空", Toast.LENGTH_SHORT).show();
				} else {
					if (PhoneNumberUtil.isMobileNO(account)) {
						dilaog.show();
						final HttpCommand command = ServiceApi.getInstance().logon(account, password);
						// setOnCancelListener replaces any earlier listener, so cancelling the
						// dialog affects only the command from the latest attempt and sets its id
						// to -1.
						dilaog.setOnCancelListener(new OnCancelListener() {
							@Override
							public void onCancel(DialogInterface dialog) {
								command.id = -1;
							}
						});
					}else{
						Toast.makeText(LogonActivity.this, getString(R.string.phone_hint), Toast.LENGTH_SHORT).show();
					}

				}
			}
		});

		register.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(LogonActivity.this, RegisterActivity.class);
				startActivityForResult(intent, 1001);
			}
		});
	}

	@Override
	protected void initDate(Bundle savedInstanceState) {
		dilaog = DialogFactory.createIndetemineProgressDialog(LogonActivity.this, "请稍候……");
	}

	@Override
	protected boolean registerReceiver() {
		return true;
	}

	@Override
	protected void setBroadcaseFilter(IntentFilter filter) {
		filter.addAction("NOTIFY_LOGON");
	}

	@Override
	public void onReceive(String action, int resultCode, Bundle bundle) {
		super.onReceive(action, resultCode, bundle);
		if (action.equals("NOTIFY_LOGON")) {
			// The dialog is dismissed before the switch, so it closes for every result code,
			// including codes that neither case handles.
			dilaog.dismiss();
			switch (resultCode) {
			case Const.NOTIFY_TYPE.TYPE_OPERATION_SUCCEED:
				setResult(RESULT_OK);
				// The logged-in account is taken from the common settings, not from the broadcast
				// bundle, and stored in the shared MyContext before the screen closes.
				MyContext.getInstance().mUserAccount = MyContext.getInstance().mCommonSetting.getUserAccount();
				finish();
				ToastUtils.showShortToast(LogonActivity.this, "登录成功");
				break;
			case Const.NOTIFY_TYPE.TYPE_OPERATION_FAILED:
				bundle.getString("msg");
				break;
			}
		}
	}

	@Override
	public void initTitle(NavBarLayout navBarLayout) {
		navBarLayout.setTitle("登录");
		navBarLayout.setHomeBackListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				closeSoftKeybroad(accountEt);
				finish();
			}
		});
		super.initTitle(navBarLayout);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}
}
