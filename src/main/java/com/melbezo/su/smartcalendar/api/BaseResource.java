/*
 * Holds one server answer: a status code, a message and a typed payload; isSuccess compares the
 * code with ResourceImpl's SUCCESS_CODE.
 */
package com.melbezo.su.smartcalendar.api;

import com.melbezo.su.smartcalendar.network.ResourceImpl;

/**
 * The envelope of every answer of the app's server: {code, msg, data}; code 0 is success.
 */
public class BaseResource<T> implements ResourceImpl<T> {
    /**
     * Left unset, it keeps Java's default 0.
     */
    private int code;
    private String msg;
    /**
     * Nothing here requires data to be set, so it may be null.
     */
    private T data;

    @Override
    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }

    @Override
    public boolean isSuccess() {
        return code == SUCCESS_CODE;
    }
}
