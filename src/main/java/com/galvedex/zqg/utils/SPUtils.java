/*
 * Stores and reads string values in one private SharedPreferences file, fetched again on each
 * call. Writes use apply, so a read right after put already sees the new value while the disk
 * write finishes in the background.
 */
package com.galvedex.zqg.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * All four methods use one preferences file, so put/getString and put1/get each read back what
 * they wrote.
 */
public class SPUtils {

    private static final String FILE_NAME = "share_data";

    private static SharedPreferences getSp(Context context) {
        return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    public static void put(Context context, String key, String value) {
        getSp(context).edit().putString(key, value).apply();
    }

    public static String getString(Context context, String key) {
        // A key that was never written reads back as an empty string.
        return getSp(context).getString(key, "");
    }

    public static void put1(Context context, String key, String value) {
        put(context, key, value);
    }

    /**
     * defaultObject is cast to String, so it must be a String or null.
     */
    public static Object get(Context context, String key, Object defaultObject) {
        return getSp(context).getString(key, (String) defaultObject);
    }
}
