/*
 * Home screen with eight feature tiles and a sliding side menu of five stations. The current
 * station lives in MyContext.mStation. Picking a menu row replaces it, saves it in the common
 * settings, and refreshes the title, the row highlight and the quanxin tile's label and category
 * set, which all branch on whether its sid is 1. Customer service and the personal center need a
 * logged-in account. Without one, LogonActivity is started for a result, and onActivityResult goes
 * on to the requested screen on RESULT_OK. A SystemMessageItem in the launching or a new intent is
 * routed through jumpActivity. A logout reported by the personal center wipes user state and
 * returns to NavActivity.
 */
package com.android.quanxin.ui.activites;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.api.ui.DialogFactory;
import com.android.api.ui.DialogFactory.WarningDialogListener;
import com.android.api.ui.slidingmenulib.SlidingMenu;
import com.android.quanxin.application.MyContext;
import com.android.quanxin.common.ServiceApi;
import com.android.quanxin.database.dao.ActivateDao;
import com.android.quanxin.database.dao.NewsDao;
import com.android.quanxin.database.dao.PushMessageDao;
import com.android.quanxin.database.dao.SystemMessageDao;
import com.android.quanxin.database.dao.TaskQueueDAO;
import com.android.quanxin.model.CtypeItem;
import com.android.quanxin.model.Station;
import com.android.quanxin.model.SystemMessageItem;
import com.android.quanxin.receiver.FinAlarmReceiver;
import com.obvalin.greentea.ui.navigation.NavBarLayout;
import com.obvalin.greentea.ui.navigation.NavBarMenu;
import com.obvalin.greentea.ui.navigation.NavBarMenuItem;
import com.obvalin.greentea.ui.navigation.onNavBarMenuListener;
import com.pellelio.jinanwest.R;

import java.util.ArrayList;

public class MainActivity extends BaseSlidingActivity {

    private View noticeBtn = null;// 最新公告功能
    private View queryBtn = null;// 车次查询功能
    private View ticketNavBtn = null;// 购票导航功能
    private View businessBtn = null;// 车站业务功能
    private View quanxinBtn = null;// 泉馨之路功能
    private View guideBtn = null;// 路图指南功能
    private View customBtn = null;// 线上客服功能
    private View centerBtn = null;// 个人中心功能
    /**
     * Message item taken from the intent's "item" extra. It stays null when the extra is absent,
     * and then jumpActivity does nothing.
     */
    private SystemMessageItem systemMessageItem = null;

    /**
     * Side-menu rows and their icons are kept in two parallel lists. Index i in one matches index
     * i in the other, and setMenuItem depends on both being filled in the same order with the same
     * count.
     */
    private ArrayList<View> menuViewList = new ArrayList<View>();// 侧滑列表
    private ArrayList<ImageView> menuImageViewList = new ArrayList<ImageView>();// 侧滑列表图标

    /** 侧滑列表点击响应 */
    public OnClickListener menuListener = new OnClickListener() {
        @Override
        public void onClick(View view) {
            // Each row's tag is the Station object set in initSildingMenu. That exact object
            // becomes the current station, and it is saved through the common settings so the
            // choice persists.
            MyContext.getInstance().mStation = (Station) view.getTag();
            MyContext.getInstance().mCommonSetting.setStation(MyContext.getInstance().mStation);
            navBarLayout.setTitle(MyContext.getInstance().mStation.name);
            setMenuItem(MyContext.getInstance().mStation);
            setQunXinName();  //根据当前站点设置功能名称
            // Once the title, highlight and tile label match the new station, the sliding menu is
            // closed and the main content shown again.
            showContent();
        }
    };

