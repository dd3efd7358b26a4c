/*
 * Handles each alarm broadcast that RingController schedules. For exact repeating alarms it first
 * books the next occurrence. It then loads the note whose id arrived in the "index" extra,
 * together with that note's ring record. A one-shot ring more than two hours late is deleted
 * instead of shown. Otherwise the receiver vibrates, plays the chosen sound for a stored number of
 * seconds and posts a notification that opens ShowNoteActivity for the note. The AudioManager and
 * MediaPlayer fields carry state between playVideo, playSound and isSilentMode.
 */
package com.melbezo.su.smartcalendar.ring;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Vibrator;
import android.support.v4.app.NotificationCompat;

import com.melbezo.su.smartcalendar.R;
import com.melbezo.su.smartcalendar.action.LogAction;
import com.melbezo.su.smartcalendar.activity.note.ShowNoteActivity;
import com.melbezo.su.smartcalendar.app.Constant;
import com.melbezo.su.smartcalendar.app.SP;
import com.melbezo.su.smartcalendar.bean.note.RingBean;
import com.melbezo.su.smartcalendar.bean.note.SmartNoteBean;
import com.melbezo.su.smartcalendar.database.impl.DBFactory;
import com.melbezo.su.smartcalendar.util.LogHelper;
import com.melbezo.su.smartcalendar.util.TimeUtil;

import info.ixdatro.android.nbaselibrary.util.StringUtil;

import java.util.Date;

public class AlarmReceiver extends BroadcastReceiver implements Constant {

    /**
     * Fetched in onReceive and again in playVideo; isSilentMode reads it and reports not silent
     * while it is still null.
     */
    private AudioManager mAudioManager;
    /**
     * Player for the current ring; the stop thread started in playSound reads this field after its
     * delay, so it stops whichever player the field holds at that moment.
     */
    MediaPlayer mMediaPlayer;

    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle bundle = intent.getExtras();
        // Only alarms set through the exact path carry "alarm" = "exact"; they fire once, so the
        // next day's or week's alarm must be booked here or the repetition ends. The id defaults
        // to -1 so a missing extra books nothing.
        if (!StringUtil.isEmpty(bundle.getString("alarm")) && bundle.getString("alarm").equals(
                RingController.ALARM_TYPE)) {
            int type = bundle.getInt("type", 0);
            int id = bundle.getInt("index", -1);
            long ringTime = bundle.getLong("ring", 0);
            if (id != -1) {
                RingController.setRepeatingAlarm(context, type, id, ringTime);
            }
        }
        // The same "index" extra is both the schedule id and the note id looked up here; when it
        // is absent getInt yields 0.
        int index = bundle.getInt("index");
        String ringtime = bundle.getString("ringtime");
        SmartNoteBean bean = DBFactory.getQueryDataImpl().queryNote(String.valueOf(index));
        // Notes whose deleted value is 2 are skipped, as are notes with no ring record, so nothing
        // rings for them.
        if (bean != null && bean.deleted != 2) {
            RingBean ringBean = DBFactory.getQueryDataImpl().queryRingBean(bean.id);
            if (ringBean != null) {
                if (ringBean.repeatType == 0) {
                    Date ringDate = new Date(ringBean.ringDate);
                    // Example: a one-shot ring for 08:00 received at 10:30 is compared with 08:30,
                    // counts as stale, is deleted and never shown; received at 09:30 it still
                    // rings.
                    Date nowRing = new Date(System.currentTimeMillis() - AlarmManager.INTERVAL_HOUR * 2);
                    if (ringDate.before(nowRing)) {
                        LogHelper.Log_I("ixdatro_ring", "删除依旧过期闹铃" + TimeUtil.getFormatTime(
                                ringBean.ringDate, "yyyy-MM-dd HH:mm:ss"));
                        DBFactory.getDeleteDataImpl().deleteRing(ringBean);
                        return;
                    }
                }
                LogHelper.Log_I("ixdatro_ring", bean.toString());
                mAudioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
                String voice = SP.getSpString(context, "newvoice");
                playVideo(context, voice);
                NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                int icon = R.drawable.icon;
                Intent myIntent = new Intent(context, ShowNoteActivity.class);
                myIntent.putExtra("id", bean.id);
                // Using the note id as both request code and notification id keeps one pending
                // intent and one notification per note, so a second ring for the same note
                // replaces the first.
                PendingIntent launchIntent = PendingIntent.getActivity(context, bean.id, myIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
                builder.setSmallIcon(icon).setContentTitle("智能备忘录提醒").setContentText(
                        bean.note)
                        .setTicker("ticker").setAutoCancel(true).setContentIntent(launchIntent);
                Notification notifi = builder.build();
                notificationManager.notify(bean.id, notifi);
                // Logs the scheduled time of day carried in "ringtime" next to the actual firing
                // time.
                LogAction.log(context, "ring_video", ringtime + "="+TimeUtil.getFormatTime(System.currentTimeMillis(),"yyyy-MM-dd HH:mm:ss"));
            }

        }
    }


