/*
 * Drives the custom-service screen, which has two tabs switched by orderBtn and onLineBtn. The
 * order tab lists service entries whose visibility depends on the current station's sid; tapping
 * one opens SubCustomServiceActivity with a CustomServiceItem in the "data" extra. The online tab
 * holds three choices tracked by xinruiIndex, highlighted by setBackground, and an input box. OK
 * sends the text through ServiceApi.formSubmit with the notify action
 * NOTIFY_FORM_SUBMIT_FOR_XINRUI, and a progress dialog stays up until onReceive gets that action
 * back.
 */
package com.android.quanxin.ui.activites;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.android.api.ui.DialogFactory;
import com.android.api.utils.android.ToastUtils;
import com.android.api.utils.lang.TimeUtils;
import com.android.quanxin.application.MyContext;
import com.android.quanxin.common.Const;
import com.android.quanxin.common.HttpCommand;
import com.android.quanxin.common.ServiceApi;
import com.android.quanxin.model.CustomServiceItem;
import com.android.quanxin.model.OnlineItem;
import com.android.quanxin.ui.activites.customservice.SubCustomServiceActivity;
import com.obvalin.greentea.ui.navigation.NavBarLayout;
import com.pellelio.jinanwest.R;

import org.json.JSONException;
import org.json.JSONObject;

public class CustomServiceActivity extends BaseActivity implements View.OnClickListener{
	private View layoutOrder;
	private View layoutOnline;
	private Button orderBtn;
	private Button onLineBtn;
	private View view1, view2, view3, view4,view5,view6;
	private View onlineBtn1,onlineBtn2,onlineBtn3;
	/**
	 * Progress dialog created in initDate, shown on submit and dismissed in onReceive.
	 */
	Dialog dialog;
	private Button okBtn;
	private EditText inputView;
	/**
	 * Ranges over 1 to 3 and is sent as the submitted item's msgType.
	 */
	private int xinruiIndex = 1;//在线客服当前选择信睿的值哪一个

	@Override
	protected int getLayoutId() {
		return R.layout.activity_custom_service;
	}
	
	@Override
    public void initTitle(NavBarLayout navBarLayout) {
        navBarLayout.setTitle("订制服务");
        navBarLayout.setHomeAsUp(this);
        super.initTitle(navBarLayout);
    }

	@Override
	protected void findViewById() {
		view1 = findViewById(R.id.layout_1);
		view2 = findViewById(R.id.layout_2);
		view3 = findViewById(R.id.layout_3);
		view4 = findViewById(R.id.layout_4);
		view5 = findViewById(R.id.layout_5);
		view6 = findViewById(R.id.layout_6);
		inputView = (EditText) findViewById(R.id.input_view);
		okBtn = (Button) findViewById(R.id.ok_btn);
		
		onlineBtn1 = findViewById(R.id.online_btn_1);
		onlineBtn2 = findViewById(R.id.online_btn_2);
		onlineBtn3 = findViewById(R.id.online_btn_3);
		// Every clickable view routes to this activity's onClick, which tells them apart with
		// equals.
		onlineBtn1.setOnClickListener(this);
		onlineBtn2.setOnClickListener(this);
		onlineBtn3.setOnClickListener(this);
		okBtn.setOnClickListener(this);
		view1.setOnClickListener(this);
		view2.setOnClickListener(this);
		view3.setOnClickListener(this);
		view4.setOnClickListener(this);
		view5.setOnClickListener(this);
		view6.setOnClickListener(this);
		orderBtn = (Button) findViewById(R.id.order);
		onLineBtn = (Button) findViewById(R.id.online);
		orderBtn.setOnClickListener(this);
		onLineBtn.setOnClickListener(this);
		layoutOrder = findViewById(R.id.layout_order);
		layoutOnline = findViewById(R.id.layout_online);
		
		// Starts on the order tab; these calls match the orderBtn branch of onClick.
		layoutOrder.setVisibility(View.VISIBLE);
		layoutOnline.setVisibility(View.GONE);
		orderBtn.setBackgroundResource(R.drawable.tab_left_bg03);
		onLineBtn.setBackgroundResource(R.drawable.tab_right_bg02);
		orderBtn.setTextColor(getResources().getColor(R.color.tab_select));
		onLineBtn.setTextColor(getResources().getColor(R.color.tab_unselect));
	}

