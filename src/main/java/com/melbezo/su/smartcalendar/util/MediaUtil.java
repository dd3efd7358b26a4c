/*
 * Asks the media store for every external audio entry's id and title, sorted by title. Each row
 * becomes a MediaFile whose url is the entry's content URI.
 */
package com.melbezo.su.smartcalendar.util;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import com.melbezo.su.smartcalendar.bean.MediaFile;

import java.util.ArrayList;

/**
 * The old version's media scan: the device's audio files.
 */
public class MediaUtil {

    /**
     * Built eagerly and never changed; the instance keeps no state between scans.
     */
    private static final MediaUtil INSTANCE = new MediaUtil();

    private MediaUtil() {
    }

    public static MediaUtil getInstance() {
        return INSTANCE;
    }

    /**
     * Every audio file the media store knows, by title. Empty when it cannot be read.
     */
    public ArrayList<MediaFile> scanMediaRes(Context context) {
        ArrayList<MediaFile> files = new ArrayList<>();
        Cursor cursor = null;
        try {
            // Only the id and the title are asked for, so the columns are read by index 0 and 1
            // below.
            cursor = context.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                    new String[]{MediaStore.Audio.Media._ID, MediaStore.Audio.Media.TITLE},
                    null, null, MediaStore.Audio.Media.TITLE);
            // A null cursor ends the loop at once and leaves the list empty.
            while (cursor != null && cursor.moveToNext()) {
                MediaFile file = new MediaFile();
                // For example, id 42 gives the audio content URI followed by "/42".
                file.url = ContentUris.withAppendedId(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, cursor.getLong(0)).toString();
                file._title = cursor.getString(1);
                files.add(file);
            }
        } catch (RuntimeException e) {
            LogHelper.logException(e);
        } finally {
            // The cursor is closed on every path, including after a failure.
            if (cursor != null) {
                cursor.close();
            }
        }
        return files;
    }
}
