package com.sina.weibo.sdk.auth.sso;

import android.app.Activity;
import android.content.Intent;

import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.exception.WeiboException;

/**
 * Stand-in for the Sina Weibo SDK (see README): Weibo is never available here, so a sign-in
 * reports that through the listener's onWeiboException and no Weibo screen ever answers.
 */
public class SsoHandler {
    /** Told when a Weibo sign-in is asked for. */
    public static final String NOT_AVAILABLE = "未安装微博或微博不可用，无法使用微博登录";

    public SsoHandler(Activity activity, AuthInfo authInfo) {
    }

    public void authorize(WeiboAuthListener listener) {
        // The failure comes before authorize returns; the SDK would open Weibo's sign-in instead.
        listener.onWeiboException(new WeiboException(NOT_AVAILABLE));
    }

    /** No Weibo screen ever answers, so there is no result to read. */
    public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
    }
}
