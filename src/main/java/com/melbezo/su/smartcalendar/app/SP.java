/*
 * Wraps reads and writes of one private preferences file, fetching it on every call; writes use
 * apply, so they land in memory at once and on disk later.
 */
package com.melbezo.su.smartcalendar.app;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The old version's preferences helper, on the private file Constant.MYPREFS ("noteSP"). A
 * missing string reads as "".
 */
public class SP {

    /**
     * Every helper goes through here, so all of them share one file.
     */
    private static SharedPreferences sp(Context context) {
        return context.getSharedPreferences(Constant.MYPREFS, Context.MODE_PRIVATE);
    }

    public static String getSpString(Context context, String key) {
        return getSpString(context, key, "");
    }

    public static String getSpString(Context context, String key, String defValue) {
        // Reading a key stored with another type throws ClassCastException, as SharedPreferences
        // does.
        return sp(context).getString(key, defValue);
    }

    public static boolean getSpBoolean(Context context, String key, boolean defValue) {
        return sp(context).getBoolean(key, defValue);
    }

    public static int getSpInt(Context context, String key) {
        // A missing int reads as 0.
        return getSpInt(context, key, 0);
    }

    public static int getSpInt(Context context, String key, int defValue) {
        return sp(context).getInt(key, defValue);
    }

    public static long getSpLong(Context context, String key, long defValue) {
        // Long has no short form; the caller always gives the default.
        return sp(context).getLong(key, defValue);
    }

    public static void saveSpString(Context context, String key, String value) {
        // Each save opens and applies its own editor, so two saves are two separate writes.
        sp(context).edit().putString(key, value).apply();
    }

    public static void saveSpBoolean(Context context, String key, boolean value) {
        sp(context).edit().putBoolean(key, value).apply();
    }

    public static void saveSpInt(Context context, String key, int value) {
        sp(context).edit().putInt(key, value).apply();
    }

    public static void saveSpLong(Context context, String key, long value) {
        sp(context).edit().putLong(key, value).apply();
    }

    /**
     * Removing a missing key changes nothing.
     */
    public static void remove(Context context, String key) {
        sp(context).edit().remove(key).apply();
    }
}
