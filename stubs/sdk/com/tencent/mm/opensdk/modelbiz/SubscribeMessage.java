package com.tencent.mm.opensdk.modelbiz;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;

/** Stand-in for the WeChat OpenSDK: the one-time subscription-message request and its response (see README). */
public class SubscribeMessage {
    public static class Req extends BaseReq {
        public int scene;
        public String templateID;
    }

    public static class Resp extends BaseResp {
        /** The subscribing user's openid, which the push record is sent to. */
        public String openId;
        /** "confirm" when the user allowed the message, "cancel" when not. */
        public String action;
    }
}
