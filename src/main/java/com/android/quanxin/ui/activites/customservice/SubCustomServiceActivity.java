/*
 * Shows one form picked by the id of a CustomServiceItem passed as the "data" intent extra, places
 * it in the container and takes the screen title from it. A progress dialog is created in
 * initDate, shown when the form calls its ShowDialogListener, and dismissed when a
 * NOTIFY_FORM_SUBMIT broadcast arrives. The activity finishes only when that broadcast reports
 * success. initTitle reads subView, so it depends on findViewById having run first.
 */
package com.android.quanxin.ui.activites.customservice;

import android.app.Dialog;
import android.content.IntentFilter;
import android.os.Bundle;
import android.widget.FrameLayout;

import com.android.api.ui.DialogFactory;
import com.android.quanxin.common.Const;
import com.android.quanxin.model.CustomServiceItem;
import com.android.quanxin.ui.activites.BaseActivity;
import com.obvalin.greentea.ui.navigation.NavBarLayout;
import com.pellelio.jinanwest.R;

public class SubCustomServiceActivity extends BaseActivity {
    private FrameLayout parentView;

    FormSubmitLayout subView = null;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_sub_custom_service;
    }

    @Override
    protected void findViewById() {
        parentView = (FrameLayout) this.findViewById(R.id.container);

        CustomServiceItem item = (CustomServiceItem) getIntent().getSerializableExtra("data");
        // item.id must be 1, 2, 3, 5, 6 or 7. Any other id leaves subView null, and the listener
        // call below then throws.
        switch (item.id) {
            case 3: // 重点人群
                subView = new KeyAccountsLayout(this, item);
                break;
            case 7: // 订餐
                subView = new OrderFoodLayout(this, item);
                break;
            case 5: // 留房
                subView = new BookRoomLayout(this, item);
                break;
            case 1: //行李托运
                subView = new TransportLayout(this, item);
                break;
            case 6: //快送
                subView = new FastShipmentLayout(this, item);
                break;
            case 2: //失物招领
                subView = new FindLoseLayout(this, item);
                break;
        }
        subView.setShowDilaogListener(new FormSubmitLayout.ShowDialogListener() {
            @Override
            public void showDialog() {
                // dialog is read when the form asks for it, not when the listener is set, so it
                // only needs to exist by then.
                dialog.show();
            }
        });
        parentView.addView(subView);
    }

    @Override
    public void initTitle(NavBarLayout navBarLayout) {
        navBarLayout.setHomeAsUp(SubCustomServiceActivity.this);// 返回
        navBarLayout.setTitle(subView.getTitle());
        super.initTitle(navBarLayout);
    }

    @Override
    protected void initDate(Bundle savedInstanceState) {
        dialog = DialogFactory.createIndetemineProgressDialog(this, "请稍候...");
    }

    @Override
    protected boolean registerReceiver() {
        return true;
    }

    @Override
    protected void setBroadcaseFilter(IntentFilter filter) {
        filter.addAction("NOTIFY_FORM_SUBMIT");
    }

    @Override
    public void onReceive(String action, int type, Bundle extras) {
        if (action.equals("NOTIFY_FORM_SUBMIT")) { // 表单提交返回
            // The dialog closes whatever the result. Only TYPE_OPERATION_SUCCEED closes the
            // screen; any other result leaves the form open.
            dialog.dismiss();
            if (type == Const.NOTIFY_TYPE.TYPE_OPERATION_SUCCEED) {
                finish();
            }
        }
        super.onReceive(action, type, extras);
    }

    Dialog dialog;
}
