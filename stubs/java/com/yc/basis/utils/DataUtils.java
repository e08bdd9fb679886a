/*
 * Stand-in for the base library's data helpers (com.yc.basis, not served).
 */
package com.yc.basis.utils;

import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DataUtils {

    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }

    /**
     * "" when the key is absent or null.
     */
    public static String getString(JSONObject obj, String key) {
        return obj.isNull(key) ? "" : obj.optString(key);
    }

    /**
     * 0 when the key is absent or not a number.
     */
    public static int getInt(JSONObject obj, String key) {
        return obj.optInt(key, 0);
    }

    public static int StrToInt(String s) {
        try {
            return Integer.parseInt(s);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public static String timeToData(long time, String pattern) {
        return new SimpleDateFormat(pattern).format(new Date(time));
    }

    public static String getYuan() {
        return "¥";
    }
}
