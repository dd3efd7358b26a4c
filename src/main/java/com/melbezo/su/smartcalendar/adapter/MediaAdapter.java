/*
 * Lists ringtone files as radio rows in a ListView, keeps one selected index, and plays the chosen
 * file when a row is tapped. On binding, the selection is taken from the saved "newvoice"
 * preference, but only while nothing is selected yet. A tap on the radio button or on the row sets
 * the index, redraws the list so only that row is checked, and calls playVideo. playVideo sets the
 * music stream to full volume, replaces the shared player, starts looping playback and releases
 * the player after 20 seconds on a background thread.
 */
package com.melbezo.su.smartcalendar.adapter;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.melbezo.su.smartcalendar.R;
import com.melbezo.su.smartcalendar.app.Constant;
import com.melbezo.su.smartcalendar.app.SP;
import com.melbezo.su.smartcalendar.bean.MediaFile;
import com.melbezo.su.smartcalendar.util.LogHelper;

import java.util.ArrayList;

/**
 * 铃声适配器
 */
public class MediaAdapter extends BaseAdapter implements Constant {
    /**
     * -1 means no row is selected; getSelectedUrl and getView both depend on this value.
     */
    public int selected=-1;
    private ArrayList<MediaFile> mediaFileArrayAdapter;
    private Context context;
    private MediaPlayer mediaPlayer;
    private AudioManager mAudioManager;

    /**
     * List and context stay null here, so an instance made this way cannot be bound or play sound.
     */
    public MediaAdapter() {
    }

    public MediaAdapter(Context context, ArrayList<MediaFile> mediaFileArrayAdapter) {
        this.mediaFileArrayAdapter = mediaFileArrayAdapter;
        this.context = context;
    }

    @Override
    public int getCount() {
        return mediaFileArrayAdapter.size();
    }

    @Override
    public Object getItem(int position) {
        return mediaFileArrayAdapter.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports the same id, 0.
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder=null;
        // Reuses recycled rows; the holder kept in the tag avoids looking up the child views
        // again.
        if(convertView==null){
            convertView=LayoutInflater.from(context).inflate(R.layout.listitem_voice,null);
            viewHolder=new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        }
        else {
            viewHolder= (ViewHolder) convertView.getTag();
        }

        final MediaFile mediaFile= (MediaFile) getItem(position);
        // Checked only while no selection exists: if the saved value is "media&" followed by row
        // 3's url, selected becomes 3, and after that the preference is ignored.
        if(selected==-1&&SP.getSpString(context,"newvoice").equals("media&"+mediaFile.url)){
            selected=position;
        }
        // Both branches are needed because a recycled view would otherwise keep its old checked
        // state.
        if(selected==position)
        {
            viewHolder.ir.setChecked(true);
        }
        else {
            viewHolder.ir.setChecked(false);
        }
        viewHolder.tv.setText(mediaFile._title);
        viewHolder.ir.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selected=position;
                // Redraws every row so the previously checked row is cleared.
                notifyDataSetChanged();
                playVideo(mediaFile.url);
            }
        });
        viewHolder.ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selected=position;
                notifyDataSetChanged();
                playVideo(mediaFile.url);
            }
        });
        return convertView;
    }


    class ViewHolder{
        TextView tv;
        RadioButton ir;
        LinearLayout ll;
        public ViewHolder(View v)
        {
            tv=(TextView)v.findViewById(R.id.name);
            ir=(RadioButton) v.findViewById(R.id.radioButton);
            ll=(LinearLayout)v.findViewById(R.id.item) ;
        }
    }
    /**
     * Returns an empty string when nothing is selected.
     */
    public String getSelectedUrl(){
        if(selected==-1)
        return "";
        else{
            return ((MediaFile)getItem(selected)).url;
        }
    }

    public void playVideo(String url) {
        if(mAudioManager==null) {
            mAudioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        }
        int maxVolume=mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        // Flags of 0 change the volume without showing any system volume UI.
        mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC,maxVolume,0);
        if(mediaPlayer==null)
            mediaPlayer=new MediaPlayer();

            // stop or reset can throw when the player is already released or idle, for example
            // after the 20-second timer; the error is logged and release still runs.
            try {  //释放掉前面的资源
                mediaPlayer.stop();
                mediaPlayer.reset();
            }
            catch (Exception e) {
                LogHelper.logException(e);
            }
            mediaPlayer.release();

           // create returns null if the URI cannot be played, which is why the next step checks
           // for null.
           mediaPlayer = MediaPlayer.create(context, Uri.parse(url));
            try {
                if (mediaPlayer != null) {
                    //设置循环播放
                    mediaPlayer.setLooping(true);
                    mediaPlayer.start();
                }
                //20秒后释放播放器
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // The field is read after the sleep, so the player released is
                            // whichever one is current at that moment, and looping stops with it.
                            Thread.sleep(20000);
                        } catch (InterruptedException e) {
                            LogHelper.logException(e);
                            e.printStackTrace();
                        }
                        try {
                            if (mediaPlayer != null)
                                mediaPlayer.release();
                        } catch (Exception e) {
                            LogHelper.logException(e);
                            mediaPlayer = null;
                        }
                    }
                }).start();
            } catch (Exception e) {
                LogHelper.logException(e);
                e.printStackTrace();
            }

    }

    /**
     * Releases the current player but keeps the field, so a later playVideo goes through the
     * caught stop and reset before replacing it.
     */
    public void destoryMedia() {
        if(mediaPlayer!=null)
            mediaPlayer.release();
    }
}
