/*
 * Reads and writes whole files as bytes or as UTF-8 text. Picture bytes are stored under a name in
 * the context's cache folder. The picture methods log I/O failures and do not throw them, while
 * the text methods pass them on to the caller.
 */
package com.melbezo.su.smartcalendar.util;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * The old version's file helper: UTF-8 text files, and cached picture bytes kept by name in the
 * app's cache folder.
 */
public class FileUtiles {

    public static String readTextFile(File file) throws IOException {
        return new String(readBytes(file), "UTF-8");
    }

    public static void writeTextFile(File file, String text) throws IOException {
        writeBytes(file, text.getBytes("UTF-8"));
    }

    public static void saveBitmap(String name, byte[] bytes, Context context) {
        try {
            // A failed write is only logged, so the caller cannot tell whether it worked.
            writeBytes(imageFile(name, context), bytes);
        } catch (IOException e) {
            LogHelper.logException(e);
        }
    }

    public static boolean isBitmap(String name, Context context) {
        // A folder with the same name returns false.
        return imageFile(name, context).isFile();
    }

    /**
     * The cached bytes, or null when they cannot be read.
     */
    public static byte[] readPicture(String name, Context context) {
        try {
            return readBytes(imageFile(name, context));
        } catch (IOException e) {
            LogHelper.logException(e);
            return null;
        }
    }

    private static File imageFile(String name, Context context) {
        // The name is taken as a path below the cache folder, so a name with separators ends up in
        // a subfolder.
        return new File(context.getCacheDir(), name);
    }

    private static byte[] readBytes(File file) throws IOException {
        InputStream in = new FileInputStream(file);
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            // Reads in 8 KB chunks until read returns -1, so a file of any length is read
            // completely.
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        } finally {
            // The stream is closed even when a read fails.
            in.close();
        }
    }

    private static void writeBytes(File file, byte[] bytes) throws IOException {
        File dir = file.getParentFile();
        if (dir != null && !dir.exists()) {
            // Creates missing parent folders, such as a subfolder made by a name with separators.
            dir.mkdirs();
        }
        // Opening the file cuts any existing content, so the new bytes replace the old ones.
        FileOutputStream out = new FileOutputStream(file);
        try {
            out.write(bytes);
        } finally {
            out.close();
        }
    }
}
