package com.tencent.mm.opensdk.modelbase;

/** Stand-in for the WeChat OpenSDK: the common type of the responses WeChat hands back (see README). */
public abstract class BaseResp {
    /** 0 when the request went through, as WeChat answers; any other value is a failure. */
    public int errCode;
}