    /**
     * Synchronized on the receiver instance so two calls on it cannot interleave the volume change
     * and player setup.
     */
    private synchronized void playVideo(Context mContext, String url) {

        mAudioManager = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
        int max = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, max * 10 / 8, 0);

        mMediaPlayer = null;
        RingtoneManager rm;
        rm = new RingtoneManager(mContext);
        rm.setType(RingtoneManager.TYPE_RINGTONE);
        rm.getCursor();

        // Default time to 20 seconds.
        int ringTime = SP.getSpInt(mContext, "v2_time_ring", 20);// 默认响铃时长20秒

        // Vibration runs whether or not any sound plays afterwards.
        vibrate(mContext, ringTime);

        // Sound plays unless the ring stream is judged silent, and even then when the
        // "v2_silent_ring" preference is on, which it is by default.
        if (!isSilentMode() || SP.getSpBoolean(mContext, "v2_silent_ring", true)) {
            playSound(mContext, ringTime, url);
        }
    }

    /**
     * The url is a saved choice of the form prefix&uri. A "voice" or "media" prefix plays the uri
     * after the first '&'. An empty value, "voice&System" or any other value falls back to the
     * system default ringtone.
     */
    public void playSound(Context mContext, final int ringTime, String url) {
        mMediaPlayer = new MediaPlayer();
        if (!StringUtil.isEmpty(url) && !url.equals("voice&System")
                && (url.startsWith("voice") || url.startsWith("media"))) {
            String[] split = url.split("&");
            mMediaPlayer = MediaPlayer.create(mContext, Uri.parse(split[1]));
        } else {
            mMediaPlayer = MediaPlayer.create(mContext, RingtoneManager.getActualDefaultRingtoneUri(mContext, RingtoneManager.TYPE_RINGTONE));
        }

        // MediaPlayer.create returns null when the source cannot be prepared, in which case
        // nothing plays and no stop thread starts.
        if (mMediaPlayer != null) {
            try {
                mMediaPlayer.setLooping(true);
                mMediaPlayer.start();
                // Looping keeps the sound going until this helper thread wakes after ringTime
                // seconds (the default 20 gives a 20000 ms sleep), then stops and releases the
                // player.
                new Thread(new Runnable() {
                    public void run() {
                        try {
                            Thread.sleep(ringTime * 1000);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }

                        if (mMediaPlayer != null) {
                            mMediaPlayer.stop();
                            mMediaPlayer.release();
                        }
                    }
                }).start();
            } catch (Exception e) {
                LogHelper.logException(e);
                e.printStackTrace();
            }
        }
    }

    /**
     * Android reads the pattern as alternating off and on times, so each filled pair waits 100 ms
     * and then vibrates for 1000 ms. Repeat index -1 plays the pattern once. Errors from the
     * vibrator are printed and ignored.
     */
    public static void vibrate(Context mContext, int ringTime) {
        try {
            Vibrator vib = (Vibrator) mContext.getSystemService(Context.VIBRATOR_SERVICE);
            long[] pattern = new long[ringTime * 2];
            for (int i = 0; i < ringTime; i += 2) {
                pattern[i] = 100;
                pattern[i + 1] = 1000;
            }
            vib.vibrate(pattern, -1);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Reports silent when the ring stream volume equals RINGER_MODE_SILENT (0); with no
     * AudioManager fetched yet it reports not silent.
     */
    private boolean isSilentMode() {
        if (mAudioManager == null) {
            return false;
        }

        return mAudioManager.getStreamVolume(AudioManager.STREAM_RING) == AudioManager.RINGER_MODE_SILENT;
    }
}
