/*
 * Plays the device's default ringtone when the service is created. After a delay read from
 * preferences, it stops playback and the service. Binding is not supported, and playback begins
 * only in onCreate, not on each start request.
 */
package com.melbezo.su.smartcalendar.notificaiton

import android.app.Service
import android.content.Intent
import android.content.ServiceConnection
import android.media.MediaPlayer
import android.media.RingtoneManager
import android.os.Handler
import android.os.IBinder
import android.os.Looper
import androidx.preference.PreferenceManager
import app.util2.logMessage

class SoundService : Service() {

    private var mediaPlayer: MediaPlayer? = null

    override fun onBind(intent: Intent?): IBinder? {
        return null
    }

    override fun onCreate() {
        super.onCreate()
        // MediaPlayer.create returns null when the ringtone cannot be prepared, which is why every
        // use of the player is null-safe.
        mediaPlayer = MediaPlayer.create(this, RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE))
        startPlayback()
    }

    fun startPlayback()
    {
        mediaPlayer?.start()
        var handler = Handler(Looper.getMainLooper())
        // The setting is in seconds; the default of 5 gives a 5000 ms delay.
        handler.postDelayed({
            stopPlayback()
            stopSelf()
        }, PreferenceManager.getDefaultSharedPreferences(this).getInt("setting_sound_time",5)*1000L)
    }

    fun stopPlayback()
    {
        mediaPlayer?.stop()
    }

    override fun onDestroy() {
        stopPlayback()
        super.onDestroy()
    }

    override fun onStartCommand(
        intent: Intent?,
        flags: Int,
        startId: Int
    ): Int {
        logMessage("start service $startId")
        // A second or later start request calls stopSelf with its id. When that id is the latest,
        // the service is destroyed and onDestroy stops the ringtone that the first start began.
        if(startId>1)
        {
            logMessage("stop service $startId")
            stopSelf(startId)
        }
        return super.onStartCommand(intent, flags, startId)
    }

    override fun stopService(name: Intent?): Boolean {
        stopPlayback()
        return super.stopService(name)
    }

    override fun unbindService(conn: ServiceConnection) {
        stopPlayback()
        super.unbindService(conn)
    }
}
