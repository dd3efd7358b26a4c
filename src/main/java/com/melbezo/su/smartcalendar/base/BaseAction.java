/*
 * Base for network action classes: it extends NBaseAction, takes in all three constant interfaces,
 * and supplies a session header plus a success/failure callback type.
 */
package com.melbezo.su.smartcalendar.base;

import android.content.Context;

import com.melbezo.su.smartcalendar.app.Constant;
import com.melbezo.su.smartcalendar.app.ConstantApi;
import com.melbezo.su.smartcalendar.app.ErrorInfo;
import com.melbezo.su.smartcalendar.app.MyApplication;
import com.melbezo.su.smartcalendar.app.SP;

import info.ixdatro.android.nbaselibrary.base.NBaseAction;

import java.util.HashMap;

/**
 * 联网时添加session
 */

public class BaseAction extends NBaseAction implements Constant, ConstantApi, ErrorInfo {

    /**
     * Builds a new map on each call, holding a Cookie header that carries the stored user_session
     * value as PHPSESSID, so each request sends the session saved at that moment.
     */
    public static HashMap<String, String> getSession() {
        HashMap<String, String> header = new HashMap<>();
        header.put("Cookie", "PHPSESSID=" + SP.getSpString(getContext(), "user_session"));
        return header;

    }


    public interface ActionSuccessResponse<T> {

        void success(T data);

        void failure(int code, String msg);

    }

    /**
     * Uses the application context, so static members need no activity.
     */
    protected static Context getContext() {
        return MyApplication.getContext();
    }

}
