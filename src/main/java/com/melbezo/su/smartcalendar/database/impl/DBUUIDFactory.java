/*
 * Built on the first call to getQueryDataImpl and kept for the life of the process; the class lock
 * makes concurrent first calls share one instance.
 */
package com.melbezo.su.smartcalendar.database.impl;

/**
 * The old layer's uuid-keyed lookups, one shared instance, made on first use.
 */
public class DBUUIDFactory {
    private static QueryDataUUIDImpl queryDataImpl;

    public static synchronized QueryDataUUIDImpl getQueryDataImpl() {
        if (queryDataImpl == null) {
            queryDataImpl = new QueryDataUUIDImpl();
        }
        return queryDataImpl;
    }
}
