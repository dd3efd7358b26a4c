package com.tencent.connect;

/** Stand-in for the Tencent QQ Connect SDK (see README): the QQ session a Tencent instance holds. */
public class QQToken {
    public String accessToken;
    public String openId;
    public long expiresAt;
}
