package com.android.quanxin.ui.activites.wxapi;

import com.umeng.socialize.view.WXCallbackActivity;

/**
 * 微信回调通知
 */
public class WXEntryActivity extends WXCallbackActivity {

}
