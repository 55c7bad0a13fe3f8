/*
 * Shows a station picker as a vertical stack of full-width images: a header, five tappable station
 * images and a footer. Each tappable image's tag holds a station id as text. A tap parses that id
 * into a Station, stores it as both the current and the saved station, opens MainActivity titled
 * with the station name, and finishes this screen.
 */
package com.android.quanxin.ui.activites;

import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.android.api.utils.android.DipPixUtil;
import com.android.quanxin.application.MyContext;
import com.android.quanxin.model.Station;
import com.android.quanxin.receiver.FinAlarmReceiver;
import com.obvalin.greentea.ui.navigation.NavBarLayout;
import com.pellelio.jinanwest.R;

/**
 * 车站导航
 */
public class NavActivity extends BaseActivity {

	private LinearLayout layoutContainer;
	/**
	 * Window size read once in findViewById and used by getImageView, so it must be set before any
	 * image is built.
	 */
	private DipPixUtil.DisplayRect rect;

	@Override
	protected int getLayoutId() {
		return R.layout.activity_nav;
	}

	@Override
	protected void findViewById() {
		layoutContainer = (LinearLayout) findViewById(R.id.layout_container);
		rect = DipPixUtil.getWindowDiaplay(NavActivity.this);
		
		// The header and footer get no tag and no listener, so only the five middle images respond
		// to taps.
		ImageView imageHeader = getImageView(R.drawable.map_bg01,R.drawable.map_bg01);
		layoutContainer.addView(imageHeader);
		
		ImageView image1 = getImageView(R.drawable.map_bg02_01,R.drawable.map_bg02);
		image1.setTag("1");
		layoutContainer.addView(image1);
		
		ImageView image2 = getImageView(R.drawable.map_bg03_01,R.drawable.map_bg03);
		layoutContainer.addView(image2);
		image2.setTag("2");
		
		ImageView image3 = getImageView(R.drawable.map_bg04_01,R.drawable.map_bg04);
		layoutContainer.addView(image3);
		image3.setTag("3");
		
		ImageView image4 = getImageView(R.drawable.map_bg05_01,R.drawable.map_bg05);
		layoutContainer.addView(image4);
		// Tags are station ids, not positions: the fourth image maps to station 5 and the fifth to
		// station 4.
		image4.setTag("5");
		
		ImageView image5 = getImageView(R.drawable.map_bg06_01,R.drawable.map_bg06);
		layoutContainer.addView(image5);
		image5.setTag("4");
		
		ImageView imageFooter = getImageView(R.drawable.map_bg07,R.drawable.map_bg07);
		layoutContainer.addView(imageFooter);
		
		image1.setOnClickListener(listener);
		image2.setOnClickListener(listener);
		image3.setOnClickListener(listener);
		image4.setOnClickListener(listener);
		image5.setOnClickListener(listener);
	}
	
	/**
	 * The bitmap decoded from resId only supplies the proportions, while bgResId is what the view
	 * displays. Example: a window width of 1080 and a 720 x 360 bitmap give a 1080 x 540 view.
	 */
	public ImageView getImageView(int resId,int bgResId){
		ImageView imageView = new ImageView(NavActivity.this);
		Bitmap bitmap = BitmapFactory.decodeResource(getResources(), resId);
		// The multiplication runs before the division, so the integer height is truncated only
		// once.
		int w = bitmap.getWidth(),h = bitmap.getHeight();
		// full window width, height keeps the image's aspect ratio
		imageView.setLayoutParams(new ViewGroup.LayoutParams(rect.getWidth(),rect.getWidth()*h/w));
		imageView.setImageResource(bgResId);
		imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
		return imageView;
	}
	

	@Override
	protected void initDate(Bundle savedInstanceState) {
		// When no station has been chosen yet, cancels the alarm handled by FinAlarmReceiver.
		if (MyContext.getInstance().mStation == null) {
			FinAlarmReceiver.cancelAlarm(this);
		}
	}
	private View.OnClickListener listener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			int sid = Integer.parseInt((String) v.getTag());
			// The Station is built from the id alone, and the name put in the intent below is read
			// from this new object.
			MyContext.getInstance().mStation = new Station(sid);
			MyContext.getInstance().mCommonSetting.setStation(MyContext.getInstance().mStation);
			
			Intent intent = new Intent(NavActivity.this,MainActivity.class);
			intent.putExtra("title", MyContext.getInstance().mStation.name);
			startActivity(intent);
			NavActivity.this.finish();
		}
	};

	@Override
	protected boolean registerReceiver() {
		return false;
	}

	@Override
	protected void setBroadcaseFilter(IntentFilter filter) {

	}

	@Override
	public void initTitle(NavBarLayout navBarLayout) {
		navBarLayout.setHomeAsUp(this);
		navBarLayout.setTitle("请选择您所在的车站");
		super.initTitle(navBarLayout);
	}
}
