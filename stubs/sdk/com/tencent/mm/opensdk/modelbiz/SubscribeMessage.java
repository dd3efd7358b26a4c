package com.tencent.mm.opensdk.modelbiz;

import com.tencent.mm.opensdk.modelbase.BaseReq;

/** Stand-in for the WeChat OpenSDK: the one-time subscription-message request (see README). */
public class SubscribeMessage {
    public static class Req extends BaseReq {
        public int scene;
        public String templateID;
    }
}
