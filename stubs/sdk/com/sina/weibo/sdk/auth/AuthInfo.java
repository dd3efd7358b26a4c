package com.sina.weibo.sdk.auth;

import android.content.Context;

/**
 * Stand-in for the Sina Weibo SDK (see README): the app's Weibo registration. Weibo is never
 * available here, so nothing reads it.
 */
public class AuthInfo {
    public AuthInfo(Context context, String appKey, String redirectUrl, String scope) {
    }
}
