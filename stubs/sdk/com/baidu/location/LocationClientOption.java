package com.baidu.location;

/**
 * Stand-in for the Baidu location SDK (see README): the options of a location request. The
 * stand-in finds no location, so none of them changes anything.
 */
public class LocationClientOption {
    /**
     * One mode here; Baidu's enum also has Battery_Saving and Device_Sensors.
     */
    public enum LocationMode {
        Hight_Accuracy
    }

    public void setLocationMode(LocationMode mode) {
    }

    public void setCoorType(String coorType) {
    }

    public void setScanSpan(int scanSpan) {
    }

    public void setIsNeedAddress(boolean needAddress) {
    }

    public void setNeedDeviceDirect(boolean needDeviceDirect) {
    }

    public void setProdName(String prodName) {
    }
}
