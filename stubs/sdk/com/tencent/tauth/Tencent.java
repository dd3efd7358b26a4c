package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.tencent.connect.QQToken;

/**
 * Stand-in for the Tencent QQ Connect SDK (see README): QQ is never available here, so a login
 * reports that through the listener's onError and no QQ session is ever opened. It keeps only what
 * the app hands it (access token, open id) and answers the session check from that.
 */
public class Tencent {
    /** Shown when a QQ sign-in is asked for. */
    public static final String NOT_AVAILABLE = "未安装 QQ 或 QQ 不可用，无法使用 QQ 登录";

    private final QQToken token = new QQToken();

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent();
    }

    public static void setIsPermissionGranted(boolean granted) {
    }

    /** No QQ screen ever answers, so there is no result to hand to the listener. */
    public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
        return false;
    }

    /** The result of a QQ screen: none ever answers here, so the listener is not called. */
    public static void handleResultData(Intent data, IUiListener listener) {
    }

    public int login(Activity activity, String scope, IUiListener listener) {
        // The error comes before login returns and no QQ screen opens, where the SDK would start
        // QQ's sign-in.
        listener.onError(new UiError(NOT_AVAILABLE));
        return -1;
    }

    public void logout(Context context) {
        token.accessToken = null;
        token.openId = null;
    }

    public boolean isSessionValid() {
        return token.accessToken != null && token.openId != null
                && System.currentTimeMillis() < token.expiresAt;
    }

    /** expiresIn: seconds from now. */
    public void setAccessToken(String accessToken, String expiresIn) {
        token.accessToken = accessToken;
        token.expiresAt = System.currentTimeMillis() + Long.parseLong(expiresIn) * 1000;
    }

    public String getOpenId() {
        return token.openId;
    }

    public void setOpenId(String openId) {
        token.openId = openId;
    }

    public QQToken getQQToken() {
        return token;
    }
}
