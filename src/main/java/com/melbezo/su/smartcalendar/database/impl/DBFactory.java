/*
 * Each getter builds its object on the first call and returns the same object after that. The
 * class lock makes concurrent first calls share a single instance. Nothing is ever reset, so the
 * objects live as long as the process.
 */
package com.melbezo.su.smartcalendar.database.impl;

/**
 * The old layer's database operations, one shared instance of each, made on first use.
 */
public class DBFactory {
    /**
     * Read and written only inside the synchronized getters, so the fields need no volatile.
     */
    private static QueryDataImpl queryDataImpl;
    private static InsertDataImpl insertDataImpl;
    private static UpdateDataImpl updateDataImpl;
    private static DeleteDataImpl deleteDataImpl;
    private static SyncDataImpl syncDataImpl;

    public static synchronized QueryDataImpl getQueryDataImpl() {
        if (queryDataImpl == null) {
            queryDataImpl = new QueryDataImpl();
        }
        return queryDataImpl;
    }

    public static synchronized InsertDataImpl getInsertDatabaseImpl() {
        if (insertDataImpl == null) {
            insertDataImpl = new InsertDataImpl();
        }
        return insertDataImpl;
    }

    public static synchronized UpdateDataImpl getUpdateDataInterf() {
        if (updateDataImpl == null) {
            updateDataImpl = new UpdateDataImpl();
        }
        return updateDataImpl;
    }

    public static synchronized DeleteDataImpl getDeleteDataImpl() {
        if (deleteDataImpl == null) {
            deleteDataImpl = new DeleteDataImpl();
        }
        return deleteDataImpl;
    }

    public static synchronized SyncDataImpl getSyncDataInter() {
        if (syncDataImpl == null) {
            syncDataImpl = new SyncDataImpl();
        }
        return syncDataImpl;
    }
}
