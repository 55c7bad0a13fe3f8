package com.android.quanxin.common;

import android.content.Context;

import com.android.quanxin.application.MyContext;
import com.android.quanxin.util.DeviceInfoUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Builds the top-level fields sent with every request: device, client version, data version, and
 * the current station and logged-in mobile when they are set.
 */
public class Configure {

	public static JSONObject getCommonParams(Context context) throws JSONException {
		JSONObject json = new JSONObject();
		json.put("deviceid", DeviceInfoUtil.getDeviceID(context));
		json.put("versioncode", DeviceInfoUtil.getClientVersionCode(context));
		MyContext myContext = MyContext.getInstance();
		if (myContext.mCommonSetting != null) {
			// The t of the last keepalive that returned items, 0 before the first one.
			json.put("dataver", myContext.mCommonSetting.getDataVersion());
		}
		if (myContext.mStation != null) {
			json.put("sid", myContext.mStation.sid);
		}
		if (myContext.mUserAccount != null && myContext.mUserAccount.mobile != null) {
			json.put("mobile", myContext.mUserAccount.mobile);
		}
		return json;
	}
}
