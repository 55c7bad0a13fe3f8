/*
 * Lets the signed-in user change their password: a save click checks the three fields against each
 * other and against the stored account, then passes an updated account to ServiceApi.updatePerfile
 * tagged with the action "NOTIFY_UPDATE_USER_INFO_PWD". The result arrives later as a broadcast
 * with that action. setBroadcaseFilter subscribes to it, and onReceive refreshes the in-memory
 * account and closes the screen on success.
 */
package com.android.quanxin.ui.activites;

import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.android.api.utils.android.ToastUtils;
import com.android.quanxin.application.MyContext;
import com.android.quanxin.common.Const;
import com.android.quanxin.common.ServiceApi;
import com.android.quanxin.model.UserAccount;
import com.obvalin.greentea.ui.navigation.NavBarLayout;
import com.pellelio.jinanwest.R;

/**
 * 修改密码界面
 */
public class ModifyPasswordActivity extends BaseActivity {
	private EditText oldPwd;
	private EditText newPwd;
	private EditText newPwdRepite;
	private Button saveBtn;
	/**
	 * Copy of the in-memory account taken in initDate; its pwd is what the old-password field is
	 * compared against.
	 */
	private UserAccount account;
	
	@Override
	protected int getLayoutId() {
		return R.layout.activity_modify_password;
	}

	@Override
	protected void findViewById() {
		oldPwd = (EditText) findViewById(R.id.old_password);
		newPwd = (EditText) findViewById(R.id.new_password);
		newPwdRepite = (EditText) findViewById(R.id.new_password_repete);
		saveBtn = (Button) findViewById(R.id.save_btn);
	}

	@Override
	protected void initDate(Bundle savedInstanceState) {
		account = MyContext.getInstance().mUserAccount;
		
		saveBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String oldPassword = oldPwd.getText().toString();
				String newPassword = newPwd.getText().toString();
				String newPasswordRe = newPwdRepite.getText().toString();
				// Checks run in a fixed order and only the first failure is toasted: an empty
				// field, a wrong old password, a mismatched repeat, then a new password equal to
				// the old one.
				if(TextUtils.isEmpty(oldPassword) || TextUtils.isEmpty(newPassword) || TextUtils.isEmpty(newPasswordRe)){
					ToastUtils.showShortToast(ModifyPasswordActivity.this, "不能为空！");
				}else{
					
					if(!account.pwd.equals(oldPassword)){
						ToastUtils.showShortToast(ModifyPasswordActivity.this, "旧密码输入有误！");
					}else{
						if(!newPassword.equals(newPasswordRe)){
							ToastUtils.showShortToast(ModifyPasswordActivity.this, "新密码两次输入不相同！");
						}else{
							if(oldPassword.equals(newPassword)){
								ToastUtils.showShortToast(ModifyPasswordActivity.this, "新密码与旧密码相同！");
							}else{
								
								// The request is built from the account held in mCommonSetting,
								// not from the field above, with both new and old passwords set on
								// it; the global account is not replaced until the broadcast
								// reports success.
								UserAccount newAccount = MyContext.getInstance().mCommonSetting.getUserAccount();
								newAccount.pwd = newPassword;
								newAccount.oldPwd = oldPassword;
								ServiceApi.getInstance().updatePerfile(newAccount,newPassword,"NOTIFY_UPDATE_USER_INFO_PWD");
								
							}
							
						}
					}
				}
				
			}
		});

	}

	@Override
	protected boolean registerReceiver() {
		return true;
	}

	@Override
	protected void setBroadcaseFilter(IntentFilter filter) {
		filter.addAction("NOTIFY_UPDATE_USER_INFO_PWD");
	}

	@Override
	public void onReceive(String action, int type, Bundle bundle) {
		super.onReceive(action, type, bundle);

		if (action.equals("NOTIFY_UPDATE_USER_INFO_PWD")) {
			// success code of the profile update
			if (type == Const.NOTIFY_TYPE.TYPE_OPERATION_SUCCEED) {
				// Reloads the global account from mCommonSetting so that later screens compare
				// against the new password.
				MyContext.getInstance().mUserAccount =  MyContext.getInstance().mCommonSetting.getUserAccount();
				ModifyPasswordActivity.this.finish();
				ToastUtils.showShortToast(this, "密码更改成功");
			} else {
				ToastUtils.showShortToast(this, "密码更改失败");
			}
		}

	}

	@Override
	public void initTitle(NavBarLayout navBarLayout) {
		navBarLayout.setTitle("修改密码");
		navBarLayout.setHomeBackListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Closes the soft keyboard opened for the fields before leaving the screen.
				ModifyPasswordActivity.this.closeSoftKeybroad(oldPwd);
				ModifyPasswordActivity.this.finish();
			}
		});
		super.initTitle(navBarLayout);
	}
}
