/*
 * Keeps one Baidu location client and copies each fix into the public locationBean. init builds
 * the option set once: high accuracy, bd09ll coordinates, a five-minute scan span and addresses.
 * Each init then creates a new client, registers myLocationListener and starts it. The listener
 * overwrites latitude, longitude and address on every fix and fires a GetLocationListener once
 * before clearing it. destory unregisters, stops and drops the client, after which requestLocation
 * does nothing until init runs again.
 */
package com.melbezo.su.smartcalendar.controller;

import android.content.Context;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.melbezo.su.smartcalendar.bean.note.LocationBean;

import info.ixdatro.android.nbaselibrary.util.StringUtil;

public class BdLocationController {
    private static BdLocationController instance;
    private Context context;
    public LocationBean locationBean;
    private LocationClient locationClient = null;
    private LocationClientOption option;

    private BdLocationController(Context context) {
        this.context = context;
        locationBean = new LocationBean();
    }

    /**
     * Only the first call's context is kept; later contexts are ignored.
     */
    public static BdLocationController getInstance(Context context) {
        if (instance == null) {
            instance = new BdLocationController(context);
        }
        return instance;
    }

    private GetLocationListener getLocationListener;
    /*****
     * 实现定位回调监听
     */
    private BDLocationListener myLocationListener = new BDLocationListener() {

        @Override
        public void onReceiveLocation(BDLocation location) {
            // Null results are dropped, leaving the previous values in locationBean.
            if (location != null) {
                locationBean.setLocationBean(String.valueOf(location.getLatitude()),
                        String.valueOf(location.getLongitude()),
                        location.getAddrStr());
                if (getLocationListener != null) {
                    // The listener is cleared after one success, so a caller wanting another
                    // notification must set it again.
                    getLocationListener.success();
                    getLocationListener = null;
                }
            }
        }

    };

    public void init() {
        if (option == null) {
            option = new LocationClientOption();
            //可选，设置定位模式，默认高精度
            //LocationMode.Hight_Accuracy：高精度；
            //LocationMode. Battery_Saving：低功耗；
            //LocationMode. Device_Sensors：仅使用设备；
            option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
            //可选，设置返回经纬度坐标类型，默认gcj02
            //gcj02：国测局坐标；
            //bd09ll：百度经纬度坐标；
            //bd09：百度墨卡托坐标；
            //海外地区定位，无需设置坐标类型，统一返回wgs84类型坐标
            option.setCoorType("bd09ll");
            //可选，设置发起定位请求的间隔，int类型，单位ms
            //如果设置为0，则代表单次定位，即仅定位一次，默认为0
            //如果设置非0，需设置1000ms以上才有效
            option.setScanSpan(1000 * 60 * 5);
            option.setIsNeedAddress(true);
            option.setNeedDeviceDirect(false);
            option.setProdName("wangzheguilai");
        }
        // The option object is reused, but each init makes a new client; the previous client is
        // not stopped here.
        locationClient = new LocationClient(context);
        locationClient.setLocOption(option);
        // Runs before registration and start, so locationBean changes here only if the client
        // returns 0.
        requestLocation();
        //注册位置监听器
        locationClient.registerLocationListener(myLocationListener);
        //开始定位
        locationClient.start();
        // locationClient is always non-null at this point; a request is sent only if start() has
        // taken effect.
        if (locationClient != null && locationClient.isStarted()) {
            locationClient.requestLocation();
        }
    }

    public void destory() {
        if (locationClient != null) {
            //注销监听器并停止定位
            locationClient.unRegisterLocationListener(myLocationListener);
            locationClient.stop();
            locationClient = null;
        }
    }

    /**
     * Does nothing once destory has cleared the client. A result of 0 copies the last known
     * latitude, longitude and address into locationBean.
     */
    public void requestLocation() {
        if (locationClient != null) {
            int result = locationClient.requestLocation();
            if (result == 0) {
                locationClient.getLastKnownLocation().getLatitude();
                locationClient.getLastKnownLocation().getLongitude();
                locationClient.getLastKnownLocation().getAddrStr();
                locationBean.setLocationBean(String.valueOf(locationClient.getLastKnownLocation().getLatitude()),
                        String.valueOf(locationClient.getLastKnownLocation().getLongitude()),
                        locationClient.getLastKnownLocation().getAddrStr());
            }
        }
    }

    /**
     * init() must run first because locationClient is dereferenced. Returns true only when the
     * client is started and addstr is not empty.
     */
    public boolean isHaveLocation() {
        if (!locationClient.isStarted()) {
            return false;
        }
        return !StringUtil.isEmpty(locationBean.addstr);
    }

    /**
     * Replaces any pending listener; there is no queue.
     */
    public void setGetLocationListener(GetLocationListener getLocationListener) {
        this.getLocationListener = getLocationListener;
    }

    public interface GetLocationListener {
        void success();
    }
}
