package com.sina.weibo.sdk.auth;

import android.os.Bundle;

/**
 * Stand-in for the Sina Weibo SDK (see README): an OAuth 2 token read from the values a sign-in
 * answers with (access_token, uid, expires_in in seconds). The stand-in's sign-in never answers
 * with any.
 */
public class Oauth2AccessToken {
    private String token = "";
    private String uid = "";
    private long expiresAt;

    public static Oauth2AccessToken parseAccessToken(Bundle values) {
        Oauth2AccessToken accessToken = new Oauth2AccessToken();
        if (values != null) {
            accessToken.token = values.getString("access_token", "");
            accessToken.uid = values.getString("uid", "");
            accessToken.expiresAt = System.currentTimeMillis()
                    + Long.parseLong(values.getString("expires_in", "0")) * 1000;
        }
        return accessToken;
    }

    public boolean isSessionValid() {
        return !token.isEmpty() && System.currentTimeMillis() < expiresAt;
    }

    public String getToken() {
        return token;
    }

    public String getUid() {
        return uid;
    }
}
