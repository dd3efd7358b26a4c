/*
 * Fields for one backup entry. type defaults to "server", and toString prints every field except
 * type.
 */
package com.melbezo.su.smartcalendar.bean;

/**
 * 备份数据bean
 */

public class BackupDataBean {

    public int id;
    public int time;
    public int num;
    public float size;
    public int downnum;
    public String type = "server";

    @Override
    public String toString() {
        return "BackupDataBean{"
                + "id=" + id
                + ", time=" + time
                + ", num=" + num
                + ", size=" + size
                + ", downnum=" + downnum
                + '}';
    }
}
