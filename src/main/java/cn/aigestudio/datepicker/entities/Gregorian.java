package cn.aigestudio.datepicker.entities;

/**
 * Gregorian
 * 公历实体类，描述公历年，月，日
 */
public class Gregorian {
    /**
     * 日
     */
    public int day;
    /**
     * 月
     */
    public int month;
    /**
     * 年
     */
    public int year;
}
