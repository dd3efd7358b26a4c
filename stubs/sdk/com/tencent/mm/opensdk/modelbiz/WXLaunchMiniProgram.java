package com.tencent.mm.opensdk.modelbiz;

import com.tencent.mm.opensdk.modelbase.BaseReq;

/** Stand-in for the WeChat OpenSDK: the request that opens a mini program (see README). */
public class WXLaunchMiniProgram {
    public static class Req extends BaseReq {
        public String userName;
        public String path;
        /** 0 release, 1 trial, 2 preview. */
        public int miniprogramType;
    }
}
