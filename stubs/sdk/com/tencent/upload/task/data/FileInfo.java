package com.tencent.upload.task.data;

/**
 * Stand-in for the Tencent COS upload SDK (see README): an uploaded file. url is
 * "cos://bucket/remote/path"; its path is what a download of the file asks for.
 */
public class FileInfo {
    public String url;

    public FileInfo(String url) {
        this.url = url;
    }
}
