package com.android.quanxin.ui.activites;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.android.api.broadcast.DataBroadcast;
import com.android.api.utils.FinLog;
import com.android.quanxin.application.MyContext;
import com.obvalin.greentea.ui.navigation.NavBarLayout;

/**
 * Base of the app's screens: puts a NavBarLayout above the layout from getLayoutId(), then runs
 * findViewById(), initTitle() and initDate() in that order. When registerReceiver() is true, the
 * actions added in setBroadcaseFilter() reach onReceive() until the screen is destroyed.
 */
public abstract class BaseActivity extends FragmentActivity
		implements DataBroadcast.DataBroadcasterListener {
	private static final String TAG = BaseActivity.class.getSimpleName();

	protected NavBarLayout navBarLayout;

	/** Set only while registered with the app broadcast. */
	private BroadcastReceiver receiver;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		navBarLayout = new NavBarLayout(this);
		root.addView(navBarLayout, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		// The screen's own layout takes all the height left under the bar.
		View content = getLayoutInflater().inflate(getLayoutId(), root, false);
		root.addView(content, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
		setContentView(root);

		findViewById();
		initTitle(navBarLayout);
		initDate(savedInstanceState);

		if (registerReceiver()) {
			IntentFilter filter = new IntentFilter();
			setBroadcaseFilter(filter);
			DataBroadcast broadcast = MyContext.getInstance().getBroadcast();
			receiver = broadcast.getReceiver(this);
			broadcast.registerReceiver(receiver, filter);
		}
	}

	@Override
	protected void onDestroy() {
		if (receiver != null) {
			MyContext.getInstance().getBroadcast().unregisterReceiver(receiver);
			receiver = null;
		}
		super.onDestroy();
	}

	/** Layout placed under the nav bar. */
	protected abstract int getLayoutId();

	/** Looks up the views of the getLayoutId() layout; runs first, before initTitle. */
	protected abstract void findViewById();

	/** Loads the screen's data; runs after findViewById and initTitle. */
	protected abstract void initDate(Bundle savedInstanceState);

	/** True to receive the actions added in setBroadcaseFilter. */
	protected abstract boolean registerReceiver();

	/** Adds the broadcast actions this screen listens to. */
	protected abstract void setBroadcaseFilter(IntentFilter filter);

	/**
	 * Subclasses set up the bar (title, home button, menu) and then call this; the base bar needs
	 * nothing more.
	 */
	public void initTitle(NavBarLayout navBarLayout) {
	}

	/**
	 * Receives every registered action; subclasses handle theirs and pass each on to here, where it
	 * is logged.
	 */
	public void onReceive(String action, int type, Bundle data) {
		FinLog.d(TAG, getClass().getSimpleName() + " received " + action + " (" + type + ")");
	}

	/** Hides the soft keyboard opened for the given field. */
	protected void closeSoftKeybroad(EditText editText) {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
	}
}
