package com.tencent.mm.opensdk.modelbase;

/** Stand-in for the WeChat OpenSDK: the common type of the requests sent through IWXAPI (see README). */
public abstract class BaseReq {
}
