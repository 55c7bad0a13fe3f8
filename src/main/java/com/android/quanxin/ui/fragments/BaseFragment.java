package com.android.quanxin.ui.fragments;

import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.api.broadcast.DataBroadcast;
import com.android.quanxin.application.MyContext;

/**
 * Base of the app's fragments: inflates getLayoutId(), hands the view to createView() and then
 * calls init(). When registerReceiver() is true, the actions added in setBroadcaseFilter() reach
 * onReceive() until the fragment is destroyed.
 */
public abstract class BaseFragment extends Fragment
		implements DataBroadcast.DataBroadcasterListener {

	/** Set only while registered with the app broadcast. */
	private BroadcastReceiver receiver;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (registerReceiver()) {
			IntentFilter filter = new IntentFilter();
			setBroadcaseFilter(filter);
			DataBroadcast broadcast = MyContext.getInstance().getBroadcast();
			receiver = broadcast.getReceiver(this);
			broadcast.registerReceiver(receiver, filter);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View parentView = inflater.inflate(getLayoutId(), container, false);
		createView(inflater, container, parentView, savedInstanceState);
		init(savedInstanceState);
		return parentView;
	}

	@Override
	public void onDestroy() {
		if (receiver != null) {
			MyContext.getInstance().getBroadcast().unregisterReceiver(receiver);
			receiver = null;
		}
		super.onDestroy();
	}

	/** Layout inflated as the fragment's view. */
	public abstract int getLayoutId();

	/** Looks up the views of parentView, the inflated getLayoutId() layout; runs before init. */
	public abstract void createView(LayoutInflater inflater, ViewGroup container, View parentView,
			Bundle savedInstanceState);

	/** Loads the fragment's data once its views exist. */
	public abstract void init(Bundle savedInstanceState);

	/** Receives the actions added in setBroadcaseFilter. */
	public abstract void onReceive(String action, int code, Bundle data);

	/** Adds the broadcast actions this fragment listens to. */
	protected abstract void setBroadcaseFilter(IntentFilter filter);

	/** True to receive the actions added in setBroadcaseFilter. */
	protected abstract boolean registerReceiver();
}
