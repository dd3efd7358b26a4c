/*
 * Sets up the process when it starts: records itself in static fields, starts Fresco, reads the
 * vibrate switch and fills the request header map. The header map is built from stored preferences
 * and handed out as the same live map, so refilling it with loadHeaderCache changes what every
 * holder of the map sees.
 */
package com.melbezo.su.smartcalendar.app;

import android.app.Application;
import android.content.Context;

import androidx.annotation.NonNull;
import androidx.preference.PreferenceManager;
import androidx.work.Configuration;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.melbezo.su.smartcalendar.bean.AddImageBean;
import com.melbezo.su.smartcalendar.bean.note.SmartNoteBean;
import com.melbezo.su.smartcalendar.config.FrescoConfig;
import com.melbezo.su.smartcalendar.tools.SharedPreferencesUtil;

import app.util2.ChannelUtil;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * The application: keeps the request headers every API call sends, and the vibrate switch.
 * WorkManager is initialised on demand through {@link Configuration.Provider}.
 */
public class MyApplication extends Application implements Configuration.Provider {

    /**
     * Null until onCreate runs; instance and sBaseApplication then hold the same object, which the
     * three static getters also return.
     */
    public static MyApplication instance;

    /**
     * The old version's name for the running application.
     */
    public static MyApplication sBaseApplication;

    private final Map<String, String> headerCache = new HashMap<>();

    private boolean openVibrate = false;

    /**
     * The old screens' notes by id, and the images of the note being shown or edited.
     */
    public final Map<Integer, SoftReference<SmartNoteBean>> smartNoteBeansCache = new HashMap<>();
    /**
     * Soft references may be cleared under memory pressure, so get() on an entry of either cache
     * can return null and callers must reload.
     */
    public final List<SoftReference<AddImageBean>> imageListCache = new ArrayList<>();

    public static MyApplication getInstance() {
        return instance;
    }

    public static Context getContext() {
        return instance;
    }

    public static Context getAppContext() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        sBaseApplication = this;
        // Fresco must be initialised before any Drawee view is inflated, and Application.onCreate
        // runs before any activity.
        Fresco.initialize(this, FrescoConfig.getImagePipelineConfig(this));
        // Read once here; setOpenVibrate changes only this field, not the stored preference.
        openVibrate = PreferenceManager.getDefaultSharedPreferences(this)
                .getBoolean("setting_open_vibrate", false);
        loadHeaderCache();
    }

    public Map<String, String> getHeaderCache() {
        return headerCache;
    }

    /**
     * Refills the header cache from the stored login token, device id and push id. A device id is
     * made once, on the first start, and kept.
     */
    public void loadHeaderCache() {
        String deviceId = (String) SharedPreferencesUtil.INSTANCE.getPreference("v3_device_id", "");
        if (deviceId.isEmpty()) {
            // A random UUID, stored so the same id goes out on every later start.
            deviceId = UUID.randomUUID().toString();
            SharedPreferencesUtil.INSTANCE.putPreference("v3_device_id", deviceId);
        }
        headerCache.put("X-Device-Id", deviceId);
        headerCache.put("Push-Id", (String) SharedPreferencesUtil.INSTANCE.getPreference("push-id", ""));
        headerCache.put("App-Channel", channel());
        headerCache.put("App-Version", "4950");
        headerCache.put("Memo-Access-Token",
                (String) SharedPreferencesUtil.INSTANCE.getPreference("v3_api_access_token", ""));
    }

    private String channel() {
        try {
            return ChannelUtil.INSTANCE.getAndroidManifestMetaData(this, "UMENG_CHANNEL");
        } catch (Exception e) {
            // Any failure, such as the key missing from the manifest, sends an empty channel
            // header.
            return "";
        }
    }

    public boolean isOpenVibrate() {
        return openVibrate;
    }

    public void setOpenVibrate(boolean openVibrate) {
        this.openVibrate = openVibrate;
    }

    @NonNull
    @Override
    public Configuration getWorkManagerConfiguration() {
        // Default WorkManager settings, used when WorkManager initialises itself through this
        // provider.
        return new Configuration.Builder().build();
    }
}
