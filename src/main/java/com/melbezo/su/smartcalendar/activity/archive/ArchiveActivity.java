/*
 * Lists archived notes in a vertical RecyclerView, reloading them from the database on a
 * background thread each time the screen resumes. It also reloads when the adapter asks for a
 * refresh and after a clear. Tapping a note caches it and opens it in ShowNoteActivity. The right
 * action-bar button asks for confirmation and then deletes every listed note.
 */
package com.melbezo.su.smartcalendar.activity.archive;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.melbezo.su.smartcalendar.R;
import com.melbezo.su.smartcalendar.action.LogAction;
import com.melbezo.su.smartcalendar.activity.note.ShowNoteActivity;
import com.melbezo.su.smartcalendar.adapter.ArchiveAdapter;
import com.melbezo.su.smartcalendar.app.MyApplication;
import com.melbezo.su.smartcalendar.app.SP;
import com.melbezo.su.smartcalendar.base.BaseFragmentActivity;
import com.melbezo.su.smartcalendar.bean.note.SmartNoteBean;
import com.melbezo.su.smartcalendar.database.impl.DBFactory;
import com.melbezo.su.smartcalendar.util.view.AnnotationView;

import info.ixdatro.android.nbaselibrary.util.ThreadUtil;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.List;

@AnnotationView(R.layout.activity_archive)
public class ArchiveActivity extends BaseFragmentActivity {

    @AnnotationView(R.id.list)
    private RecyclerView recyclerView;

    /**
     * The adapter holds this same list, so loads change it in place rather than replace it.
     */
    private ArrayList<SmartNoteBean> dataList;
    private ArchiveAdapter archiveAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initActionBar(R.layout.actionbar_button, getString(R.string.ab_archive_title), getString(R.string.ab_clear_archive));

        LinearLayoutManager llm = new LinearLayoutManager(this);
        llm.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(llm);
        dataList = new ArrayList<>();
        archiveAdapter = new ArchiveAdapter(this, recyclerView, dataList);
        recyclerView.setAdapter(archiveAdapter);
        archiveAdapter.setOnItemClickListener(new ArchiveAdapter.OnItemClickListener() {
            @Override
            public void click(SmartNoteBean bean) {
                // Caches the bean under its id as a soft reference before ShowNoteActivity starts,
                // which receives only the id and the isDeleted flag.
                MyApplication.sBaseApplication.smartNoteBeansCache.put(bean.id, new SoftReference<>(bean));
                Intent openNote = new Intent(ArchiveActivity.this, ShowNoteActivity.class);
                openNote.putExtra("id", bean.id);
                openNote.putExtra("isDeleted", true);
                startActivity(openNote);
            }
        });
        archiveAdapter.setOnRefreshListener(new ArchiveAdapter.OnRefreshListener() {
            @Override
            public void refresh() {
                getData();
            }
        });
        LogAction.log(this, "archive", "");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Loading here rather than only in onCreate brings the list up to date after returning
        // from an opened note.
        getData();
    }

    /**
     * Queries on a worker thread and applies the result on the main thread.
     */
    public void getData() {
        ThreadUtil.<SmartNoteBean>newThreadWithMainList(new ThreadUtil.ThreadRunnableList<SmartNoteBean>() {
            @Override
            public List<SmartNoteBean> inThread() {
                // 3: archived notes
                return DBFactory.getQueryDataImpl().queryNotes(SP.getSpBoolean(ArchiveActivity.this, "oldtime", true), 3);
            }

            @Override
            public void inMain(List<SmartNoteBean> list) {
                // A null result shows a message and keeps the current list. An empty list clears
                // it with no message.
                if (list == null) {
                    snackbarToast(recyclerView, getString(R.string.archive_no));
                } else {
                    dataList.clear();
                    for (SmartNoteBean smartNoteBean:list) {
                        dataList.add(smartNoteBean);
                    }
                    archiveAdapter.notifyDataSetChanged();

                }
            }
        });
    }

    @Override
    public void onLeftClick() {
        super.onLeftClick();
        finish();
    }

    @Override
    public void onRightClick() {
        super.onRightClick();
        // clear runs only from the dialog's confirm click.
        showMessage("清空归档后,归档中的所有备忘将被放入回收站,确认要清空回收站吗?", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                clear();
            }
        });
    }

    /**
     * Calls delete on every note in the current list on a worker thread. On the main thread it
     * then dismisses the progress dialog, reports success and reloads the list.
     */
    private void clear() {
        showProgressDialog(getString(R.string.archive_clearing));
        ThreadUtil.newThreadWithMain(new ThreadUtil.ThreadRunnableVoid() {
            @Override
            public void inThread() {
                for (SmartNoteBean smartNoteBean : dataList) {
                    smartNoteBean.delete();
                }
            }

            @Override
            public void inMain() {
                dismissProgressDialog();
                snackbarToast(recyclerView, getString(R.string.archive_clear_success));
                getData();
            }
        });

    }
}
