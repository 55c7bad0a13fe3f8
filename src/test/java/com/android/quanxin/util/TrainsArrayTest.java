/*
 * Checks TrainsArray.getList matching letters against pinyin prefixes and other text against name
 * prefixes, plus the size of getDefault.
 */
package com.android.quanxin.util;

import static org.junit.Assert.assertEquals;

import com.android.quanxin.model.TrainSelectionItem;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TrainsArrayTest {

	/**
	 * Joins names with single spaces, so an empty list gives "".
	 */
	private static String names(List<TrainSelectionItem> list) {
		StringBuilder s = new StringBuilder();
		for (TrainSelectionItem item : list) {
			s.append(item.name).append(' ');
		}
		return s.toString().trim();
	}

	@Test
	public void lettersMatchPinyinPrefixOtherTextMatchesNamePrefix() {
		// "tJ" matches, so case is ignored, and results keep this order.
		assertEquals("天津西 天津南", names(TrainsArray.getList("tJ")));
		assertEquals("南京南", names(TrainsArray.getList("n")));
		assertEquals("南京南", names(TrainsArray.getList("南")));
		// A trailing space matches nothing, so queries are not trimmed.
		assertEquals("", names(TrainsArray.getList("天津 ")));
		assertEquals("", names(TrainsArray.getList("")));
		assertEquals(18, TrainsArray.getDefault().size());
	}
}
