/*
 * Thin static wrappers over android.util.Log at the error, info and warning levels.
 */
package com.melbezo.su.smartcalendar.util;

import android.util.Log;

import com.melbezo.su.smartcalendar.app.Constant;

/**
 * The old version's logging helper, on android.util.Log.
 */
public class LogHelper {

    public static void Log_E(String tag, String msg) {
        // String.valueOf turns a null message into the text "null".
        Log.e(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        // Same as Log_E, under a shorter name.
        Log_E(tag, msg);
    }

    public static void Log_I(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void Log_W(String tag, String msg) {
        Log.w(tag, String.valueOf(msg));
    }

    /**
     * Logs the stack trace under Constant.TAG_Exception.
     */
    public static void logException(Throwable e) {
        Log.e(Constant.TAG_Exception, Log.getStackTraceString(e));
    }
}
