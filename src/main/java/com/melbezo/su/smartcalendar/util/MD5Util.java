/*
 * Both hash methods call the same encodePassword function, so they always give the same result.
 * checkPassword reads back the whole file that SystemUtil.writePwdToData wrote and compares it
 * with the given text.
 */
package com.melbezo.su.smartcalendar.util;

import com.melbezo.su.smartcalendar.app.MyApplication;
import com.melbezo.su.smartcalendar.tools.StringToolsKt;
import com.melbezo.su.smartcalendar.util.system.SystemUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

/**
 * The old version's hashes: upper-case MD5 hex of the UTF-8 text (String.encodePassword).
 */
public class MD5Util {

    public static String MD5(String str) {
        return StringToolsKt.encodePassword(str);
    }

    /**
     * The lock pattern's hash.
     */
    public static String getNewMd5(String str) {
        return StringToolsKt.encodePassword(str);
    }

    /**
     * True when the stored lock hash matches the copy SystemUtil.writePwdToData kept in the app's
     * data folder.
     */
    public static boolean checkPassword(String password) {
        File file = new File(MyApplication.getContext().getFilesDir(), SystemUtil.PWD_FILE);
        try {
            FileInputStream in = new FileInputStream(file);
            // The buffer is as large as the file, and the whole file is read in one call.
            byte[] bytes = new byte[(int) file.length()];
            int read = in.read(bytes);
            in.close();
            // True only when that one read filled the buffer and the text matches exactly; a
            // missing file throws an IOException here and the method returns false.
            return read == bytes.length && new String(bytes, "UTF-8").equals(password);
        } catch (IOException e) {
            return false;
        }
    }
}
