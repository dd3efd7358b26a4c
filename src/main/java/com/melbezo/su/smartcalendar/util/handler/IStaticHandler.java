/*
 * Declares a single callback that receives an Android Message for handling.
 */
package com.melbezo.su.smartcalendar.util.handler;

import android.os.Message;

public interface IStaticHandler {
    void handleMessage(Message msg);
}
