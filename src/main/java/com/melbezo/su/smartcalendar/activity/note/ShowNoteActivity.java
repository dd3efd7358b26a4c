/*
 * Displays one saved note read-only: its text with search matches highlighted, its date, location
 * and reminder time, and a horizontal strip of image thumbnails. onCreate looks up the note by the
 * id extra, first in the application's soft-reference note cache and then in the database, and
 * finishes the screen when neither has it. Tapping a thumbnail fills the shared imageListCache
 * with the note's files and opens ShowImagesActivity in save mode. The edit button hands the id to
 * EditModelActivity unless the note came from the deleted archive.
 */
package com.melbezo.su.smartcalendar.activity.note;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.BackgroundColorSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melbezo.su.smartcalendar.R;
import com.melbezo.su.smartcalendar.adapter.AddImageAdapter;
import com.melbezo.su.smartcalendar.base.BaseFragmentActivity;
import com.melbezo.su.smartcalendar.bean.AddImageBean;
import com.melbezo.su.smartcalendar.bean.note.RingBean;
import com.melbezo.su.smartcalendar.bean.note.SmartNoteBean;
import com.melbezo.su.smartcalendar.database.impl.DBFactory;
import com.melbezo.su.smartcalendar.util.view.AnnotationView;

import info.ixdatro.android.nbaselibrary.util.StringUtil;

import java.lang.ref.SoftReference;
import java.util.ArrayList;

@AnnotationView(R.layout.activity_shownote)
public class ShowNoteActivity extends BaseFragmentActivity {

    @AnnotationView(R.id.note)
    private TextView noteTv;

    @AnnotationView(R.id.add_input_image)
    private RecyclerView showAddImageListView;

    @AnnotationView(R.id.tv_ring)
    private TextView ringTimeTv;

    @AnnotationView(R.id.text_select_date)
    private TextView noteTimeTv;

    @AnnotationView(R.id.menu_ring)
    private RelativeLayout ringMenuRl;

    @AnnotationView(R.id.ring_line)
    private LinearLayout ringLineLl;

    @AnnotationView(R.id.location)
    private TextView locationTv;

    @AnnotationView(R.id.location_ll)
    private LinearLayout locationLl;

    private AddImageAdapter addImageAdapter;

    private LinearLayoutManager layoutManager;

    private ArrayList<AddImageBean> addImageBeanArrayList;

    private SmartNoteBean smartNoteBean;

    /**
     * Set from the isDeleted extra; when true, the edit button only shows a message.
     */
    private boolean isDeleted = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initActionBar(R.layout.actionbar_button, getResources().getString(R.string.ab_show_note), getResources().getString(R.string.ab_edit));
        // -1 means the caller sent no id.
        final int id = getIntent().getIntExtra("id", -1);
        searchContent = getIntent().getStringExtra("search");
        isDeleted = getIntent().getBooleanExtra("isDeleted", false);
        // finish() does not leave onCreate, so with -1 the cache and database lookups below still
        // run with that id.
        if (id == -1) {
            finish();
        }
        // Cached entries are soft references; a cleared reference yields null and falls through to
        // the database query.
        if (getMyApplication() != null && getMyApplication().smartNoteBeansCache != null && getMyApplication().smartNoteBeansCache.get(id) != null) {
            smartNoteBean = getMyApplication().smartNoteBeansCache.get(id).get();
        }
        if (smartNoteBean == null) {
            smartNoteBean = DBFactory.getQueryDataImpl().queryNote(String.valueOf(id));
        }

