/*
 * Represents one calendar day as year, 1-based month and day, taken from now, a Gregorian value,
 * plain numbers or a Calendar. Each constructor sets the three numbers and then calls init, whose
 * calendar field feeds getWeek, toString and getWorkDays, while getTime and getDate build a fresh
 * Calendar on each call.
 */
package com.melbezo.su.smartcalendar.bean.note;

import cn.aigestudio.datepicker.entities.Gregorian;

import com.google.gson.annotations.Expose;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DateBean implements Serializable {
    @Expose
    public int year, month, day;
    public Calendar calendar;

    public DateBean() {
        Calendar ca = Calendar.getInstance();
        year = ca.get(Calendar.YEAR);
        month = ca.get(Calendar.MONTH) + 1;
        day = ca.get(Calendar.DAY_OF_MONTH);
        init();
    }

    public DateBean(Gregorian g) {
        year = g.year;
        month = g.month;
        day = g.day;
        init();
    }

    public DateBean(int year, int month, int day) {
        this.year = year;
        this.month = month;
        this.day = day;
        init();
    }

    public DateBean(Calendar ca) {
        year = ca.get(Calendar.YEAR);
        month = ca.get(Calendar.MONTH) + 1;
        day = ca.get(Calendar.DAY_OF_MONTH);
        init();
    }

    /**
     * Keeps the current time of day; month - 1 maps to Calendar's zero-based months.
     */
    private void init() {
        calendar = Calendar.getInstance();
        calendar.set(year, month - 1, day);
    }

    public Date getTime() {
        Calendar ca = Calendar.getInstance();
        ca.set(year, month - 1, day, 1, 1, 1);
        return ca.getTime();
    }

    /**
     * set leaves the current milliseconds in place, and / 1000 * 1000 drops them, so 01:01:01.734
     * becomes 01:01:01.000.
     */
    public long getDate() {
        Calendar ca = Calendar.getInstance();
        ca.set(year, month - 1, day, 1, 1, 1);
        return ca.getTimeInMillis() / 1000 * 1000;
    }

    public String getWeek() {
        return getWeek(calendar.get(Calendar.DAY_OF_WEEK));
    }

    /**
     * tag follows Calendar.DAY_OF_WEEK, 1 for Sunday through 7 for Saturday; index 0 is an unused
     * empty slot and values above 7 throw.
     */
    public String getWeek(int tag) {
        String[] week = new String[]{"", "周日", "周一", "周二", "周三", "周四", "周五", "周六"};
        return week[tag];
    }

    @Override
    public String toString() {
        return year + "年" + month + "月" + day + "日 " + getWeek();
    }

    public String getWorkDays() {
        SimpleDateFormat sdf = new SimpleDateFormat(
                "yyyy年MM月dd日");
        String setDateString = sdf.format(calendar.getTime());
        // Subtracts day numbers taken by integer division of epoch milliseconds, so the count
        // changes at each day boundary rather than after a full 24 hours.
        long days = calendar.getTimeInMillis() / (1000 * 60 * 60 * 24) - System.currentTimeMillis() / (1000 * 60 * 60 * 24);
        String str;

        if (days < 0) {
            str = "已过";
            days = days * -1;
        } else if (days == 0) {
            str = "";

        } else {
            str = "还有";

        }
        String getTiemString = "距" + setDateString + str + days + "天";
        return getTiemString;

    }

}
