/*
 * Keeps one text draft under key "draft" in the "draftSP" SharedPreferences file. save overwrites
 * it and delete removes it; both apply asynchronously. get returns "" when nothing is stored, and
 * exist is true only for a non-empty draft.
 */
package com.melbezo.su.smartcalendar.controller;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

import com.melbezo.su.smartcalendar.app.MyApplication;

import info.ixdatro.android.nbaselibrary.util.StringUtil;

public class DraftController {
    private static DraftController instance;
    public static int __sdkLevel = Build.VERSION.SDK_INT;

    @SuppressLint("NewApi")
    public static final int mode = __sdkLevel > 10 ? Context.MODE_MULTI_PROCESS : 0;
    private static final String MYPREFS = "draftSP";
    private static final String KEY = "draft";
    private SharedPreferences mySharedPreferences;

    public static DraftController getInstance() {
        if (instance == null) {
            instance = new DraftController();
        }
        return instance;
    }

    public DraftController() {
        mySharedPreferences = MyApplication.getAppContext().getSharedPreferences(MYPREFS, mode);
    }

    public void save(String draft) {
        SharedPreferences.Editor ed = mySharedPreferences.edit();
        ed.putString(KEY, draft);
        // apply updates memory at once and writes to disk in the background, so get sees the new
        // value straight away.
        ed.apply();
    }

    public void delete() {
        SharedPreferences.Editor ed = mySharedPreferences.edit();
        ed.remove(KEY);
        ed.apply();
    }

    public String get() {
        return mySharedPreferences.getString(KEY, "");
    }

    public boolean exist() {
        // A saved empty string counts as no draft.
        return !StringUtil.isEmpty(get());
    }
}