    /** 一级功能，点击响应 */
    private OnClickListener listener = new OnClickListener() {
        @Override
        public void onClick(View view) {
            // The clicked view is compared against each stored tile. View does not override
            // equals, so this is an identity check, and a view that matches no tile is ignored.
            if (view.equals(noticeBtn)) {// 最新公告
                Intent intent = new Intent(MainActivity.this, NewsActivity.class);
                // Category list passed as the "data" extra: ids 1, 2 and 3 with their labels.
                // jumpActivity builds the same list for message type 1.
                ArrayList<CtypeItem> lilst = new ArrayList<CtypeItem>();
                lilst.add(new CtypeItem(1, "今日头条"));
                lilst.add(new CtypeItem(2, "列车信息"));
                lilst.add(new CtypeItem(3, "温馨提示"));
                intent.putExtra("data", lilst);
                intent.putExtra("title", "最新公告");
                startActivity(intent);
            } else if (view.equals(queryBtn)) {// 车次查询
                Intent intent = new Intent(MainActivity.this, TrainQueryActivity.class);
                startActivity(intent);
            } else if (view.equals(ticketNavBtn)) {// 购票导航
                Intent intent = new Intent(MainActivity.this, TicketNavActivity.class);
                startActivity(intent);
            } else if (view.equals(businessBtn)) {// 车站业务
                Intent intent = new Intent(MainActivity.this, StationBusinessActivity.class);
                startActivity(intent);
            } else if (view.equals(quanxinBtn)) {// 泉馨之路
                Intent intent = new Intent(MainActivity.this, NewsActivity.class);
                ArrayList<CtypeItem> lilst = new ArrayList<CtypeItem>();
                // Station sid 1 gets categories 6 to 9 titled 泉馨之路. Any other station gets 10 to
                // 13 titled 服务风采. This matches the label chosen in setQunXinName.
                if (MyContext.getInstance().mStation.sid == 1){
                	lilst.add(new CtypeItem(6, "品牌内涵"));
                	lilst.add(new CtypeItem(7, "服务框架"));
                	lilst.add(new CtypeItem(8, "济铁故事"));
                	lilst.add(new CtypeItem(9, "泉馨风采"));
                	intent.putExtra("data", lilst);
                	intent.putExtra("title", "泉馨之路");
                }else{
                	lilst.add(new CtypeItem(10, "品牌展示"));
                	lilst.add(new CtypeItem(11, "明星榜"));
                	lilst.add(new CtypeItem(12, "最美瞬间"));
                	lilst.add(new CtypeItem(13, "济铁故事"));
                	intent.putExtra("data", lilst);
                	intent.putExtra("title", "服务风采");
                }                
                intent.putExtra("hide_other", true);  // 页面中不显示其他页签 
                startActivity(intent);
            } else if (view.equals(guideBtn)) {     // 路图指南
                Intent intent = new Intent(MainActivity.this, TrainGuideActivity.class);
                startActivity(intent);
            } else if (view.equals(customBtn)) {  // 线上客服
                // A null mUserAccount means nobody is logged in. Login is then requested with code
                // 106, and onActivityResult opens customer service when it returns RESULT_OK.
                if (MyContext.getInstance().mUserAccount != null) {
                    Intent intent = new Intent(MainActivity.this, CustomServiceActivity.class);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(MainActivity.this, LogonActivity.class);
                    startActivityForResult(intent, 106);
                }
            } else if (view.equals(centerBtn)) {     // 个人中心
                // When logged in, the personal center is started with code 110 so its logout
                // result can be handled. Otherwise login runs first with code 101, and a
                // successful return leads on to the personal center.
                if (MyContext.getInstance().mUserAccount != null) {
                    Intent intent = new Intent(MainActivity.this, PersonalCenterActivity.class);
                    startActivityForResult(intent, 110);
                } else {
                    Intent intent = new Intent(MainActivity.this, LogonActivity.class);
                    startActivityForResult(intent, 101);
                }
            }
        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.activity_main;
    }

    @Override
    protected void findViewById() {
        noticeBtn = findViewById(R.id.main_notice);
        queryBtn = findViewById(R.id.main_query);
        ticketNavBtn = findViewById(R.id.main_ticket_nav);
        businessBtn = findViewById(R.id.main_business);
        quanxinBtn = findViewById(R.id.main_quanxin);
        guideBtn = findViewById(R.id.main_guide);
        customBtn = findViewById(R.id.main_custom);
        centerBtn = findViewById(R.id.main_center);

        noticeBtn.setOnClickListener(listener);
        queryBtn.setOnClickListener(listener);
        ticketNavBtn.setOnClickListener(listener);
        businessBtn.setOnClickListener(listener);
        quanxinBtn.setOnClickListener(listener);
        guideBtn.setOnClickListener(listener);
        customBtn.setOnClickListener(listener);
        centerBtn.setOnClickListener(listener);
        // The tile label is set as soon as the views exist, so mStation must already be non-null
        // when this runs.
        setQunXinName();
        systemMessageItem = (SystemMessageItem) getIntent().getSerializableExtra("item");
        // A launch that carries a message item goes straight on to its target screen after the
        // home views are wired.
        jumpActivity(systemMessageItem);

    }

    /**
     * Sets the quanxin tile's title with the same sid == 1 rule the click handler uses: sid 1
     * shows 泉馨之路, and any other sid shows 服务风采.
     */
    public void setQunXinName() {
        if (MyContext.getInstance().mStation.sid == 1) {
            ((TextView) findViewById(R.id.quanxin_title)).setText("泉馨之路");
        } else {
            ((TextView) findViewById(R.id.quanxin_title)).setText("服务风采");
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // Intents delivered to an already running instance are routed the same way as the
        // launching intent.
        systemMessageItem = (SystemMessageItem) intent.getSerializableExtra("item");
        jumpActivity(systemMessageItem);
        super.onNewIntent(intent);
    }

    /**
     * Routes a message item: type 1 opens the announcement categories, passing the item and "jump"
     * = true. Type 10 opens the personal center with the item when logged in, or login with code
     * 101 otherwise. A null item or any other type does nothing.
     */
    public void jumpActivity(SystemMessageItem item) {
        if (item != null) {
            if (item.type == 1) {
                Intent intent = new Intent(MainActivity.this, NewsActivity.class);
                ArrayList<CtypeItem> lilst = new ArrayList<CtypeItem>();
                lilst.add(new CtypeItem(1, "今日头条"));
                lilst.add(new CtypeItem(2, "列车信息"));
                lilst.add(new CtypeItem(3, "温馨提示"));
                intent.putExtra("data", lilst);
                intent.putExtra("title", "最新公告");
                intent.putExtra("jump", true);
                intent.putExtra("item", item);
                startActivity(intent);
            } else if (item.type == 10) {
                if (MyContext.getInstance().mUserAccount != null) {
                    Intent intent = new Intent(MainActivity.this, PersonalCenterActivity.class);
                    intent.putExtra("jump", true);
                    intent.putExtra("item", item);
                    startActivityForResult(intent, 110);
                } else {
                    Intent intent = new Intent(MainActivity.this, LogonActivity.class);
                    startActivityForResult(intent, 101);
                }
            }
        }
    }

    @Override
	public void initSildingMenu() {
		setBehindContentView(R.layout.layout_menu_frame);

		//列表选项设置
        View Menu1 = findViewById(R.id.layout_menu_1);
        // Each row is tagged with a Station holding its id, 1 to 5. menuListener and setMenuItem
        // read the id from this tag.
        Menu1.setTag(new Station(1));

        View Menu2 = findViewById(R.id.layout_menu_2);
        Menu2.setTag(new Station(2));

        View Menu3 = findViewById(R.id.layout_menu_3);
        Menu3.setTag(new Station(3));

        View Menu4 = findViewById(R.id.layout_menu_4);
        Menu4.setTag(new Station(4));

        View Menu5 = findViewById(R.id.layout_menu_5);
        Menu5.setTag(new Station(5));

        // All five rows share one listener, which tells them apart only by their Station tag.
        Menu1.setOnClickListener(menuListener);
        Menu2.setOnClickListener(menuListener);
        Menu3.setOnClickListener(menuListener);
        Menu4.setOnClickListener(menuListener);
        Menu5.setOnClickListener(menuListener);

        // The order rows are added here must match the order of the icons added below, since
        // setMenuItem pairs them by index.
        menuViewList.add(Menu1);
        menuViewList.add(Menu2);
        menuViewList.add(Menu3);
        menuViewList.add(Menu4);
        menuViewList.add(Menu5);

        //列表图标设置
        ImageView Menu1Btn = (ImageView) findViewById(R.id.layout_menu_icon1);
        ImageView Menu2Btn = (ImageView) findViewById(R.id.layout_menu_icon2);
        ImageView Menu3Btn = (ImageView) findViewById(R.id.layout_menu_icon3);
        ImageView Menu4Btn = (ImageView) findViewById(R.id.layout_menu_icon4);
        ImageView Menu5Btn = (ImageView) findViewById(R.id.layout_menu_icon5);

        menuImageViewList.add(Menu1Btn);
        menuImageViewList.add(Menu2Btn);
        menuImageViewList.add(Menu3Btn);
        menuImageViewList.add(Menu4Btn);
        menuImageViewList.add(Menu5Btn);

        // Shadow width and the offset of the menu behind the content come from dimension
        // resources.
        SlidingMenu sm = getSlidingMenu();
        sm.setShadowWidthRes(R.dimen.layout_menu_shdow_width);
        sm.setBehindOffsetRes(R.dimen.layout_menu_width);
        sm.setFadeDegree(0.35f);
        sm.setTouchModeAbove(1);
        // Highlights the station already in MyContext when the menu is first built.
        setMenuItem(MyContext.getInstance().mStation);
    }

    /** 设置站点列表，选中状态及灰色效果 */
    public void setMenuItem(Station station) {
        for (int i = 0; i < menuViewList.size(); i++) {
            View view = menuViewList.get(i);
            Station s = (Station) view.getTag();
            ImageView imageView = menuImageViewList.get(i);
            if (s.sid == station.sid) {
                view.setBackgroundResource(R.drawable.layout_menu_mask);
                imageView.setImageResource(R.drawable.layout_menu_icon_selected);
            } else {
                view.setBackgroundDrawable(null);
                imageView.setImageResource(R.drawable.layout_menu_icon_unselected);
            }
        }
    }

    @Override
    protected void initDate(Bundle savedInstanceState) {
        // Schedules the next alarm through FinAlarmReceiver and issues the start request through
        // ServiceApi before the screen is used.
        FinAlarmReceiver.setNextFinAlarm(this);
        ServiceApi.getInstance().getStart();
    }

    @Override
    protected boolean registerReceiver() {
        return false;
    }

    @Override
    protected void setBroadcaseFilter(IntentFilter filter) {

    }

    /**
     * Asks for confirmation before leaving. Only the OK callback finishes the activity, and the
     * middle and cancel callbacks are empty, so the screen stays open.
     */
    public void finishActivity() {
        DialogFactory.createWarningDialog(MainActivity.this, 0, "提示", "确定退出\"高铁齐鲁行\"？", "确定", "取消", 0,
                new WarningDialogListener() {
                    @Override
                    public void onWarningDialogOK(int id) {
                        finish();
                    }

                    @Override
                    public void onWarningDialogMiddle(int id) {
                    }

                    @Override
                    public void onWarningDialogCancel(int id) {
                    }
                }).show();
    }

    @Override
    public void initTitle(NavBarLayout navBarLayout) {
        // The title follows the current station, the same value that menuListener updates.
        navBarLayout.setTitle(MyContext.getInstance().mStation.name);
        navBarLayout.setHomeIcon(R.drawable.icon_navbar_menu, new OnClickListener() {
            @Override
            public void onClick(View v) {
                showMenu();
            }
        });
        navBarLayout.setNavBarMenuListener(new onNavBarMenuListener() {
            @Override
            public void onPrepareOptionsMenu(NavBarMenu menu) {
            }

            @Override
            public NavBarMenu onCreateOptionsMenu() {
                NavBarMenu menu = new NavBarMenu();
                // The single option menu entry uses item id 0, and onOptionsItemSelected maps that
                // id to AboutActivity.
                menu.addItem(0, R.drawable.icon_navbar_about, R.string.navbar_service, true);
                return menu;
            }

            @Override
            public boolean onOptionsItemSelected(NavBarMenuItem menuItem) {
                // Only id 0 has an action, but true is returned for every item.
                switch (menuItem.getItemId()) {
                    case 0:
                        Intent intent = new Intent(MainActivity.this, AboutActivity.class);
                        startActivity(intent);
                        break;

                }
                return true;
            }

        });

        super.initTitle(navBarLayout);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Code 101 is a login started for the personal center: on success, it opens that center
        // with code 110 so a later logout can be caught.
        if (requestCode == 101 && resultCode == RESULT_OK) {
            Intent intent = new Intent(MainActivity.this, PersonalCenterActivity.class);
            startActivityForResult(intent, 110);
        } else if (requestCode == 106 && resultCode == RESULT_OK) {
            Intent intent = new Intent(MainActivity.this, CustomServiceActivity.class);
            startActivity(intent);
        } else if (requestCode == 110 && resultCode == RESULT_OK) {
            // The personal center reports a logout through the boolean "logout" extra. False or
            // absent leaves everything as it is.
            boolean logout = data.getBooleanExtra("logout", false);
            if (logout) {
                // Logout clears the account, the current station and the common settings. It then
                // deletes all rows from five tables in the user database, closes this screen and
                // starts NavActivity.
                MyContext.getInstance().mUserAccount = null;
                MyContext.getInstance().mStation = null;
                MyContext.getInstance().mCommonSetting.clear();
                NewsDao.deleteAll(MyContext.getInstance().mDBPool.userDB);
                PushMessageDao.deleteAll(MyContext.getInstance().mDBPool.userDB);
                SystemMessageDao.deleteAll(MyContext.getInstance().mDBPool.userDB);
                TaskQueueDAO.deleteAll(MyContext.getInstance().mDBPool.userDB);
                ActivateDao.deleteAll(MyContext.getInstance().mDBPool.userDB);
                finish();
                Intent intent = new Intent(this, NavActivity.class);
                startActivity(intent);
            }
        }
    }

    // 设置键盘响应事件
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean onKey;
        // 如果点击的是回退键
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finishActivity();
            onKey = false;
        } else {
            onKey = super.onKeyDown(keyCode, event);
        }

        return onKey;
    }
}
