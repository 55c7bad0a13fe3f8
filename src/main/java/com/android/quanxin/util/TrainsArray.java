/*
 * Supplies station choices for a selection list: getDefault returns a fixed list of name/initials
 * items, and getList filters the static table by a typed prefix. A query made only of ASCII
 * letters is uppercased and matched against the initials column, and any other query is matched
 * case-sensitively against the station name. StringFilter keeps only uppercase A–Z. Each call
 * builds and returns a new list.
 */
package com.android.quanxin.util;

import android.text.TextUtils;

import com.android.quanxin.model.TrainSelectionItem;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

public class TrainsArray {

    /**
     * Stations of the Beijing-Shanghai high-speed line in line order, each row {name, pinyin
     * initials}. getList searches these rows.
     */
    public static final String[][] trainsAyyay = {
        {"北京南", "BJN"},
        {"廊坊", "LF"},
        {"天津西", "TJX"},
        {"天津南", "TJN"},
        {"沧州西", "CZX"},
        {"德州东", "DZD"},
        {"济南西", "JNX"},
        {"泰安", "TA"},
        {"曲阜东", "QFD"},
        {"滕州东", "TZD"},
        {"枣庄", "ZZ"},
        {"徐州东", "XZD"},
        {"宿州东", "SZD"},
        {"蚌埠南", "BBN"},
        {"定远", "DY"},
        {"滁州", "CZ"},
        {"南京南", "NJN"},
        {"镇江南", "ZJN"},
        {"丹阳北", "DYB"},
        {"常州北", "CZB"},
        {"无锡东", "WXD"},
        {"苏州北", "SZB"},
        {"昆山南", "KSN"},
        {"上海虹桥", "SHHQ"}
    };

    /**
     * Returns 18 items in an order that differs from the table's row order, and it does not read
     * the table, so edits to trainsAyyay do not change this list.
     */
    public static List<TrainSelectionItem> getDefault() {
        List<TrainSelectionItem> list = new ArrayList<>();
        list.add(new TrainSelectionItem("济南西","JNX"));
        list.add(new TrainSelectionItem("泰安", "TA"));
        list.add(new TrainSelectionItem("曲阜东", "QFD"));
        list.add(new TrainSelectionItem("滕州东", "TZD"));
        list.add(new TrainSelectionItem("枣庄", "ZZ"));
        list.add(new TrainSelectionItem("北京南", "BJN"));
        list.add(new TrainSelectionItem("上海虹桥", "SHHQ"));
        list.add(new TrainSelectionItem("南京南", "NJN"));
        list.add(new TrainSelectionItem("德州东", "DZD"));
        list.add(new TrainSelectionItem("镇江南", "ZJN"));
        list.add(new TrainSelectionItem("常州北", "CZB"));
        list.add(new TrainSelectionItem("苏州北", "SZB"));
        list.add(new TrainSelectionItem("昆山南", "KSN"));
        list.add(new TrainSelectionItem("无锡东", "WXD"));
        list.add(new TrainSelectionItem("徐州东", "XZD"));
        list.add(new TrainSelectionItem("蚌埠南", "BBN"));
        list.add(new TrainSelectionItem("定远", "DY"));
        list.add(new TrainSelectionItem("滁州", "CZ"));
        return list;
    }

    public static List<TrainSelectionItem> getList(String con) {
        List<TrainSelectionItem> list = new ArrayList<>();
        // Null or empty input yields an empty list rather than every station.
        if(TextUtils.isEmpty(con)){
            return list;
        }
        for (int i = 0; i < trainsAyyay.length; i++) {
            String[] array = trainsAyyay[i];
            // A new item is built for each row, even when the row is not added.
            TrainSelectionItem item = new TrainSelectionItem();
            item.name = array[0];
            item.pinyin = array[1];
            // Example: "nj" passes the check, becomes "NJ", and matches only "NJN". Input mixing
            // letters with other characters, such as "南j", falls back to matching the name.
            if (isLettersOnly(con)) {
                String conUpper = con.toUpperCase();
                if (item.pinyin.startsWith(conUpper))
                    list.add(item);
            } else {
                if (item.name.startsWith(con))
                    list.add(item);
            }
        }
        return list;
    }

    /**
     * 是否只含英文字母
     */
    private static boolean isLettersOnly(String s) {
        for (int i = 0; i < s.length(); i++) {
            // Only ASCII letters count, so digits, spaces and full-width letters give false.
            if ((s.charAt(i) < 'A' || s.charAt(i) > 'Z')
                    && (s.charAt(i) < 'a' || s.charAt(i) > 'z')) {
                return false;
            }
        }
        return true;
    }

    /**
     * 字符串过滤，特殊字符 替换
     */
    public static String StringFilter(String str) throws PatternSyntaxException {
        // Example: "a-B c" becomes "B", because lowercase letters, punctuation and spaces are all
        // removed.
        String regEx = "[^A-Z]";
        Pattern p = Pattern.compile(regEx);
        Matcher m = p.matcher(str);
        return m.replaceAll("").trim();
    }
}
