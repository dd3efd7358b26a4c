/*
 * Image path and data pair; the one-argument constructor sets the path to an empty string, not
 * null.
 */
package com.melbezo.su.smartcalendar.bean;

/**
 * 添加图片数据的bean
 */

public class AddImageBean {

    public String filePath;

    public String fileData = "";


    public AddImageBean(String fileData) {
        this.filePath = "";
        this.fileData = fileData;
    }

    public AddImageBean(String filePath, String fileData) {
        this.filePath = filePath;
        this.fileData = fileData;
    }
}