        if (smartNoteBean == null) {
            finish();
        } else {
            // isRing is reset here and set again only when the ring table has an entry for this
            // note, so a cached value is not reused.
            smartNoteBean.isRing = false;
            RingBean bean = DBFactory.getQueryDataImpl().queryRingBean(smartNoteBean.id);
            if (bean != null) {
                smartNoteBean.ringBean = bean;
                smartNoteBean.isRing = true;
                ringTimeTv.setText(smartNoteBean.ringBean.getTime());
                // The cache is refreshed only when a ring exists, storing the note with its ring
                // attached.
                getMyApplication().smartNoteBeansCache.put(id, new SoftReference<SmartNoteBean>(smartNoteBean));
            }

            noteTv.setText(getSpanableString(smartNoteBean.note));
            setTextIsSelectable(noteTv);
            // An empty location hides the whole location row.
            if (StringUtil.isEmpty(smartNoteBean.location)) {
                locationLl.setVisibility(View.GONE);
            } else {
                locationTv.setText(smartNoteBean.location);
            }
            noteTimeTv.setText(smartNoteBean.dateBean.toString());
            showAddImageListView.setHasFixedSize(true);
            layoutManager = new LinearLayoutManager(this);
            layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            showAddImageListView.setLayoutManager(layoutManager);
            addImageBeanArrayList = new ArrayList<>();
            addImageAdapter = new AddImageAdapter(ShowNoteActivity.this, addImageBeanArrayList, true);
            showAddImageListView.setAdapter(addImageAdapter);
            addImageAdapter.setClickPhotoListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(ShowNoteActivity.this, ShowImagesActivity.class);
                    // The shared cache is cleared and refilled on every tap, replacing whatever an
                    // earlier screen left there. Unlike the thumbnail loader, this loop also adds
                    // empty file strings.
                    getMyApplication().imageListCache.clear();
                    for (String fileData : smartNoteBean.imageFiles) {
                        getMyApplication().imageListCache.add(new SoftReference<AddImageBean>(new AddImageBean(fileData)));
                    }
                    // false puts the gallery in save mode, where its button saves the current
                    // image instead of returning an index.
                    intent.putExtra("delete", false);
                    startActivity(intent);

                }
            });
            // Beans are built on a background thread and handed over in one batch; the adapter's
            // list is changed and notified only on the UI thread.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    final ArrayList<AddImageBean> loaded = new ArrayList<>();
                    for (String fileData : smartNoteBean.imageFiles) {
                        if (!StringUtil.isEmpty(fileData))
                            loaded.add(new AddImageBean(fileData));
                    }
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            addImageBeanArrayList.addAll(loaded);
                            addImageAdapter.notifyDataSetChanged();
                        }
                    });
                }
            }).start();


        }

    }

    @Override
    public void onLeftClick() {
        super.onLeftClick();
        finish();
    }

    @Override
    public void onRightClick() {
        // Opening the editor replaces this screen, because finish follows startActivity.
        super.onRightClick();
        if (isDeleted) {
            showMessage(getString(R.string.no_edit_in_archive_del));
        } else {
            Intent intent = new Intent(this, EditModelActivity.class);
            intent.putExtra("id", smartNoteBean.id);
            startActivity(intent);
            finish();
        }
    }

    // Highlights every occurrence of the search text in the note
    public SpannableString getSpanableString(String note) {
        // Matches are found with indexOf starting at from, and each match gets red text on a
        // yellow background. from then jumps to the end of the match, so matches never overlap:
        // for note aaaa and search aa, the spans cover 0-2 and 2-4. An empty search is skipped,
        // which also stops indexOf from returning the same index forever.
        SpannableString spannableString = new SpannableString(note);
        if (!StringUtil.isEmpty(searchContent)) {
            int from = 0;
            while ((from = note.indexOf(searchContent, from)) >= 0) {
                int to = from + searchContent.length();
                ForegroundColorSpan span = new ForegroundColorSpan(Color.RED);
                BackgroundColorSpan bgSpan = new BackgroundColorSpan(Color.YELLOW);
                spannableString.setSpan(span, from, to, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                spannableString.setSpan(bgSpan, from, to, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                from = to;
            }
        }
        return spannableString;
    }

    /**
     * Overwritten in onCreate by the search extra; getSpanableString reads it.
     */
    public String searchContent = "";
}