	@Override
	protected void initDate(Bundle savedInstanceState) {
		// sid picks which order entries show. view4 is hidden for every listed sid, and for a sid
		// outside 1 to 5 no visibility is changed, so the layout's own defaults stay.
		int sid = MyContext.getInstance().mStation.sid;
		switch (sid) {
		case 1:
			// Only sid 1 relabels the online tab; other stations keep the label from the layout.
			onLineBtn.setText("欣蕊在线");
			view1.setVisibility(View.VISIBLE);
			view2.setVisibility(View.VISIBLE);
			view3.setVisibility(View.VISIBLE);
			view4.setVisibility(View.GONE);
			view5.setVisibility(View.VISIBLE);
			view6.setVisibility(View.VISIBLE);
			break;
		case 2:
			view1.setVisibility(View.VISIBLE);
			view2.setVisibility(View.VISIBLE);
			view3.setVisibility(View.VISIBLE);
			view4.setVisibility(View.GONE);
			view5.setVisibility(View.GONE);
			view6.setVisibility(View.GONE);
			break;
		case 3:
			view1.setVisibility(View.VISIBLE);
			view2.setVisibility(View.VISIBLE);
			view3.setVisibility(View.VISIBLE);
			view4.setVisibility(View.GONE);
			view5.setVisibility(View.GONE);
			view6.setVisibility(View.VISIBLE);
			break;
		case 4:
			view1.setVisibility(View.VISIBLE);
			view2.setVisibility(View.VISIBLE);
			view3.setVisibility(View.VISIBLE);
			view4.setVisibility(View.GONE);
			view5.setVisibility(View.GONE);
			view6.setVisibility(View.GONE);
			break;
		case 5:
			view1.setVisibility(View.VISIBLE);
			view2.setVisibility(View.VISIBLE);
			view3.setVisibility(View.VISIBLE);
			view4.setVisibility(View.GONE);
			view5.setVisibility(View.GONE);
			view6.setVisibility(View.GONE);
			break;
		}
		// Applies the highlight for the starting xinruiIndex of 1.
		setBackground();
		dialog = DialogFactory.createIndetemineProgressDialog(this, "请稍候...");
	}
	
	@Override
	protected boolean registerReceiver() {
		// Returns true so the screen can hear the form-submit notify action that onClick passes to
		// formSubmit.
		return true;
	}
	
	@Override
	protected void setBroadcaseFilter(IntentFilter intentFilter) {
		intentFilter.addAction("NOTIFY_FORM_SUBMIT_FOR_XINRUI");
	}
	
	@Override
	public void onReceive(String action, int type, Bundle data) {
		if(action.equals("NOTIFY_FORM_SUBMIT_FOR_XINRUI")) {
			// The dialog closes on any result. The input is cleared only on success and kept for
			// every other code.
			dialog.dismiss();
			if(type == Const.NOTIFY_TYPE.TYPE_OPERATION_SUCCEED) {
				inputView.setText("");
			}
		}
		// Every action, handled here or not, also passes to the base class.
		super.onReceive(action, type, data);
	}

