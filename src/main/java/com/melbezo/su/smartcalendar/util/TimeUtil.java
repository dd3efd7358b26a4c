/*
 * Static helpers that pass time formatting and weekday names to FormatUtilsKtKt and DateBean.
 */
package com.melbezo.su.smartcalendar.util;

import com.melbezo.su.smartcalendar.bean.note.DateBean;

import app.util2.FormatUtilsKtKt;

/**
 * The old version's time texts.
 */
public class TimeUtil {

    public static String getFormatTime(long time, String format) {
        return FormatUtilsKtKt.formatDateWithPattern(time, format);
    }

    /**
     * time is epoch milliseconds as text.
     */
    public static String getFormatTime(String time, String format) {
        // Text that is not a whole number makes parseLong throw NumberFormatException.
        return getFormatTime(Long.parseLong(time), format);
    }

    /**
     * dayOfWeek as Calendar.DAY_OF_WEEK gives it (1 = Sunday).
     */
    public static String getWeek(int dayOfWeek) {
        return new DateBean().getWeek(dayOfWeek);
    }
}
