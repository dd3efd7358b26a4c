/*
 * Stores each key's text as a UTF-8 file named after the key, inside a "ZtCache" folder in the
 * cache directory. It keeps nothing in memory, so every instance reads and writes the same files.
 */
package com.melbezo.su.smartcalendar.util;

import android.content.Context;

import java.io.File;
import java.io.IOException;

/**
 * The old version's small text cache: one file per key in the app's cache folder.
 */
public class ZtCache {

    private final File dir;

    private ZtCache(File dir) {
        this.dir = dir;
    }

    public static ZtCache get(Context context) {
        // Each call makes a new instance over the same folder.
        return new ZtCache(new File(context.getCacheDir(), "ZtCache"));
    }

    public void put(String key, String value) {
        try {
            // The folder is created on the first write, and a failed write is only logged.
            FileUtiles.writeTextFile(new File(dir, key), value);
        } catch (IOException e) {
            LogHelper.logException(e);
        }
    }

    /**
     * null when nothing is cached under key.
     */
    public String getAsString(String key) {
        File file = new File(dir, key);
        // A missing entry returns null without logging; only a read that fails is logged.
        if (!file.isFile()) {
            return null;
        }
        try {
            return FileUtiles.readTextFile(file);
        } catch (IOException e) {
            LogHelper.logException(e);
            return null;
        }
    }
}
