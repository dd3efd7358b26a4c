/*
 * Shows the preferences from more_setting_preference and reacts to their changes only while the
 * screen is resumed, since the change listener is registered in onResume and removed in onPause.
 * Each change hides the keyboard first, then the key picks the effect: vibration goes to the
 * application, font size is posted as the update_font_size bus event, the password and widget
 * alpha keys broadcast note_widget_alpha to NoteListWidget, and other keys are logged.
 */
package com.melbezo.su.smartcalendar.ui

import android.content.Intent
import android.content.SharedPreferences
import android.os.Bundle
import androidx.preference.PreferenceFragmentCompat
import com.jeremyliao.liveeventbus.LiveEventBus
import com.melbezo.su.smartcalendar.R
import com.melbezo.su.smartcalendar.app.MyApplication
import com.melbezo.su.smartcalendar.widgets.NoteListWidget
import app.util2.hideKeyboard
import app.util2.logMessage

/**
 * 更多设置
 */
class MoreSettingFragment : PreferenceFragmentCompat(),
                            SharedPreferences.OnSharedPreferenceChangeListener {
    @Override
    override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
        setPreferencesFromResource(R.xml.more_setting_preference, rootKey)
    }

    @Override
    override fun onDestroyView() { super.onDestroyView() }

    @Override
    override fun onPause() {
        super.onPause()
        // Paired with the registration in onResume, so changes made after leaving the screen are
        // not handled here.
        preferenceManager.sharedPreferences?.unregisterOnSharedPreferenceChangeListener(this)
    }

    @Override
    override fun onResume() {
        super.onResume()
        preferenceManager.sharedPreferences?.registerOnSharedPreferenceChangeListener(this)
    }

    @Override
    override fun onSharedPreferenceChanged(sharedPreferences: SharedPreferences?, key: String?) {
        sharedPreferences?.apply {
            requireContext().hideKeyboard()

            when (key) {
                "setting_open_vibrate" ->
                    MyApplication.instance.setOpenVibrate(getBoolean(key, false))
                "setting_font_size" ->
                    LiveEventBus.get("update_font_size", String::class.java).post("success")
                "setting_open_password", "setting_widget_alpha" -> {
                    val intent = Intent(requireContext(), NoteListWidget::class.java)
                    intent.action = "note_widget_alpha"
                    requireActivity().sendBroadcast(intent)
                }
                null -> { }
                else -> logMessage(key)
            }
        }
    }
}
