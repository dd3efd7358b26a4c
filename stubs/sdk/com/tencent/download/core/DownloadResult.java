package com.tencent.download.core;

/**
 * Stand-in for the Tencent COS download SDK (see README): how a download ended. Code 0 is done,
 * and path is the local file.
 */
public class DownloadResult {
    private final int errorCode;
    private final String message;
    private final String path;

    public DownloadResult(int errorCode, String message, String path) {
        this.errorCode = errorCode;
        this.message = message;
        this.path = path;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getMessage() {
        return message;
    }

    public String getPath() {
        return path;
    }
}
