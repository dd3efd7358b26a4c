package com.melbezo.su.smartcalendar.activity.user.sina;

import android.content.Context;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.net.RequestListener;

/**
 * Stand-in for the Sina Weibo open API's users client (see README): asks Weibo for a user's profile
 * (users/show) with the signed-in token. Weibo is never available here, so the answer is always that.
 */
public class UsersAPI {

    public UsersAPI(Context context, String appKey, Oauth2AccessToken accessToken) {
    }

    public void show(long uid, RequestListener listener) {
        // Fails before show returns; no request is sent.
        listener.onWeiboException(new WeiboException(SsoHandler.NOT_AVAILABLE));
    }
}
