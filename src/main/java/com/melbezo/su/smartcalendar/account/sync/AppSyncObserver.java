/*
 * Turns every change notification on the watched content into a sync request, whatever its source,
 * since selfChange is ignored.
 */
package com.melbezo.su.smartcalendar.account.sync;

import android.database.ContentObserver;
import android.os.Handler;

/**
 * Watches the sync queue (AppNoteProvider): every queued change of a note asks for a sync, which
 * AppSyncUtil lets through only when its own checks (interval, setting, login, network) allow.
 */
public class AppSyncObserver extends ContentObserver {

    /**
     * The handler's thread is where onChange runs.
     */
    public AppSyncObserver(Handler handler) {
        super(handler);
    }

    @Override
    public void onChange(boolean selfChange) {
        AppSyncUtil.sync(false);
    }
}
