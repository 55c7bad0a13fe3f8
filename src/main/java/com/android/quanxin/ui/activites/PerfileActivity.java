/*
 * Shows the signed-in user's phone, name and gender from the in-memory account and lets the user
 * edit the name and gender. Saving writes the edits onto the account held by the common settings
 * and sends it through ServiceApi with the "NOTIFY_UPDATE_USER_INFO" action. This screen listens
 * for that same action. On success it copies the settings account back into the shared context,
 * closes and confirms with a toast. On any other result type it only shows a failure toast. The
 * title bar also offers a password-change entry.
 */
package com.android.quanxin.ui.activites;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import com.android.api.utils.android.ToastUtils;
import com.android.quanxin.application.MyContext;
import com.android.quanxin.common.Const;
import com.android.quanxin.common.ServiceApi;
import com.android.quanxin.model.UserAccount;
import com.obvalin.greentea.ui.navigation.NavBarLayout;
import com.obvalin.greentea.ui.navigation.NavBarMenu;
import com.obvalin.greentea.ui.navigation.NavBarMenuItem;
import com.obvalin.greentea.ui.navigation.onNavBarMenuListener;
import com.pellelio.jinanwest.R;

/**
 * 个人资料页
 */
public class PerfileActivity extends BaseActivity {

    private EditText name;
    private RadioButton man;
    private RadioButton woman;
    private TextView phone;
    private Button saveBtn;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_perfile;
    }

    @Override
    protected void findViewById() {
        name = (EditText) findViewById(R.id.register_name);
        man = (RadioButton) findViewById(R.id.gender_man);
        woman = (RadioButton) findViewById(R.id.gender_woman);
        phone = (TextView) findViewById(R.id.register_phone);
        saveBtn = (Button) findViewById(R.id.save_btn);
    }

    @Override
    protected void initDate(Bundle savedInstanceState) {

        UserAccount account = MyContext.getInstance().mUserAccount;

        phone.setText(account.mobile);
        name.setText(account.name);
        // Gender 1 checks the man button and 0 checks the woman button; any other stored value
        // leaves both unchecked.
        man.setChecked(account.gender == 1);
        woman.setChecked(account.gender == 0);

        // The two click listeners keep the buttons mutually exclusive by hand, so after any tap
        // exactly one of them is checked.
        man.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PerfileActivity.this.man.setChecked(true);
                PerfileActivity.this.woman.setChecked(false);
            }
        });

        woman.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PerfileActivity.this.man.setChecked(false);
                PerfileActivity.this.woman.setChecked(true);
            }
        });

        saveBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String nameString = PerfileActivity.this.name.getText().toString();
                // An empty name stops the save with a prompt. A name made only of spaces is not
                // empty and passes.
                if (TextUtils.isEmpty(nameString)) {
                    ToastUtils.showShortToast(PerfileActivity.this, "请输入姓名");
                } else {
                    // The edits go onto the account from mCommonSetting, not the one shown in
                    // initDate. Gender is 1 only when the man button is checked, so with neither
                    // checked 0 is sent.
                    UserAccount account = MyContext.getInstance().mCommonSetting.getUserAccount();
                    account.gender = man.isChecked() ? 1 : 0;
                    account.name = nameString;
                    // The action name given here is the one that setBroadcaseFilter registers and
                    // onReceive checks, which is how the outcome of this save is matched to this
                    // screen.
                    ServiceApi.getInstance().updatePerfile(account, null, "NOTIFY_UPDATE_USER_INFO");
                }
            }
        });
    }

    @Override
    protected boolean registerReceiver() {
        return true;
    }

    @Override
    protected void setBroadcaseFilter(IntentFilter intentFilter) {
        intentFilter.addAction("NOTIFY_UPDATE_USER_INFO");
    }

    @Override
    public void onReceive(String action, int type, Bundle extraItems) {
        super.onReceive(action, type, extraItems);
        if (action.equals("NOTIFY_UPDATE_USER_INFO")) {
            if (type == Const.NOTIFY_TYPE.TYPE_OPERATION_SUCCEED) {
                // The shared account is replaced only on success, so later readers of mUserAccount
                // see the saved name and gender.
                MyContext.getInstance().mUserAccount = MyContext.getInstance().mCommonSetting.getUserAccount();
                finish();
                ToastUtils.showShortToast(this, "个人信息更改成功");
            } else {
                ToastUtils.showShortToast(this, "个人信息更改失败");
            }
        }
    }

    @Override
    public void initTitle(NavBarLayout titleLayout) {

        titleLayout.setTitle("个人资料");
        titleLayout.setHomeAsUp(this);
        titleLayout.setNavBarMenuListener(new onNavBarMenuListener() {

            @Override
            public void onPrepareOptionsMenu(NavBarMenu menu) {

            }

            @Override
            public boolean onOptionsItemSelected(NavBarMenuItem menuItem) {

                // Item id 0 is the only entry, created in onCreateOptionsMenu, and it opens the
                // password screen. Returning false leaves the event unconsumed.
                switch (menuItem.getItemId()) {
                    case 0:
                        Intent intent = new Intent(PerfileActivity.this, ModifyPasswordActivity.class);
                        startActivity(intent);
                        break;
                }
                return false;
            }

            @Override
            public NavBarMenu onCreateOptionsMenu() {
                NavBarMenu menu = new NavBarMenu();
                menu.addItem(0, R.drawable.icon_navbar_password, R.string.modify_password, true);
                return menu;
            }
        });

        super.initTitle(titleLayout);
    }
}
