/*
 * Lets the user pick a media file as a sound. A background thread scans for media files, and the
 * results are copied into the list the adapter already holds. A main-thread Handler then refreshes
 * the list, or, when nothing was found, shows a toast and closes the screen. The right action-bar
 * button stores the adapter's selected path in preferences before closing, and onDestroy tells the
 * adapter to release its media.
 */
package com.melbezo.su.smartcalendar.activity.setting;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.ListView;

import com.melbezo.su.smartcalendar.R;
import com.melbezo.su.smartcalendar.adapter.MediaAdapter;
import com.melbezo.su.smartcalendar.app.SP;
import com.melbezo.su.smartcalendar.base.BaseFragmentActivity;
import com.melbezo.su.smartcalendar.bean.MediaFile;
import com.melbezo.su.smartcalendar.util.MediaUtil;
import com.melbezo.su.smartcalendar.util.system.SystemUtil;
import com.melbezo.su.smartcalendar.util.view.AnnotationView;

import info.ixdatro.android.nbaselibrary.util.StringUtil;

import java.util.ArrayList;

@AnnotationView(R.layout.activity_media)
public class MediaActivity extends BaseFragmentActivity {

    @AnnotationView(R.id.voice_list)
    private ListView listView;

    /**
     * Message codes the scanning thread sends to handler to report its outcome: files found, or
     * none.
     */
    private static final int MEDIA_LOAD_SUCCESS = 0x01;
    private static final int MEDIA_LOAD_NULL = 0X02;

    private MediaAdapter voiceAdapter;
    private ArrayList<MediaFile> mediaFileArrayList;

    /**
     * Created while the activity is constructed on the main thread, so its messages are handled
     * there and may touch the list view and finish the activity.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            super.handleMessage(msg);
            switch (msg.what) {
                case MEDIA_LOAD_SUCCESS:
                    voiceAdapter.notifyDataSetChanged();
                    break;
                case MEDIA_LOAD_NULL:
                    SystemUtil.toastMessage(MediaActivity.this, getString(R.string.no_media_files));
                    finish();
                    break;
            }
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initActionBar(R.layout.actionbar_save, getString(R.string.ab_media_title));

        // This same list instance is handed to the adapter and is later filled in place rather
        // than replaced.
        mediaFileArrayList = new ArrayList<MediaFile>();
        voiceAdapter = new MediaAdapter(MediaActivity.this, mediaFileArrayList);
        listView.setAdapter(voiceAdapter);

        new Thread(new Runnable() {
            @Override
            public void run() {
                // Runs off the main thread; a null or empty result sends MEDIA_LOAD_NULL and ends
                // the thread without touching the list.
                final ArrayList<MediaFile> files = MediaUtil.getInstance().scanMediaRes(MediaActivity.this);
                if(files == null || files.size() == 0){
                    SystemUtil.sendMessage(handler, MEDIA_LOAD_NULL);
                    return;
                }

                // The adapter's list is only changed on the UI thread, which also lays the list out.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mediaFileArrayList.clear();
                        for(MediaFile m : files){
                            mediaFileArrayList.add(m);
                        }
                        // Sent only after every file has been added, so notifyDataSetChanged in
                        // the handler sees the complete list.
                        SystemUtil.sendMessage(handler, MEDIA_LOAD_SUCCESS);
                    }
                });
            }
        }).start();
    }

    @Override
    public void onRightClick() {
        if(voiceAdapter != null){
            String url = voiceAdapter.getSelectedUrl();
            if(!StringUtil.isEmpty(url)){
                // Stored as "media&" followed by the path, e.g. "media&/sdcard/a.mp3"; an empty
                // selection writes nothing, and the screen closes in both cases.
                SP.saveSpString(this, "newvoice", "media&" + url);
            }
        }
        finish();
    }

    @Override
    public void onLeftClick() {
        finish();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if(voiceAdapter != null){
            voiceAdapter.destoryMedia();
        }
    }

}
