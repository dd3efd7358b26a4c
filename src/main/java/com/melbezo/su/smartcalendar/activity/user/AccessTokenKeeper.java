/*
 * Writes a sign-in token's uid and token string to a private preferences file, overwriting the
 * earlier pair.
 */
package com.melbezo.su.smartcalendar.activity.user;

import android.content.Context;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;

/**
 * Keeps the signed-in Weibo token and uid in preferences of their own.
 */
public class AccessTokenKeeper {

    private static final String PREFERENCES_NAME = "com_weibo_sdk_android";

    public static void writeAccessToken(Context context, Oauth2AccessToken token) {
        // apply writes to disk in the background; readers of the same file see the values at once.
        context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE).edit()
                .putString("uid", token.getUid())
                .putString("access_token", token.getToken())
                .apply();
    }
}
