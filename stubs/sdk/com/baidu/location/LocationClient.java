package com.baidu.location;

import android.content.Context;

/**
 * Stand-in for the Baidu location SDK (see README): there is no location service here. The
 * client starts and stops, but never has a fix: a request answers NO_LOCATION, no listener is
 * called and there is no last known location.
 */
public class LocationClient {
    /** The answer to a request when no location can be had. */
    public static final int NO_LOCATION = 1;

    private boolean started;

    public LocationClient(Context context) {
    }

    public void setLocOption(LocationClientOption option) {
    }

    /**
     * The listener is dropped; the Baidu SDK would call it with each fix.
     */
    public void registerLocationListener(BDLocationListener listener) {
    }

    public void unRegisterLocationListener(BDLocationListener listener) {
    }

    public void start() {
        started = true;
    }

    public void stop() {
        started = false;
    }

    public boolean isStarted() {
        return started;
    }

    public int requestLocation() {
        return NO_LOCATION;
    }

    public BDLocation getLastKnownLocation() {
        return null;
    }
}
