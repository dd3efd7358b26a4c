package com.qq.e.comm.managers.setting;

/**
 * Stand-in for the Tencent GDT ad SDK (see README): the stand-in serves no ads, so the
 * personalised-ads state the settings screen passes has nothing to change.
 */
public class GlobalSetting {
    public static void setPersonalizedState(int state) {
    }
}
