package com.android.api.utils.lang;

import com.android.quanxin.util.CalendarUtility;

/**
 * Formats times in milliseconds as text, through CalendarUtility. Zero or negative times give "".
 */
public class TimeUtils {

	/** "yyyy-MM-dd HH:mm" */
	public static String yyyy_MM_DD_HH_mm_format(long millis) {
		return CalendarUtility.millis2CalendarString(millis, CalendarUtility.FORMAT_FULL);
	}

	/** "yyyy-MM-dd" */
	public static String yyyy_MM_DD_format(long millis) {
		return CalendarUtility.millis2CalendarString(millis, CalendarUtility.FORMAT_DATEONLY);
	}

}
