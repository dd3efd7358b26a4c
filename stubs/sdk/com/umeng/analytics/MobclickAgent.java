package com.umeng.analytics;

import android.content.Context;

/**
 * Stand-in for the Umeng analytics SDK (see README): there is no analytics service here, so
 * events, page visits, sign-ins and error reports are taken and recorded nowhere.
 */
public class MobclickAgent {
    public static void onResume(Context context) {
    }

    public static void onEvent(Context context, String eventId) {
    }

    public static void onProfileSignIn(String provider, String userId) {
    }

    public static void onProfileSignOff() {
    }

    public static void reportError(Context context, String error) {
    }
}
