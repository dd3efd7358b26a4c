package cn.aigestudio.datepicker.entities;

/**
 * Stand-in for the AigeStudio date picker's Gregorian entity (the library is not available as a package;
 * see README): a Gregorian year, month (1 to 12) and day.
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
