/*
 * Serves as a hub that opens the profile screen, three filtered views of MyMessagesActivity and a
 * logout confirmation, and shows unread badges for messages and orders. The badge numbers come
 * from SystemMessageDao counts on the user database. They are recomputed on start, on every resume
 * and whenever a message broadcast arrives. getMessage gathers the ids of locally stored type-8
 * messages and asks ServiceApi for their list, both at start and from the refresh menu item. When
 * launched with the "jump" extra it opens the notices list straight away. Logout is not performed
 * here; it is handed back to the caller as a result.
 */
package com.android.quanxin.ui.activites;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.android.api.ui.DialogFactory;
import com.android.quanxin.application.MyContext;
import com.android.quanxin.common.ServiceApi;
import com.android.quanxin.database.dao.SystemMessageDao;
import com.android.quanxin.model.SystemMessageItem;
import com.obvalin.greentea.ui.navigation.NavBarLayout;
import com.obvalin.greentea.ui.navigation.NavBarMenu;
import com.obvalin.greentea.ui.navigation.NavBarMenuItem;
import com.obvalin.greentea.ui.navigation.onNavBarMenuListener;
import com.pellelio.jinanwest.R;

import java.util.List;

/**
 * 个人中心界面
 */
public class PersonalCenterActivity extends BaseActivity {

