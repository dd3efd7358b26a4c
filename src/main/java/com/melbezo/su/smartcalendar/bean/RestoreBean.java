/*
 * Restore content, with a source that defaults to "cos".
 */
package com.melbezo.su.smartcalendar.bean;

/**
 * 备份数据的复原
 */

public class RestoreBean {

    public String from = "cos";
    public String content;

}
