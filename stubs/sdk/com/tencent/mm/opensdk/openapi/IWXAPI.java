package com.tencent.mm.opensdk.openapi;

import android.content.Intent;

import com.tencent.mm.opensdk.modelbase.BaseReq;

/** Stand-in for the WeChat OpenSDK: the API handle the app registers and sends requests through (see README). */
public interface IWXAPI {
    boolean registerApp(String appId);

    boolean sendReq(BaseReq req);

    /** Hands the response WeChat started the app's callback activity with to the handler. */
    boolean handleIntent(Intent intent, IWXAPIEventHandler handler);
}
