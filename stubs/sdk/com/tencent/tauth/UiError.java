package com.tencent.tauth;

/** Stand-in for the Tencent QQ Connect SDK (see README): the error a QQ request reports. */
public class UiError {
    /**
     * Only the message here; QQ Connect's UiError also carries errorCode and errorDetail.
     */
    public final String errorMessage;

    public UiError(String errorMessage) {
        this.errorMessage = errorMessage;
    }
}
