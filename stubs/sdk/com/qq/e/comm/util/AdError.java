package com.qq.e.comm.util;

/** Stand-in for the Tencent GDT ad SDK: the error a stand-in banner reports with onNoAD (see README). */
public class AdError {
    /**
     * No getters here, unlike the GDT class's getErrorCode and getErrorMsg.
     */
    private final int errorCode;
    private final String errorMsg;

    public AdError(int errorCode, String errorMsg) {
        this.errorCode = errorCode;
        this.errorMsg = errorMsg;
    }
}
