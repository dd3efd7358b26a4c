/*
 * Gives the widget's collection view a WidgetRemoteViewsFactory built on the application context,
 * whatever the intent holds.
 */
package com.melbezo.su.smartcalendar.widgets

import android.content.Intent
import android.widget.RemoteViewsService
import app.widget.WidgetRemoteViewsFactory

class NoteListService : RemoteViewsService() {

    override fun onGetViewFactory(intent: Intent?): RemoteViewsFactory {
        return WidgetRemoteViewsFactory(applicationContext)
    }

}
