/*
 * Formats epoch milliseconds as text in the default time zone, and reads whether the device is set
 * to 24-hour time.
 */
package com.android.quanxin.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.provider.Settings;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class CalendarUtility {
	private static final String TIME_24 = "24";
	public static final String FORMAT_FULL = "yyyy-MM-dd HH:mm", FORMAT_CHINESE_DATE = "yyyy年MM月dd日",
			FORMAT_FULL_CHINESE_DATE = "yyyy年MM月dd日 HH:mm:ss", FORMAT_DEFAULT = "yyyy-MM-dd HH:mm:ss",
			FORMAT_DOUBLE_YEAR = "yy-MM-dd HH:mm", FORMAT_DATEONLY = "yyyy-MM-dd";

	@SuppressLint("SimpleDateFormat")
	public static String millis2CalendarString(long millis, String format) {
		String strTime = "";

		// Zero or negative millis gives an empty string, and a formatting error also leaves it
		// empty. An invalid pattern still throws from the SimpleDateFormat constructor, which lies
		// outside the try.
		if (millis > 0) {

			SimpleDateFormat formatter = new SimpleDateFormat(format);
			Calendar calendar = Calendar.getInstance();
			calendar.setTimeInMillis(millis);
			try {
				strTime = formatter.format(calendar.getTime());
			} catch (Exception e) {

			}

		}
		return strTime;
	}
	
	public static boolean is24TimeFormat(Context context){
		boolean ret = false;
		if (context != null) {
			String sTime_24 = Settings.System.getString(context.getContentResolver(), 
					Settings.System.TIME_12_24);
			// True only when the system setting is exactly "24"; an unset setting or a null
			// context yields false.
			ret = TIME_24.equals(sTime_24);			
		}
		return ret;		
	}
}