	@Override
	public void onClick(View v) {
		// Entry ids are 1, 2, 3, 5, 6 and 7 in view order; view4 carries id 5, and no entry here
		// uses 4.
		if(v.equals(view1)) {
			CustomServiceItem item = new CustomServiceItem(1, "行李搬运");
			Intent intent = new Intent(this, SubCustomServiceActivity.class);
			intent.putExtra("data", item);
			startActivity(intent);
		}else if(v.equals(view2)) {
			CustomServiceItem item = new CustomServiceItem(2, "失物查找");
			Intent intent = new Intent(this, SubCustomServiceActivity.class);
			intent.putExtra("data", item);
			startActivity(intent);
		}else if(v.equals(view3)) {
			CustomServiceItem item = new CustomServiceItem(3, "重点旅客服务");
			Intent intent = new Intent(this, SubCustomServiceActivity.class);
			intent.putExtra("data", item);
			startActivity(intent);
		}else if(v.equals(view4)) {
			CustomServiceItem item = new CustomServiceItem(5, "贵宾厅预约");
			Intent intent = new Intent(this, SubCustomServiceActivity.class);
			intent.putExtra("data", item);
			startActivity(intent);
		}else if(v.equals(view5)) {
			CustomServiceItem item = new CustomServiceItem(6, "高铁快件");
			Intent intent = new Intent(this, SubCustomServiceActivity.class);
			intent.putExtra("data", item);
			startActivity(intent);
		}else if(v.equals(view6)) {
			CustomServiceItem item = new CustomServiceItem(7, "订餐服务");
			Intent intent = new Intent(this, SubCustomServiceActivity.class);
			intent.putExtra("data", item);
			startActivity(intent);
		}else if(v.equals(orderBtn)) {
			// Selecting a tab swaps layout visibility and gives the chosen button the _bg03
			// background and tab_select color; the other button gets _bg02 and tab_unselect.
			layoutOrder.setVisibility(View.VISIBLE);
			layoutOnline.setVisibility(View.GONE);
			orderBtn.setBackgroundResource(R.drawable.tab_left_bg03);
			onLineBtn.setBackgroundResource(R.drawable.tab_right_bg02);
			orderBtn.setTextColor(getResources().getColor(R.color.tab_select));
			onLineBtn.setTextColor(getResources().getColor(R.color.tab_unselect));
		}else if(v.equals(onLineBtn)) {
			layoutOrder.setVisibility(View.GONE);
			layoutOnline.setVisibility(View.VISIBLE);
			orderBtn.setBackgroundResource(R.drawable.tab_left_bg02);
			onLineBtn.setBackgroundResource(R.drawable.tab_right_bg03);
			orderBtn.setTextColor(getResources().getColor(R.color.tab_unselect));
			onLineBtn.setTextColor(getResources().getColor(R.color.tab_select));
		} else if (v.equals(onlineBtn1)) {
			// Tapping the second choice, for example, sets xinruiIndex to 2, and setBackground
			// then highlights segment two and dims one and three.
			xinruiIndex = 1;
			setBackground();
		} else if (v.equals(onlineBtn2)) {
			xinruiIndex = 2;
			setBackground();
		} else if (v.equals(onlineBtn3)) {
			xinruiIndex = 3;
			setBackground();
		} else if(v.equals(okBtn)) {
			// Trimming first means input of only spaces is rejected the same as empty input.
			String content = inputView.getText().toString().trim();
			if(TextUtils.isEmpty(content)) {
				ToastUtils.showShortToast(this, "不能为空");
			}else {
				// The online form is sent as service id 8, so item.ftype is 8.
				CustomServiceItem serviceItem = new CustomServiceItem(8, "欣蕊在线");
				OnlineItem item = new OnlineItem();
				item.ftype = serviceItem.id;
				item.msgType = xinruiIndex;
				item.msgContent = content;
				// Local send time, formatted by TimeUtils from the current clock.
				item.localTime = TimeUtils.yyyy_MM_DD_HH_mm_format(System.currentTimeMillis());
				
				// Shown before the request is made; onReceive dismisses it when the result
				// broadcast arrives.
				dialog.show();
				try {
					// The OnlineItem goes through fastjson to a string and then into the org.json
					// JSONObject that formSubmit takes; the notify action passed here is the one
					// onReceive matches.
					final HttpCommand command = ServiceApi.getInstance().formSubmit(new JSONObject(JSON.toJSONString(item)), "NOTIFY_FORM_SUBMIT_FOR_XINRUI", item.ftype);
					// The cancel listener is attached only after formSubmit returns the command it
					// needs; a cancel sets that command's id to -1 and does nothing else here.
					dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
						
						@Override
						public void onCancel(DialogInterface dialog) {
							command.id = -1;
						}
					});
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	}
	
	/**
	 * Highlights the segment matching xinruiIndex with the _bg03 background, _s icon and
	 * tab_select text, and gives the other two _bg01 backgrounds, _u icons and tab_unselect text.
	 * Any value outside 1 to 3 changes nothing.
	 */
	public void setBackground() {
		switch (xinruiIndex) {
		case 1:
			onlineBtn1.setBackgroundResource(R.drawable.left_bg03);
			onlineBtn2.setBackgroundResource(R.drawable.middle_bg01);
			onlineBtn3.setBackgroundResource(R.drawable.right_bg01);
			((ImageView)findViewById(R.id.online_btn_src_1)).setImageResource(R.drawable.icon_xinrui_1_s);
			((ImageView)findViewById(R.id.online_btn_src_2)).setImageResource(R.drawable.icon_xinrui_2_u);
			((ImageView)findViewById(R.id.online_btn_src_3)).setImageResource(R.drawable.icon_xinrui_3_u);
			((TextView)findViewById(R.id.text1)).setTextColor(getResources().getColor(R.color.tab_select));
			((TextView)findViewById(R.id.text2)).setTextColor(getResources().getColor(R.color.tab_unselect));
			((TextView)findViewById(R.id.text3)).setTextColor(getResources().getColor(R.color.tab_unselect));
			break;
		case 2:
			onlineBtn1.setBackgroundResource(R.drawable.left_bg01);
			onlineBtn2.setBackgroundResource(R.drawable.middle_bg03);
			onlineBtn3.setBackgroundResource(R.drawable.right_bg01);
			((ImageView)findViewById(R.id.online_btn_src_1)).setImageResource(R.drawable.icon_xinrui_1_u);
			((ImageView)findViewById(R.id.online_btn_src_2)).setImageResource(R.drawable.icon_xinrui_2_s);
			((ImageView)findViewById(R.id.online_btn_src_3)).setImageResource(R.drawable.icon_xinrui_3_u);
			((TextView)findViewById(R.id.text1)).setTextColor(getResources().getColor(R.color.tab_unselect));
			((TextView)findViewById(R.id.text2)).setTextColor(getResources().getColor(R.color.tab_select));
			((TextView)findViewById(R.id.text3)).setTextColor(getResources().getColor(R.color.tab_unselect));
			break;
		case 3:
			onlineBtn1.setBackgroundResource(R.drawable.left_bg01);
			onlineBtn2.setBackgroundResource(R.drawable.middle_bg01);
			onlineBtn3.setBackgroundResource(R.drawable.right_bg03);
			((ImageView)findViewById(R.id.online_btn_src_1)).setImageResource(R.drawable.icon_xinrui_1_u);
			((ImageView)findViewById(R.id.online_btn_src_2)).setImageResource(R.drawable.icon_xinrui_2_u);
			((ImageView)findViewById(R.id.online_btn_src_3)).setImageResource(R.drawable.icon_xinrui_3_s);
			((TextView)findViewById(R.id.text1)).setTextColor(getResources().getColor(R.color.tab_unselect));
			((TextView)findViewById(R.id.text2)).setTextColor(getResources().getColor(R.color.tab_unselect));
			((TextView)findViewById(R.id.text3)).setTextColor(getResources().getColor(R.color.tab_select));
			break;
		}
	}
	
}
