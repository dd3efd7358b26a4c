/*
 * Holds one record of the sync table, plus the note's serialized JSON in data when the record is
 * uploaded. Only the annotated fields are written by a Gson built with
 * excludeFieldsWithoutExposeAnnotation.
 */
package com.melbezo.su.smartcalendar.account.sync;

import com.google.gson.annotations.Expose;

public class AppSyncBean {
    // 本地备忘录的数据data
    @Expose
    public String data;
    //备忘录的id
    @Expose
    public String nid;
    //备忘录的数据唯一值
    @Expose
    public String uuid;
    public int version;
    @Expose
    public int status;


    /**
     * @param nid     本地的备忘录
     * @param uuid    AppSyncBean的数据唯一值
     * @param version 一般不用
     * @param status  状态 0 新增或修改, 1 删除
     */
    public AppSyncBean(String nid, String uuid, int version, int status) {
        this.nid = nid;
        this.uuid = uuid;
        this.version = version;
        this.status = status;
    }

    /**
     * Used by AppProviderUtil queries, which then set the fields from cursor columns.
     */
    public AppSyncBean() {
    }

    @Override
    public String toString() {
        return "AppSyncBean{" +
                "nid='" + nid + '\'' +
                ", uuid='" + uuid + '\'' +
                ", version=" + version +
                ", status=" + status +
                ", data=" + data +
                '}';
    }
}
