package com.baidu.location;

/**
 * Stand-in for the Baidu location SDK (see README): told of each fix; the stand-in has none.
 */
public interface BDLocationListener {
    void onReceiveLocation(BDLocation location);
}
