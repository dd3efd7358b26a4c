/*
 * Shows a list of notes loaded from the database for this screen, lets the user open any of them,
 * and lets the user clear them all through the right action bar button. getData runs the query on
 * a background thread and refills dataList on the main thread. It runs on every onResume, whenever
 * the adapter asks for a refresh, and after a clear. Clearing calls over() on each note in
 * dataList in the background, then reloads.
 */
package com.melbezo.su.smartcalendar.activity.delete;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.melbezo.su.smartcalendar.R;
import com.melbezo.su.smartcalendar.action.LogAction;
import com.melbezo.su.smartcalendar.activity.note.ShowNoteActivity;
import com.melbezo.su.smartcalendar.adapter.ArchiveAdapter;
import com.melbezo.su.smartcalendar.adapter.DeleteAdapter;
import com.melbezo.su.smartcalendar.app.MyApplication;
import com.melbezo.su.smartcalendar.app.SP;
import com.melbezo.su.smartcalendar.base.BaseFragmentActivity;
import com.melbezo.su.smartcalendar.bean.note.SmartNoteBean;
import com.melbezo.su.smartcalendar.database.impl.DBFactory;
import com.melbezo.su.smartcalendar.util.ui.MaterialDialog;
import com.melbezo.su.smartcalendar.util.view.AnnotationView;

import info.ixdatro.android.nbaselibrary.util.ThreadUtil;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.List;

@AnnotationView(R.layout.activity_delete)
public class DeleteActivity extends BaseFragmentActivity{

    @AnnotationView(R.id.list)
    private RecyclerView recyclerView;

    private DeleteAdapter deleteAdapter;
    /**
     * This is the same ArrayList object the adapter was built with; it is filled in place and
     * never reassigned after onCreate.
     */
    private ArrayList<SmartNoteBean> dataList;

    @Override
    protected void onCreate(Bundle arg0) {
        super.onCreate(arg0);
        initActionBar(R.layout.actionbar_button,
                getString(R.string.ab_delete_title),
                getString(R.string.ab_clear_delete));
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        dataList = new ArrayList<SmartNoteBean>();
        deleteAdapter = new DeleteAdapter(this, recyclerView, dataList);
        recyclerView.setAdapter(deleteAdapter);
        deleteAdapter.setOnItemClickListener(new ArchiveAdapter.OnItemClickListener() {
            @Override
            public void click(SmartNoteBean smartNoteBean) {
                // ShowNoteActivity receives only the id and the isDeleted flag, so the note is
                // first put into the application cache under its id. Because a SoftReference holds
                // it, the garbage collector may reclaim it when memory runs low.
                MyApplication.sBaseApplication.smartNoteBeansCache.put(smartNoteBean.id, new SoftReference<SmartNoteBean>(smartNoteBean));
                Intent intent = new Intent(DeleteActivity.this, ShowNoteActivity.class);
                intent.putExtra("id", smartNoteBean.id);
                intent.putExtra("isDeleted", true);
                startActivity(intent);
            }
        });
        // When the adapter asks for a refresh, the list is reloaded from the database.
        deleteAdapter.setOnRefreshListener(new ArchiveAdapter.OnRefreshListener() {
            @Override
            public void refresh() {
                getData();
            }
        });
        LogAction.log(this, "deleted", "");
    }

    @Override
    protected void onResume() {
        super.onResume();
        getData();
    }

    public void getData() {
        ThreadUtil.newThreadWithMainList(new ThreadUtil.ThreadRunnableList<SmartNoteBean>() {
            @Override
            public List<SmartNoteBean> inThread() {
                // Runs off the main thread; the ordering flag comes from the "oldtime" preference,
                // which is true when unset.
                return DBFactory.getQueryDataImpl().queryNotes(SP.getSpBoolean(DeleteActivity.this, "oldtime", true), 2);
            }

            @Override
            public void inMain(List<SmartNoteBean> smartNoteBeen) {
                // A null result empties dataList and shows the empty message.
                if (smartNoteBeen == null) {
                    dataList.clear();
                    deleteAdapter.notifyDataSetChanged();
                    snackbarToast(recyclerView, getString(R.string.delete_no));
                }else{
                    dataList.clear();
                    for (SmartNoteBean smartNoteBean : smartNoteBeen) {
                        dataList.add(smartNoteBean);
                    }
                    deleteAdapter.notifyDataSetChanged();
                }
            }
        });
    }

    /**
     * Asks for confirmation before clearing; OK dismisses the dialog and then clears, and Cancel
     * only dismisses it.
     */
    private void toastClear() {
        final MaterialDialog materialDialog = new MaterialDialog(this);
        materialDialog.setTitle(getString(R.string.toast));
        materialDialog.setMessage(getString(R.string.delete_confirm_clear));
        materialDialog.setPositiveButton(getString(R.string.dialog_ok), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                materialDialog.dismiss();
                clear();
            }
        });
        materialDialog.setNegativeButton(getString(R.string.dialog_cancel), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                materialDialog.dismiss();
            }
        });
        materialDialog.show();
    }

    /**
     * Only the notes currently held in dataList are processed, and the progress dialog stays up
     * until all have been handled. The reload afterwards shows what the query still returns.
     */
    private void clear() {
        showProgressDialog(getString(R.string.delete_clearing));
        ThreadUtil.newThreadWithMain(new ThreadUtil.ThreadRunnableVoid() {
            @Override
            public void inThread() {
                for (SmartNoteBean smartNoteBean : dataList) {
                    smartNoteBean.over();
                }
            }

            @Override
            public void inMain() {
                dismissProgressDialog();
                snackbarToast(recyclerView, getString(R.string.delete_clear_success));
                getData();
            }
        });
    }

    @Override
    public void onLeftClick() {
        super.onLeftClick();
        finish();
    }

    /**
     * The right button, labelled for clearing, opens the confirmation dialog rather than clearing
     * at once.
     */
    @Override
    public void onRightClick() {
        super.onRightClick();
        toastClear();
    }
}
