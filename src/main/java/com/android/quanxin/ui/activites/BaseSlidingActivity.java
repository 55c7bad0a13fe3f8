package com.android.quanxin.ui.activites;

import android.os.Bundle;
import android.view.View;

import com.android.api.ui.slidingmenulib.SlidingMenu;

/**
 * BaseActivity whose content sits in a SlidingMenu. Once the whole screen is set up,
 * initSildingMenu() runs so the subclass can set the menu with setBehindContentView() and find
 * its views.
 */
public abstract class BaseSlidingActivity extends BaseActivity {

	private SlidingMenu slidingMenu;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initSildingMenu();
	}

	/** The screen built by BaseActivity becomes the content above the menu. */
	@Override
	public void setContentView(View view) {
		slidingMenu = new SlidingMenu(this);
		slidingMenu.setContent(view);
		super.setContentView(slidingMenu);
	}

	/** Sets the menu and its options; runs after the content exists. */
	public abstract void initSildingMenu();

	public void setBehindContentView(int layoutRes) {
		slidingMenu.setMenu(getLayoutInflater().inflate(layoutRes, null));
	}

	public SlidingMenu getSlidingMenu() {
		return slidingMenu;
	}

	public void showMenu() {
		slidingMenu.showMenu();
	}

	public void showContent() {
		slidingMenu.showContent();
	}
}
