package com.tencent.mm.opensdk.openapi;

import android.content.Context;
import android.content.Intent;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbiz.SubscribeMessage;

/**
 * Stand-in for the WeChat OpenSDK (see README): WeChat is never installed here, so the API it
 * creates registers nothing and sends no request; both calls answer false, as the SDK does when
 * WeChat is missing. handleIntent reads a subscription response from the intent WeChat starts the
 * app's callback activity with, in this stand-in's own form: the extra "wx_resp" = "subscribe",
 * with "wx_resp_err_code" (int), "wx_resp_open_id" and "wx_resp_action" ("confirm" or "cancel").
 */
public class WXAPIFactory {
    public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
        return new IWXAPI() {
            @Override
            public boolean registerApp(String id) {
                return false;
            }

            @Override
            public boolean sendReq(BaseReq req) {
                return false;
            }

            @Override
            public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
                if (intent == null || !"subscribe".equals(intent.getStringExtra("wx_resp"))) return false;
                SubscribeMessage.Resp resp = new SubscribeMessage.Resp();
                // An absent error code reads as -1, so only an explicit 0 counts as success.
                resp.errCode = intent.getIntExtra("wx_resp_err_code", -1);
                resp.openId = intent.getStringExtra("wx_resp_open_id");
                resp.action = intent.getStringExtra("wx_resp_action");
                handler.onResp(resp);
                return true;
            }
        };
    }
}
