package com.android.api.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;

/**
 * In-app broadcasts of an action, a result type and a Bundle. They go through
 * LocalBroadcastManager, so they never leave the app and are delivered on the main thread even
 * when sent from a background thread. A listener receives them through the receiver made by
 * getReceiver, registered with registerReceiver for the actions it wants.
 */
public class DataBroadcast {

	private static final String EXTRA_TYPE = "type";
	private static final String EXTRA_DATA = "data";

	private LocalBroadcastManager manager;

	public DataBroadcast(Context context) {
		manager = LocalBroadcastManager.getInstance(context);
	}

	/**
	 * Sends with an empty Bundle, so receivers always get a non-null one.
	 */
	public void sendBroadcast(String action, int type) {
		sendBroadcast(action, type, new Bundle());
	}

	public void sendBroadcast(String action, int type, Bundle data) {
		Intent intent = new Intent(action);
		intent.putExtra(EXTRA_TYPE, type);
		intent.putExtra(EXTRA_DATA, data == null ? new Bundle() : data);
		manager.sendBroadcast(intent);
	}

	/**
	 * Returns a receiver that hands each broadcast to the listener as (action, type, Bundle).
	 */
	public BroadcastReceiver getReceiver(final DataBroadcasterListener listener) {
		return new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				Bundle data = intent.getBundleExtra(EXTRA_DATA);
				listener.onReceive(intent.getAction(), intent.getIntExtra(EXTRA_TYPE, 0),
						data == null ? new Bundle() : data);
			}
		};
	}

	public void registerReceiver(BroadcastReceiver receiver, IntentFilter filter) {
		manager.registerReceiver(receiver, filter);
	}

	public void unregisterReceiver(BroadcastReceiver receiver) {
		manager.unregisterReceiver(receiver);
	}

	/**
	 * Called on the main thread for each broadcast whose action the receiver was registered for.
	 */
	public interface DataBroadcasterListener {
		void onReceive(String action, int type, Bundle data);
	}

}
