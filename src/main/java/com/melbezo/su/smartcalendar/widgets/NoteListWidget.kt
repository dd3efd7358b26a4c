/*
 * Drives the home-screen note list widget. buildRemoteViews assembles the background, the buttons
 * and the list adapter, and onUpdate pushes the result to every widget instance. Row taps come
 * back here as click_note broadcasts through the list's pending intent template. onReceive then
 * either opens the note through a navigation deep link or sends the user to WelcomeActivity,
 * depending on the password settings in AppConfig. Two further actions let the app reload the list
 * data or rebuild the whole layout after the transparency setting changes.
 */
package com.melbezo.su.smartcalendar.widgets

import android.app.PendingIntent
import android.appwidget.AppWidgetManager
import android.appwidget.AppWidgetProvider
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.widget.RemoteViews
import androidx.navigation.NavDeepLinkBuilder
import com.melbezo.su.smartcalendar.MainActivity
import com.melbezo.su.smartcalendar.R
import com.melbezo.su.smartcalendar.WelcomeActivity
import com.melbezo.su.smartcalendar.app.AppConfig
import com.melbezo.su.smartcalendar.bean.Note

class NoteListWidget : AppWidgetProvider() {
    /**
     * Builds a fresh RemoteViews on every call; onUpdate and the note_widget_alpha action both
     * rely on this to pick up the current alpha setting.
     */
    fun buildRemoteViews(context: Context) = RemoteViews(context.packageName, R.layout.widget_note_list).also { views ->
        if (AppConfig.isWidgetAlpha()) {
            views.setInt(
                R.id.note_widget_root_view, "setBackgroundResource",
                R.drawable.widget_app_bg_gradient_alpha
            )
        } else {
            views.setInt(
                R.id.note_widget_root_view, "setBackgroundResource",
                R.drawable.widget_app_bg_gradient
            )
        }
        // Binds R.id.list to NoteListService, whose factory supplies the rows; android.R.id.empty
        // is shown while the adapter has no items.
        val serviceIntent = Intent(context, NoteListService::class.java)
        views.setRemoteAdapter(R.id.list, serviceIntent)
        views.setEmptyView(R.id.list, android.R.id.empty)
        // From API 31 a PendingIntent must declare its mutability, so FLAG_MUTABLE is used there
        // and FLAG_UPDATE_CURRENT on older releases.
        val flag = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) PendingIntent.FLAG_MUTABLE else PendingIntent.FLAG_UPDATE_CURRENT
        val password = PendingIntent.getActivity(
            context,
            0,
            Intent(context, WelcomeActivity::class.java),
            flag
        )
        views.setOnClickPendingIntent(R.id.btn_password, password)
        // add
        if (!AppConfig.isOpenPassword() && AppConfig.getNinePasswordData().isEmpty()){
            NavDeepLinkBuilder(context)
                    .setComponentName(MainActivity::class.java)  //宿主的Activity
                    .setGraph(R.navigation.nav_main_graph)// 导航图中的id
                    .setDestination(R.id.nav_add_note)
                    .createPendingIntent().also {
                        views.setOnClickPendingIntent(R.id.btn_add, it)
                    }
        }else{
            views.setOnClickPendingIntent(
                R.id.btn_add,
                PendingIntent.getActivity(
                    context,
                    0,
                    Intent(context, WelcomeActivity::class.java),
                    flag
                )
            )
        }
        // list
        val template = Intent(context, NoteListWidget::class.java)
        template.action = "click_note"
        // Template shared by every row: each row's fill-in intent is merged into it, so a tap
        // broadcasts click_note back to this provider with that row's extras. onReceive expects
        // one of those extras to be a note, and the merge needs a mutable PendingIntent.
        val templatePendingIntent = PendingIntent.getBroadcast(
            context,
            0,
            template,
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_MUTABLE

        )
        views.setPendingIntentTemplate(R.id.list, templatePendingIntent)
    }

    override fun onUpdate(
        context: Context,
        appWidgetManager: AppWidgetManager?,
        appWidgetIds: IntArray?
    ) {
        // When the id array is null nothing is pushed, but super.onUpdate still runs.
        appWidgetIds?.also { ids ->
            val views = buildRemoteViews(context)
            appWidgetManager?.updateAppWidget(ids, views)
        }
        super.onUpdate(context, appWidgetManager, appWidgetIds)
    }

    override fun onReceive(context: Context?, intent: Intent?) {
        if (context != null && intent != null) {
            when (intent.action) {
                "click_note" -> {
                    // API 33 offers a typed getSerializable and older releases use the untyped
                    // form; in both cases the result is cast to Note.
                    val noteElement = (if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                        intent.extras?.getSerializable("note", Note::class.java)
                    } else {
                        intent.extras?.getSerializable("note")
                    }) as Note
                    // Same check as for the add button: the tap opens the note screen directly
                    // only when no password is set, and the note is passed as the deep link
                    // argument.
                    if (!AppConfig.isOpenPassword() && AppConfig.getNinePasswordData().isEmpty()){
                        NavDeepLinkBuilder(context)
                                .setComponentName(MainActivity::class.java)  //宿主的Activity
                                .setGraph(R.navigation.nav_main_graph)// 导航图中的id
                                .setDestination(R.id.nav_show_note)
                                .setArguments(Bundle().also {
                                    it.putSerializable("note", noteElement)
                                })
                                .createPendingIntent().also {
                                    // send() launches the activity at once instead of attaching
                                    // the intent to a view.
                                    it.send()
                                }
                    }else{
                        val flag = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) PendingIntent.FLAG_MUTABLE else PendingIntent.FLAG_UPDATE_CURRENT
                        PendingIntent.getActivity(
                            context,
                            0,
                            Intent(context, WelcomeActivity::class.java),
                            flag
                        ).also {
                            it.send()
                        }
                    }
                }
                "note_widget_list_update" -> {
                    // Tells every instance of this provider to reload R.id.list, so the collection
                    // factory queries its data again without rebuilding the layout.
                    context.let {
                        val appWidgetManager =
                            AppWidgetManager.getInstance(context)
                        appWidgetManager.notifyAppWidgetViewDataChanged(
                            appWidgetManager.getAppWidgetIds(
                                ComponentName(context, this::class.java)
                            ), R.id.list
                        )
                    }
                }
                "note_widget_alpha" -> {
                    context.let {
                        // Replaces the whole layout of every instance, because the background
                        // drawable is chosen only in buildRemoteViews.
                        AppWidgetManager.getInstance(context).updateAppWidget(
                            ComponentName(context, this::class.java), buildRemoteViews(context)
                        )
                    }
                }
            }
        }
        // Always hands the broadcast on, so AppWidgetProvider still dispatches the standard widget
        // broadcasts to onUpdate and its other callbacks.
        super.onReceive(context, intent)
    }
}
