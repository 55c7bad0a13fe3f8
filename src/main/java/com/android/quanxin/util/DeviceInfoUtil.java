/*
 * Reads device and package details: a device ID built from the Wi-Fi MAC address and kept once per
 * process, plus the app's version code and name from PackageManager.
 */
package com.android.quanxin.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.util.Log;

import java.util.Locale;

public class DeviceInfoUtil {
	private static final String TAG = DeviceInfoUtil.class.getSimpleName();

	/**
	 * Filled by the first getDeviceID call and returned by all later calls without asking
	 * WifiManager again.
	 */
	private static String deviceID = null;

	private static boolean hasSetResolution = false;

	public static String getDeviceID(Context context) {
		if (deviceID != null) {
			return deviceID;
		}

		WifiManager wifiManager = (WifiManager)context.getSystemService(Context.WIFI_SERVICE);
		WifiInfo wi = wifiManager.getConnectionInfo();
		deviceID = wi.getMacAddress();
		if (deviceID == null) {
			// With no MAC available, a fixed string of fifteen zeros is stored and reused for the
			// rest of the process.
			deviceID = "000000000000000";
		} else {
			// Normalises the MAC; for example, "AA:BB:CC:DD:EE:FF" becomes "aabbccddeeff".
			deviceID = deviceID.toLowerCase(Locale.US).replaceAll(":", "");
		}

		return deviceID;
	}

	public static int getClientVersionCode(Context context) {
		PackageManager packageManager = context.getPackageManager();
		int versionCode = 0;
		try {
			PackageInfo packInfo = packageManager.getPackageInfo(
					context.getPackageName(), 0);
			versionCode = packInfo.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			// The version code stays 0 when the package lookup fails.
			Log.e(TAG, "name not found", e);
		}

		return versionCode;

	}

	public static String getClientVersionName(Context context) {
		PackageManager packageManager = context.getPackageManager();
		String versionName = null;
		try {
			PackageInfo packInfo = packageManager.getPackageInfo(
					context.getPackageName(), 0);
			versionName = packInfo.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			// Stays null when the lookup fails, so callers must handle a null name.
			Log.e(TAG, "name not found", e);
		}

		return versionName;
	}

	public static boolean isHasSetResolution() {
		// Reports the static flag, which starts false.
		return hasSetResolution;
	}
	
}
