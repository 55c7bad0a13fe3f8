package com.android.quanxin.ui.activites;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.widget.ImageView;

import com.android.api.cache.ImageCache;
import com.android.quanxin.application.MyContext;
import com.android.quanxin.database.dao.ActivateDao;
import com.android.quanxin.model.ActivateItem;
import com.pellelio.jinanwest.R;

import java.io.File;

/**
 * The screen the manifest starts. It shows the downloaded activation image while the present
 * time lies in its window, else launcher_bg; then it opens the station choice when no station
 * is saved yet, else the home screen, and finishes.
 */
public class LauncherActivity extends Activity {

	/** How long the start image stays, in ms. */
	public static final long SHOW_TIME = 1500;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ImageView image = (ImageView) getLayoutInflater().inflate(
				R.layout.activity_launcher, null);
		setContentView(image);

		ActivateItem item = ActivateDao.getItem(MyContext.getInstance().mDBPool.userDB,
				System.currentTimeMillis());
		if (item != null) {
			// GetActivateData saved it under this name
			File picture = new File(getFilesDir(), ImageCache.hashKeyForDisk(item.url) + ".jpg");
			if (picture.exists()) {
				image.setImageBitmap(BitmapFactory.decodeFile(picture.getPath()));
			}
		}

		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				Intent intent = new Intent(LauncherActivity.this,
						MyContext.getInstance().mStation == null ? NavActivity.class
								: MainActivity.class);
				startActivity(intent);
				finish();
			}
		}, SHOW_TIME);
	}
}
