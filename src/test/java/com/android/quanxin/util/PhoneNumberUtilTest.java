/*
 * Pins the rule of PhoneNumberUtil.isMobileNO with accepted and rejected samples.
 */
package com.android.quanxin.util;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class PhoneNumberUtilTest {

	/** 11 digits, a 1 and then 3 to 9; nothing around them. */
	@Test
	public void mobileRule() {
		assertTrue(PhoneNumberUtil.isMobileNO("13800000000"));
		assertTrue(PhoneNumberUtil.isMobileNO("19912345678"));
		// A second digit of 2 is outside 3 to 9.
		assertFalse(PhoneNumberUtil.isMobileNO("12800000000"));
		assertFalse(PhoneNumberUtil.isMobileNO("23800000000"));
		// Ten and twelve digits both fail, so the length is exactly 11.
		assertFalse(PhoneNumberUtil.isMobileNO("1380000000"));
		assertFalse(PhoneNumberUtil.isMobileNO("138000000000"));
		assertFalse(PhoneNumberUtil.isMobileNO("1380000000a"));
		// A leading space fails, so the input is not trimmed.
		assertFalse(PhoneNumberUtil.isMobileNO(" 13800000000"));
		assertFalse(PhoneNumberUtil.isMobileNO(""));
		assertFalse(PhoneNumberUtil.isMobileNO(null));
	}
}
