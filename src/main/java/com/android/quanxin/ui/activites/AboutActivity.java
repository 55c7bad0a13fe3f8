/*
 * Shows the about screen with three tappable rows that act on the current station held in
 * MyContext. One row opens the dialer with the station phone number, and the other two open
 * DetailActivity on the station's Weibo page or special-topic page URL. The station is read when a
 * row is tapped, not when the screen opens.
 */
package com.android.quanxin.ui.activites;

import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import com.android.quanxin.application.MyContext;
import com.obvalin.greentea.ui.navigation.NavBarLayout;
import com.pellelio.jinanwest.R;

public class AboutActivity extends BaseActivity {
	private View line;
	private View sina;
	private View subject;

	@Override
	protected int getLayoutId() {
		return R.layout.activity_about;
	}

	@Override
	protected void findViewById() {
		// initDate attaches the shared listener to these fields, so they have to be found first.
		line = findViewById(R.id.line);
		sina = findViewById(R.id.sina);
		subject = findViewById(R.id.subject);
	}

	@Override
	protected void initDate(Bundle savedInstanceState) {
		line.setOnClickListener(listener);
		sina.setOnClickListener(listener);
		subject.setOnClickListener(listener);
	}

	@Override
	protected boolean registerReceiver() {
		// Returns false, and the filter hook below adds no actions.
		return false;
	}

	@Override
	protected void setBroadcaseFilter(IntentFilter intentFilter) {

	}
	private View.OnClickListener listener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (v.equals(line)) {
				String number = MyContext.getInstance().mStation.phone;
				// ACTION_DIAL only fills the dialer with the number; the user still places the
				// call.
				Intent intent = new Intent(Intent.ACTION_DIAL,Uri.parse("tel:"+number));
				startActivity(intent);
			} else if (v.equals(sina)) {
				Intent intent = new Intent(AboutActivity.this, DetailActivity.class);
				// DetailActivity gets the page URL plus the same text for both label and content.
				intent.putExtra("url", MyContext.getInstance().mStation.weiboUrl);
				intent.putExtra("label", "新浪官方微博");
				intent.putExtra("content", "新浪官方微博");
				startActivity(intent);
			} else if(v.equals(subject)) {
				Intent intent = new Intent(AboutActivity.this, DetailActivity.class);
				intent.putExtra("url", MyContext.getInstance().mStation.phonixUrl);
				intent.putExtra("label", "凤凰网专题网页");
				intent.putExtra("content", "凤凰网专题网页");
				startActivity(intent);
			}
		}
	};
	@Override
    public void initTitle(NavBarLayout navBarLayout) {
		navBarLayout.setHomeAsUp(this);
        navBarLayout.setTitle("服务矩阵");
        super.initTitle(navBarLayout);
    }

}