    private View perfileBtn;
    private View orderBtn;
    private View messageBtn;
    private View noticeBtn;
    /**
     * Badge views, hidden whenever their count is zero or less.
     */
    private TextView messageUnreadCountView;
    private TextView orderUnreadCountView;
    private Button logoutBtn;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_personal_center;
    }

    @Override
    protected void findViewById() {
        perfileBtn = findViewById(R.id.center_perfile);
        orderBtn = findViewById(R.id.center_order);
        messageBtn = findViewById(R.id.center_message);
        noticeBtn = findViewById(R.id.center_notice);
        messageUnreadCountView = (TextView) findViewById(R.id.message_unread_count);
        orderUnreadCountView = (TextView) findViewById(R.id.order_unread_count);
        logoutBtn = (Button) findViewById(R.id.logout);
        // One shared listener handles all five taps and tells them apart by view identity.
        perfileBtn.setOnClickListener(listener);
        orderBtn.setOnClickListener(listener);
        messageBtn.setOnClickListener(listener);
        noticeBtn.setOnClickListener(listener);
        logoutBtn.setOnClickListener(listener);
    }

    @Override
    protected void initDate(Bundle savedInstanceState) {
        getMessage();
        refreshCount();

        // A start with "jump" set skips the hub and opens the notices list with the same title and
        // ftype 10 that the notice button uses.
        boolean isPush = getIntent().getBooleanExtra("jump", false);
        if (isPush) {
            Intent intent = new Intent(PersonalCenterActivity.this, MyMessagesActivity.class);
            intent.putExtra("title", "订阅/通知");
            intent.putExtra("ftype", 10);
            startActivity(intent);
            // Clearing the intent drops the "jump" extra, so this forwarding is not repeated from
            // the same intent.
            setIntent(null);
        }

    }

    private void refreshCount() {
        // Type 8 matches the ftype passed for the message list and the type read by getMessage. A
        // count of 3 shows the badge with "3". A count of 0 hides it with GONE, so it takes no
        // space.
        int messageUnreadCount = SystemMessageDao.getMessageUnReplyCount(MyContext.getInstance().mDBPool.userDB, 8);
        if (messageUnreadCount <= 0) {
            messageUnreadCountView.setVisibility(View.GONE);
        } else {
            messageUnreadCountView.setVisibility(View.VISIBLE);
            messageUnreadCountView.setText(String.valueOf(messageUnreadCount));
        }

        int orderUnreadCount = SystemMessageDao.getOrderUnReplyCount(MyContext.getInstance().mDBPool.userDB);
        if (orderUnreadCount <= 0) {
            orderUnreadCountView.setVisibility(View.GONE);
        } else {
            orderUnreadCountView.setVisibility(View.VISIBLE);
            orderUnreadCountView.setText(String.valueOf(orderUnreadCount));
        }
    }

    @Override
    protected boolean registerReceiver() {
        return true;
    }

    @Override
    protected void setBroadcaseFilter(IntentFilter intentFilter) {
        intentFilter.addAction("NOTIFY_MESSAGE_NOTIFY");
        intentFilter.addAction("NOTIFY_SYSTEM_MESSAGE");
    }

    @Override
    protected void onResume() {
        // Recounting on resume picks up messages that were read in the screens this hub opened.
        refreshCount();
        super.onResume();
    }

    @Override
    public void onReceive(String action, int type, Bundle extraItems) {
        // Either message action triggers a recount before the base class handles the broadcast.
        if (action.equals("NOTIFY_MESSAGE_NOTIFY") || action.equals("NOTIFY_SYSTEM_MESSAGE")) {
            refreshCount();
        }
        super.onReceive(action, type, extraItems);
    }

    @Override
    public void initTitle(NavBarLayout titleLayout) {
        titleLayout.setTitle("个人中心");
        titleLayout.setHomeAsUp(this);
        titleLayout.setNavBarMenuListener(new onNavBarMenuListener() {

            @Override
            public void onPrepareOptionsMenu(NavBarMenu menu) {

            }

            @Override
            public boolean onOptionsItemSelected(NavBarMenuItem menuItem) {

                // Item id 0, the refresh entry, re-requests the stored messages. Returning false
                // leaves the event unconsumed.
                switch (menuItem.getItemId()) {
                    case 0:
                        getMessage();
                        break;
                }
                return false;
            }

            @Override
            public NavBarMenu onCreateOptionsMenu() {
                NavBarMenu menu = new NavBarMenu();
                menu.addItem(0, R.drawable.icon_navbar_refresh, R.string.common_refresh, true);
                return menu;
            }
        });

        super.initTitle(titleLayout);
    }

    private View.OnClickListener listener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (v.equals(perfileBtn)) {
                Intent intent = new Intent(PersonalCenterActivity.this, PerfileActivity.class);
                startActivity(intent);
            } else if (v.equals(orderBtn)) {
                Intent intent = new Intent(PersonalCenterActivity.this, MyMessagesActivity.class);
                intent.putExtra("title", "我的订单");
                // In the shared MyMessagesActivity, ftype -1 selects orders, 8 selects messages
                // and 10 selects notices, each with its own title.
                intent.putExtra("ftype", -1);
                startActivity(intent);
            } else if (v.equals(messageBtn)) {
                Intent intent = new Intent(PersonalCenterActivity.this, MyMessagesActivity.class);
                intent.putExtra("title", "我的留言");
                intent.putExtra("ftype", 8);
                startActivity(intent);
            } else if (v.equals(noticeBtn)) {
                Intent intent = new Intent(PersonalCenterActivity.this, MyMessagesActivity.class);
                intent.putExtra("title", "订阅/通知");
                intent.putExtra("ftype", 10);
                startActivity(intent);
            } else if (v.equals(logoutBtn)) {
                DialogFactory.createWarningDialog(PersonalCenterActivity.this, 0, "注销", "是否注销当前帐号?", "注销", "取消", 0,
                        new DialogFactory.WarningDialogListener() {

                            @Override
                            public void onWarningDialogOK(int flag) {
                                // Confirming returns RESULT_OK with "logout" set to true and
                                // closes the hub, leaving the actual logout to the screen that
                                // started this one. The middle and cancel callbacks do nothing.
                                Intent intent = new Intent();
                                intent.putExtra("logout", true);
                                setResult(RESULT_OK, intent);
                                finish();
                            }

                            @Override
                            public void onWarningDialogMiddle(int flag) {

                            }

                            @Override
                            public void onWarningDialogCancel(int flag) {

                            }
                        });
            }

        }
    };

    public void getMessage() {
        // Builds the id array in list order; for example, stored ids 5 and 9 give [5, 9]. With no
        // stored messages, no request is sent.
        List<SystemMessageItem> list = SystemMessageDao.getAll(MyContext.getInstance().mDBPool.userDB, 8);
        if (list.size() > 0) {
            int[] array = new int[list.size()];
            for (int i = 0; i < list.size(); i++) {
                SystemMessageItem item = list.get(i);
                array[i] = item.id;
            }
            ServiceApi.getInstance().getMessageList(array);
        }
    }
}
