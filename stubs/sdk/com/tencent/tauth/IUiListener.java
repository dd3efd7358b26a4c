package com.tencent.tauth;

/** Stand-in for the Tencent QQ Connect SDK (see README): the callbacks of a QQ request. */
public interface IUiListener {
    void onComplete(Object response);

    void onError(UiError error);

    void onCancel();

    /** Never called here; a listener may leave it out. */
    default void onWarning(int code) {
    }
}
