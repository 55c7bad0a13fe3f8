/*
 * Keeps the current network type and connection state in one object and announces changes as an
 * app broadcast. Setting the state schedules updataRunnable on a Handler; after a short delay it
 * reads the latest state and sends NOTIFY_NETWORK_CHANGED through MyContext's broadcaster, so
 * MyContext must already be initialised. isNetworkAvailable separately asks the system for any
 * connected network and leaves the stored state untouched.
 */
package com.android.quanxin.common;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;

import com.android.api.utils.FinLog;
import com.android.quanxin.application.MyContext;

// 网络连接状态管理
public class NetworkState {

	public static final String TAG = NetworkState.class.getSimpleName();
	
	
	private byte _type = 0;
	private byte _state = 0;
	/**
	 * Handler() binds to the looper of the thread that builds this object, so that thread must
	 * have a looper.
	 */
	Handler handler = new Handler();

	// network type
	public static final byte NETWORK_TYPE_NULL = 0x00;
	public static final byte NETWORK_TYPE_GPRS = 0x01;
	public static final byte NETWORK_TYPE_WIFI = 0x02;

	private static final String[] networkTypeArray = {
			"null", "gprs","wifi" };

	public int getNetworkType() {
		return _type;
	}

	public String getNetworkTypeString() {
		// _type indexes networkTypeArray: 0 gives "null", 1 gives "gprs" and 2 gives "wifi". Any
		// other value throws ArrayIndexOutOfBoundsException.
		return networkTypeArray[_type];
	}

	public void setNetworkType(final byte type) {
		_type = type;
	}

	// network state
	public static final byte NETWORK_STATE_CONNECTED = 0x02;
	public static final byte NETWORK_STATE_UNCONNECT = 0x0;

	public void setNetworkState(final byte state) {
		setNetworkState(state, true);
	}
	
	/**
	 * Passing false updates the state silently, without sending a broadcast.
	 */
	public void setNetworkState(final byte state, boolean notifyData) {
		_state = state;
		if(notifyData) {
			notifyData();
		}
	}
	
	public byte getNetworkState() {
		return _state;
	}
	
	public void notifyData() {
		// Debounces the broadcast: a pending one is dropped and rescheduled 100 ms out. Because
		// the runnable reads _state when it runs, setting connected and then unconnected 50 ms
		// apart sends a single broadcast carrying 0.
		handler.removeCallbacks(updataRunnable);
		handler.postDelayed(updataRunnable,100);
	}

	public boolean isNetworkConnected() {
		// Only 0x02 counts as connected; any other byte, including the initial 0, reads as
		// offline.
		return _state == NETWORK_STATE_CONNECTED;
	}
	
	private Runnable updataRunnable = new Runnable() {
		
		@Override
		public void run() {
			FinLog.d(TAG, "Network state : " + _state);
			Bundle data = new Bundle();
			data.putByte("network_state", _state);
			MyContext.getInstance().getBroadcast().sendBroadcast(Const.NOTIFY_KEY.NOTIFY_NETWORK_CHANGED, Const.NOTIFY_TYPE.TYPE_OPERATION_UPDATE, data);
		}
	};
	
	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (cm != null) {
			NetworkInfo[] info = cm.getAllNetworkInfo();
			if (info != null) {
				for (int i = 0; i < info.length; i++) {
					// Returns true as soon as any network, not just the active one, reports
					// CONNECTED.
					if (info[i].getState() == NetworkInfo.State.CONNECTED) {
						return true;
					}
				}
			}
		}
		return false;
	}
}
