package com.sina.weibo.sdk.exception;

/**
 * Stand-in for the Sina Weibo SDK (see README): a failed Weibo call.
 */
public class WeiboException extends RuntimeException {
    public WeiboException(String message) {
        super(message);
    }
}
