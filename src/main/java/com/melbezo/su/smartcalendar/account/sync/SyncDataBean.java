/*
 * Holds one server sync response: the version ServerSyncAction stores after applying it, the
 * success value passed to the list refresh, and the entries to apply.
 */
package com.melbezo.su.smartcalendar.account.sync;

import java.util.ArrayList;

public class SyncDataBean {
    public int version = -1;
    public int devices = 1;
    public int success = 0;
    public ArrayList<AppSyncBean> sync = new ArrayList<>();

    @Override
    public String toString() {
        return "SyncDataBean{" +
                "version=" + version +
                ", devices=" + devices +
                ", success=" + success +
                ", list=" + sync +
                '}';
    }
}
