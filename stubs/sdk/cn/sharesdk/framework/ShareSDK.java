package cn.sharesdk.framework;

import android.content.Context;

/**
 * Stand-in for ShareSDK (see README): there is no share service here, so there is nothing to set
 * up.
 */
public class ShareSDK {
    /**
     * The body is empty here, unlike the real initSDK, which sets ShareSDK up.
     */
    public static void initSDK(Context context) {
    }
}
