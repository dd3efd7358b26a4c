/*
 * Supplies the rows for a widget's collection view. Each factory queries and sorts notes, keeps
 * its own copy, and builds one row per note with its text, month and day, plus a fill-in intent
 * carrying the note id and a widget flag. The host calls onCreate first, onDataSetChanged on each
 * refresh, and getCount and getViewAt to draw rows.
 */
package com.melbezo.su.smartcalendar.widget;

import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;

import com.melbezo.su.smartcalendar.R;
import com.melbezo.su.smartcalendar.activity.note.ShowNoteActivity;
import com.melbezo.su.smartcalendar.app.Constant;
import com.melbezo.su.smartcalendar.app.SP;
import com.melbezo.su.smartcalendar.bean.note.SmartNoteBean;
import com.melbezo.su.smartcalendar.controller.NoteSortController;
import com.melbezo.su.smartcalendar.database.impl.DBFactory;
import com.melbezo.su.smartcalendar.util.LogHelper;

import java.util.ArrayList;
import java.util.List;

public class WidgetListService extends RemoteViewsService implements Constant {

    @Override
    public RemoteViewsFactory onGetViewFactory(Intent intent) {
        return new WidgetFactory(getApplicationContext(), intent);
    }

    public class WidgetFactory implements RemoteViewsFactory {

        private List<SmartNoteBean> noteBeanList = new ArrayList<>();
        private Context context;

        public WidgetFactory(Context context, Intent intent) {
            this.context = context;
        }

        @Override
        public void onCreate() {
            getData();
        }

        private void getData() {
            // Same "oldtime" preference, defaulting to true, that the configure screen passes to
            // the query.
            ArrayList<SmartNoteBean> list = DBFactory.getQueryDataImpl().queryNotes(SP.getSpBoolean(context, "oldtime", true));
            NoteSortController.sort(context, list);
            // Clearing before refilling makes each refresh replace the rows rather than append
            // duplicates.
            noteBeanList.clear();
            for (SmartNoteBean bean : list) {
                noteBeanList.add(bean);
            }
        }

        @Override
        public void onDataSetChanged() {
            // The size logged is the count from the previous load, since getData runs afterwards.
            LogHelper.Log_I("ixdatro_widget", "onDataSetChanged list size = " + noteBeanList.size());
            getData();
        }

        @Override
        public void onDestroy() {
            noteBeanList.clear();
        }

        @Override
        public int getCount() {
            LogHelper.Log_I("ixdatro_widget", "widget list size = " + noteBeanList.size());
            return noteBeanList.size();
        }

        @Override
        public RemoteViews getViewAt(int i) {
            SmartNoteBean bean = noteBeanList.get(i);
            // Every row uses this one layout, matching getViewTypeCount returning 1.
            RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.listitem_widget_note);
            views.setTextViewText(R.id.note_title, bean.note);
            views.setTextViewText(R.id.note_time, bean.dateBean.month + "月" + bean.dateBean.day + "日");
            Intent intent = new Intent(context, ShowNoteActivity.class);
            intent.putExtra("id", bean.id);
            intent.putExtra("widget", true);
            // The platform merges these extras into the collection's click template, so a tap
            // opens ShowNoteActivity for this note's id.
            views.setOnClickFillInIntent(R.id.note_all, intent);
            return views;
        }

        @Override
        public RemoteViews getLoadingView() {
            // Returning null lets the host show its default loading view.
            return null;
        }

        @Override
        public int getViewTypeCount() {
            return 1;
        }

        @Override
        public long getItemId(int i) {
            // The position doubles as the id; with hasStableIds false, ids aren't relied on across
            // refreshes.
            return i;
        }

        @Override
        public boolean hasStableIds() {
            return false;
        }
    }
}
