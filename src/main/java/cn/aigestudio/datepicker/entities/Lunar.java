package cn.aigestudio.datepicker.entities;

/**
 * Lunar
 * 阴历实体类，描述阴历年，月，日的关系
 */
public class Lunar {
    /**
     * 闰月
     */
    public boolean isLeap;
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
