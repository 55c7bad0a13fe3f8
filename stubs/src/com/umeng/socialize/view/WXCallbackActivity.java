/*
 * Stand-in written for this project, not the social SDK's code: the sharing service is not
 * rebuilt, so this only gives WXEntryActivity a base class.
 */
package com.umeng.socialize.view;

import android.app.Activity;
import android.os.Bundle;

/**
 * Finishes itself at once, since no sharing callback is handled.
 */
public class WXCallbackActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		finish();
	}
}
