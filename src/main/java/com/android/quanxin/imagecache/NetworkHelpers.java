package com.android.quanxin.imagecache;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Proxy;

import com.android.quanxin.common.NetworkState;

/**
 * Network queries for GetData: whether a network is up, whether it is Wi-Fi, and the proxy of the
 * mobile access point.
 */
public class NetworkHelpers {

	public static boolean isNetworkAvailable(Context context) {
		return NetworkState.isNetworkAvailable(context);
	}

	/**
	 * Returns the type of the active network (ConnectivityManager.TYPE_WIFI is 1), or -1 when no
	 * network is active.
	 */
	public static int queryPreferedNetworkType(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (cm != null) {
			NetworkInfo info = cm.getActiveNetworkInfo();
			if (info != null) {
				return info.getType();
			}
		}
		return -1;
	}

	/**
	 * Whether requests on a non-Wi-Fi network go through the access point's proxy: always.
	 */
	public static boolean useMobile() {
		return true;
	}

	/**
	 * Never null. Proxy and port are empty strings when no proxy is configured.
	 */
	public static APN queryPreferedApn(Context context) {
		String host = Proxy.getDefaultHost();
		int port = Proxy.getDefaultPort();
		return new APN(host == null ? "" : host, port > 0 ? String.valueOf(port) : "");
	}
}
