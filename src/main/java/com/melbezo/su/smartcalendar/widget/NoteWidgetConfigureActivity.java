/*
 * Lets the user pick a note for a home-screen widget instance. It reports a cancelled result
 * first, then loads notes on a worker thread into the list the adapter already holds, and has a
 * handler refresh the adapter. Tapping a note stores its text, date and id in shared preferences
 * under keys ending in the widget id, then returns OK and finishes.
 */
package com.melbezo.su.smartcalendar.widget;

import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;

import com.melbezo.su.smartcalendar.R;
import com.melbezo.su.smartcalendar.adapter.SmartNoteAdapter;
import com.melbezo.su.smartcalendar.app.SP;
import com.melbezo.su.smartcalendar.bean.note.SmartNoteBean;
import com.melbezo.su.smartcalendar.controller.NoteSortController;
import com.melbezo.su.smartcalendar.database.impl.DBFactory;
import com.melbezo.su.smartcalendar.util.system.SystemUtil;

import java.util.ArrayList;

public class NoteWidgetConfigureActivity extends FragmentActivity {
    private SmartNoteAdapter smartNoteAdapter;
    private ArrayList<SmartNoteBean> smartNoteBeanArrayList;
    /**
     * Message code the loading thread sends to the handler once notes are in the list.
     */
    private static final int LOAD_DB_SUCCESS = 0x101;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        Bundle extras = intent.getExtras();
        if (extras != null) {
            // Falls back to -1 when the launch extras lack a widget id.
            int widgetid = extras.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID, -1);
            Intent resultValue = new Intent();
            resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetid);
            // Setting RESULT_CANCELED before anything else means leaving with back, without
            // picking a note, reports the configuration as cancelled to the widget host.
            setResult(RESULT_CANCELED, resultValue);
        }
        setContentView(R.layout.activity_configure_widget);
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.notelistview);
        recyclerView.setHasFixedSize(true);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(OrientationHelper.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        smartNoteBeanArrayList = new ArrayList<>();
        // The adapter keeps this same list instance, which loadNoteFromDb later fills, so
        // notifyDataSetChanged alone shows the loaded notes.
        smartNoteAdapter = new SmartNoteAdapter(getSupportFragmentManager(), recyclerView, this, false, smartNoteBeanArrayList);
        smartNoteAdapter.setOnItemClickListener(new SmartNoteAdapter.OnItemClickListener() {
            @Override
            public void click(SmartNoteBean file, String from) {
                onCompletedConfigure(file);
            }
        });
        recyclerView.setAdapter(smartNoteAdapter);
        loadNoteFromDb();
    }

    /**
     * If the launch intent has no extras, nothing is saved, no result is set and the activity
     * stays open.
     */
    private void onCompletedConfigure(SmartNoteBean bean) {
        Intent intent = getIntent();
        Bundle extras = intent.getExtras();
        if (extras != null) {
            int widgetid = extras.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID, -1);
            Intent result = new Intent();
            result.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetid);
            saveData(widgetid, bean);
            setResult(RESULT_OK, result);
            finish();
        }
    }

    public void saveData(int widgetId, SmartNoteBean bean) {
        // Keys carry the widget id as a suffix, e.g. "widget_content_7" for widget 7, so each
        // widget instance keeps separate entries.
        SP.saveSpString(this, "widget_content_" + widgetId, bean.note);
        // The date is stored as one string joining year, month and day with the Chinese year,
        // month and day characters.
        SP.saveSpString(this, "widget_time_" + widgetId, bean.dateBean.year
                + "年" + bean.dateBean.month + "月" + bean.dateBean.day + "日");
        SP.saveSpString(this, "widget_id_" + widgetId, String.valueOf(bean.id));
    }

    private synchronized void loadNoteFromDb() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The "oldtime" preference, true when never set, is passed straight to the query.
                ArrayList<SmartNoteBean> tmp = DBFactory.getQueryDataImpl().queryNotes(SP.getSpBoolean(NoteWidgetConfigureActivity.this, "oldtime", true));
                // A null or empty result leaves the list untouched and sends no message, so the
                // list simply stays empty.
                if (tmp != null && !tmp.isEmpty()) {
                    smartNoteBeanArrayList.clear();
                    // tmp goes through NoteSortController.sort before its entries are copied, so
                    // the adapter sees them in the order tmp holds afterwards.
                    NoteSortController.sort(NoteWidgetConfigureActivity.this, tmp);
                    for (SmartNoteBean smartNoteBean : tmp) {
                        smartNoteBeanArrayList.add(smartNoteBean);
                    }
                    // Only the handler touches the adapter; the worker thread just signals that
                    // the shared list is ready.
                    SystemUtil.sendMessage(handler, LOAD_DB_SUCCESS);
                }
            }
        }).start();
    }

    /**
     * Created during construction on the main thread, so handleMessage and the adapter refresh run
     * on that thread.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case LOAD_DB_SUCCESS:
                    smartNoteAdapter.notifyDataSetChanged();
                    break;
            }
        }
    };
}
