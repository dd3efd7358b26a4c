/*
 * Holds a note's location as text: two coordinate strings and an address description that starts
 * empty rather than null. setLocationBean fills all three at once and toString labels them for
 * logging.
 */
package com.melbezo.su.smartcalendar.bean.note;

import java.io.Serializable;

/**
 * Description:每个note有个location 的字段，用来存储note对应的
 * 地点信息、经度、纬度以及地址描述addstr.
 */
public class LocationBean implements Serializable {
    public String lng;
    public String lat;
    public String addstr = "";// address description.

    public void setLocationBean(String latiude, String longitude, String addstr) {
        lng = latiude;
        lat = longitude;
        this.addstr = addstr;
    }

    @Override
    public String toString() {
        return "LocationBean{" +
                "latiude='" + lng + '\'' +
                ", longitude='" + lat + '\'' +
                ", addstr='" + addstr + '\'' +
                '}';
    }
}
