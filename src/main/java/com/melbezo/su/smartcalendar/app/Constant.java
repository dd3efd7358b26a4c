/*
 * Shared app-wide values: external-storage folder paths, log tags, note status codes, repeat and
 * sort codes, colour resources, activity action names and social-login settings. Because this is
 * an interface, every field is implicitly public static final. Classes such as BaseAction
 * implement it so they can use these names without qualifying them.
 */
package com.melbezo.su.smartcalendar.app;

import android.os.Environment;

import com.melbezo.su.smartcalendar.R;

public interface Constant {

    public final String LOG_TAG = "ixdatro_note";

    /**
     * Each path is built once, when the interface is first initialized, from the external storage
     * directory. Each one ends in a slash so callers can append file names directly, and the log
     * and cache folders sit inside the root folder.
     */
    public final String StorageLocation_ROOT = Environment.getExternalStorageDirectory() + "/smartnote/";
    public final String StorageLocation_LOG = Environment.getExternalStorageDirectory() + "/smartnote/log/";
    public final String StorageLocation_IMAGE_CACHE = Environment.getExternalStorageDirectory() + "/smartnote/cache/";

    public final int RING_TIME = 20;
    public final String TAG = "ixdatro_note";
    public final String PACKAGE_NAME = "com.melbezo.su.smartcalendar";
    public final String MYPREFS = "noteSP";

    public final String TAG_IXDATRO = "ixdatro_log";
    public final String TAG_RING = "ixdatro_ring";
    public final String TAG_Database = "ixdatro_database";
    public final String TAG_Network = "ixdatro_network";
    public final String TAG_Exception = "ixdatro_exception";
    public final String TAG_WIDGET = "ixdatro_widget";
    public final String TAG_YUN = "ixdatro_yun";


    public final double JSON_VERSION = 1.3;

    /**
     * Each group below is a set of distinct int codes compared by value, so renumbering one
     * changes which branch any code holding the old number takes.
     */
    public final int NOTE_TYPE_NORMAL = 0;
    public final int NOTE_TYPE_OVER = 1;
    public final int NOTE_TYPE_DELETE = 2;
    public final int NOTE_TYPE_ARCHIVE = 3;

    public final int REPEAT_NO = 0;
    public final int REPEAT_EVERY_DAY = 1;
    public final int REPEAT_WORK_DAY = 2;
    public final int REPEAT_WEEK_DAY = 3;

    //排序方式
    public final int SORT_COLOR = 1;
    /**
     * Sort codes run from 1 to 7, while note status and repeat codes start at 0.
     */
    public final int SORT_NEW_TIME = 2;
    public final int SORT_OLD_TIME = 3;
    public final int SORT_ID = 4;
    public final int SORT_TIME_COLOR = 5;
    public final int SORT_TIME_NEW_COLOR = 6;
    public final int SORT_FREE = 7;

    /**
     * These are colour resource ids, not colour values. There are five entries, so any index used
     * on this array must be 0 to 4 or the access throws.
     */
    public final int[] NOTE_COLOR = {R.color.blue, R.color.purple, R.color.green,
            R.color.yellow, R.color.red
    };

    /**
     * Activity的action常量
     */
    public final String HTAG_START = "open_app";
    /**
     * Action names are compared as plain text, so each string must stay unique.
     */
    public final String HTAG_REG = "reg_user";
    public final String HTAG_FORGET_PWD = "forget_pwd";
    public final String HTAG_CHANGE_PWD = "change_pwd";
    public final String HTAG_ADD_NOTE = "add_note";
    public final String HTAG_STORE = "store";
    public final String HTAG_SHARE = "share";
    public final String HTAG_SETTING = "setting";
    public final String HTAG_DONATE = "open_donate";
    public final String HTAG_RING = "open_ring";
    public final String HTAG_EDIT_NOTE = "edit_note";
    public final String HTAG_RING_VIDEO = "ring_video";
    public final String HTAG_BACK_NOTE = "back_note";

    public final String SINA_APP_KEY = "YOUR_SINA_APP_KEY";

    public final String SINA_REDIRECT_URL = "http://www.notes-app.example/weibo/callback.php";

    /**
     * The scope is one comma-separated string with no spaces, joined at compile time from four
     * pieces.
     */
    public final String SINA_SCOPE =
            "email,direct_messages_read,direct_messages_write,"
                    + "friendships_groups_read,friendships_groups_write,statuses_to_me_read,"
                    + "follow_app_official_microblog,"
                    + "invitation_write";


}
