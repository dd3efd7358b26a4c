/*
 * Plain holder for a debug entry's id, note and deleted value.
 */
package com.melbezo.su.smartcalendar.bean;

/**
 * DebugBean
 */

public class DebugBean {

    public int id;
    public String note;
    public int deleted;

}
