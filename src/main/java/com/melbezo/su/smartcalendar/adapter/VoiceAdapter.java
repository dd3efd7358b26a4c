/*
 * Lists ringtones for choosing a reminder sound, with a first "follow system" entry, and tracks
 * the chosen row in selected. Row 0 stands for the system default and row n for ringtone n - 1
 * from the RingtoneManager cursor filled by getRing. While selected is -1, getView tries to match
 * each drawn row against the saved "newvoice" preference. Tapping a row selects it, plays a
 * preview through playVideo that is released after 20 seconds, and notifies VoiceActivity through
 * ListDataChanged; destoryMedia releases the player.
 */
package com.melbezo.su.smartcalendar.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.Cursor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.melbezo.su.smartcalendar.R;
import com.melbezo.su.smartcalendar.activity.setting.VoiceActivity;
import com.melbezo.su.smartcalendar.app.SP;
import com.melbezo.su.smartcalendar.util.LogHelper;

import info.ixdatro.android.nbaselibrary.util.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class VoiceAdapter extends BaseAdapter {
    public ViewHolder mHodler;
    /**
     * Records the constructor's index as true, since firstItemState is always true when the
     * constructor checks it.
     */
    public Map<Integer, Boolean> map = new HashMap<Integer, Boolean>();
    public int index;
    public boolean firstItemState = true;
    //音频管理器
    private AudioManager mAudioManager;
    /**
     * Selected row: -1 while not yet resolved, 0 for the system default, n for ringtone n - 1.
     */
    public int selected = -1;
    Context mContext;
    public List<String> ringList;
    public Cursor cursor;
    public RingtoneManager rm;
    private MediaPlayer mediaPlayer;
    public String selectedUrl = "";
    private VoiceActivity.ListDataChanged listDataChanged;

    public VoiceAdapter(Context mContext, int index, VoiceActivity.ListDataChanged listDataChanged) {
        super();
        this.mContext = mContext;
        this.index = index;
        this.listDataChanged = listDataChanged;
        if (firstItemState) {
            firstItemState = false;
            map.put(index, true);
        }
        getRing();
    }

    /**
     * Builds ringList and the cursor that getCount, getView and getSelectedUrl read; the
     * constructor calls it so both exist before the list asks for rows.
     */
    public void getRing() {
        ringList = new ArrayList<>();
        ringList.add(mContext.getString(R.string.follow_system));
        rm = new RingtoneManager(mContext);
        rm.setType(RingtoneManager.TYPE_RINGTONE);
        cursor = rm.getCursor();
        if (cursor.moveToFirst()) {
            do {
                String name = cursor.getString(RingtoneManager.TITLE_COLUMN_INDEX);
                ringList.add(name);
            } while (cursor.moveToNext());
        }
    }

    /**
     * 选择的铃声
     */
    public String getSelectedUrl() {
        // Turns the selection into the value to save: "" while unresolved, "System" for row 0,
        // otherwise the URI of ringtone selected - 1. For example, selected = 3 gives the URI at
        // cursor row 2.
        return selected == -1 ? "" :
                selected == 0 ? "System" :
                        rm == null ? "" : rm.getRingtoneUri(selected - 1).toString();
    }

    @Override
    public int getCount() {
        return ringList.size();
    }

    @Override
    public Object getItem(int position) {
        return ringList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.listitem_voice, null);
            mHodler = new ViewHolder(convertView);
            convertView.setTag(mHodler);
        } else {
            mHodler = (ViewHolder) convertView.getTag();
        }

        // The saved value is resolved lazily while rows are drawn: empty or "voice&System" selects
        // row 0, a "media&" value keeps -1, and a "voice&" URI selects the row whose ringtone URI
        // matches. Only rows that get drawn can match, and once a match is found the check stops.
        if (selected == -1) {
            String url = SP.getSpString(mContext, "newvoice");
            if (StringUtil.isEmpty(url) || url.equals("voice&System")) {
                selected = 0;
            } else {
                if (url.startsWith("media&")) {
                    selected = -1;
                } else {
                    if (position > 0) {
                        String temp = "voice&" + rm.getRingtoneUri(position - 1).toString();
                        if (temp.equals(url)) {
                            selected = position;
                        }
                    }
                }
            }
        }

        if (selected == position) {
            mHodler.ir.setChecked(true);
        } else {
            mHodler.ir.setChecked(false);
        }

        mHodler.tv.setText(ringList.get(position));
        // The row and its radio button both select, preview and refresh the list, then tell the
        // activity the choice changed.
        mHodler.ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selected = position;
                playVideo(position);
                VoiceAdapter.this.notifyDataSetChanged();
                listDataChanged.dataChanged();
            }
        });

        mHodler.ir.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selected = position;
                playVideo(position);
                VoiceAdapter.this.notifyDataSetChanged();
                listDataChanged.dataChanged();
            }
        });

        return convertView;
    }

    /**
     * Sets the music stream to its maximum volume, discards the previous player and starts a new
     * one for the tapped row. MediaPlayer.create returns null when the sound cannot be prepared,
     * so start is guarded.
     */
    private synchronized void playVideo(int position) {
        if (mAudioManager == null) {
            mAudioManager = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
        }
        int maxVolume = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, maxVolume, 0);
        if (mediaPlayer == null) {
            mediaPlayer = new MediaPlayer();
        }
        try {
            // stop can throw when the player was never started or was already released by the
            // timer thread; the exception is only logged so release and the new preview still
            // happen.
            mediaPlayer.stop();
            mediaPlayer.reset();
        } catch (Exception e) {
            LogHelper.logException(e);
        }
        mediaPlayer.release();
        if (position != 0) {
            mediaPlayer = MediaPlayer.create(mContext, rm.getRingtoneUri(position - 1));
        }
        if (position == 0) {
            mediaPlayer = MediaPlayer.create(mContext, RingtoneManager.getActualDefaultRingtoneUri(mContext,
                    RingtoneManager.TYPE_RINGTONE));
        }
        try {
            if (mediaPlayer != null) {
                mediaPlayer.start();
            }

            // 播放20秒后自动停止
            Thread thread = new Thread(new Runnable() {
                public void run() {
                    try {
                        // 线程睡眠20秒钟
                        Thread.sleep(20000);
                    } catch (InterruptedException e) {
                        LogHelper.logException(e);
                        e.printStackTrace();
                    }
                    try {
                        if (mediaPlayer != null) {
                            mediaPlayer.release();
                        }
                    } catch (Exception e) {
                        LogHelper.logException(e);
                        mediaPlayer = null;
                    }

                }
            });

            thread.start();

        } catch (Exception e) {
            LogHelper.logException(e);
            e.printStackTrace();
        }
    }

    /**
     * Called by the owner when the screen goes away, to stop a preview that is still playing.
     */
    public void destoryMedia() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
        }
    }

    /**
     * Caches the row's name, radio button and clickable container so recycled views skip
     * findViewById.
     */
    public static class ViewHolder {
        TextView tv;
        RadioButton ir;
        LinearLayout ll;

        public ViewHolder(View s) {
            tv = (TextView) s.findViewById(R.id.name);
            ir = (RadioButton) s.findViewById(R.id.radioButton);
            ll = (LinearLayout) s.findViewById(R.id.item);
        }

    }
}
