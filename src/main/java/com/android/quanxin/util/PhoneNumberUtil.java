package com.android.quanxin.util;

import java.util.regex.Pattern;

/**
 * Checks phone numbers typed by the user.
 */
public class PhoneNumberUtil {

	private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");

	/**
	 * True for a mainland China mobile number: 11 digits, starting with 1 and then 3 to 9.
	 * Null gives false.
	 */
	public static boolean isMobileNO(String mobiles) {
		if (mobiles == null) {
			return false;
		}
		return MOBILE.matcher(mobiles).matches();
	}
}
