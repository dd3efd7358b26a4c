package com.tencent.mm.opensdk.openapi;

import com.tencent.mm.opensdk.modelbase.BaseResp;

/** Stand-in for the WeChat OpenSDK: receives the responses IWXAPI.handleIntent reads (see README). */
public interface IWXAPIEventHandler {
    /**
     * Only onResp here; WeChat's handler also declares onReq.
     */
    void onResp(BaseResp resp);
}
