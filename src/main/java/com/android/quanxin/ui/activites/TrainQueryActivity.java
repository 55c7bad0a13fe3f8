/*
 * Menu screen with three tappable rows. The first opens TrainScheduleActivity, the second
 * TrainDelayActivity, and the third a DetailActivity that shows a web timetable page.
 */
package com.android.quanxin.ui.activites;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;

import com.obvalin.greentea.ui.navigation.NavBarLayout;
import com.pellelio.jinanwest.R;

/**
 * 列车查询
 *
 */
public class TrainQueryActivity extends BaseActivity implements View.OnClickListener{

	/**
	 * Row views compared by identity in onClick to choose the target screen.
	 */
	private View view1;
	private View view2;
	private View view3;
	
	@Override
	protected int getLayoutId() {
		return R.layout.activity_train_query;
	}

	@Override
	protected void findViewById() {
		view1 = findViewById(R.id.layout_1);
		view2 = findViewById(R.id.layout_2);
		view3 = findViewById(R.id.layout_3);
		view1.setOnClickListener(this);
		view2.setOnClickListener(this);
		view3.setOnClickListener(this);
	}

	@Override
	protected void initDate(Bundle savedInstanceState) {
		
	}

	@Override
	protected boolean registerReceiver() {
		return false;
	}

	@Override
	protected void setBroadcaseFilter(IntentFilter filter) {
		
	}

	@Override
	public void initTitle(NavBarLayout bar) {
		bar.setTitle("列车查询");
		bar.setHomeAsUp(this);
		super.initTitle(bar);
	}

	@Override
	public void onClick(View v) {
		// Each row opens one screen; a click on any other view does nothing.
		if(v.equals(view1)){
			Intent intent = new Intent(this,TrainScheduleActivity.class);
			startActivity(intent);
		}else if(v.equals(view2)){
			Intent intent = new Intent(this,TrainDelayActivity.class);
			startActivity(intent);
		}else if(v.equals(view3)){
			// DetailActivity receives a title, a URL, content text equal to the title, and share
			// set to false.
			Intent intent = new Intent(this,DetailActivity.class);
			intent.putExtra("title", "全国列车时刻表");
			intent.putExtra("share", false);
			intent.putExtra("url", "http://mobile.12306.cn/weixin/wxcore/initCC");
			intent.putExtra("content", "全国列车时刻表");
			startActivity(intent);
		}
	}
}
