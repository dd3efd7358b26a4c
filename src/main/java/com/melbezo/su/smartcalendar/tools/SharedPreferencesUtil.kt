/*
 * Reads and writes primitive values in the private noteSP preferences file through one lazily
 * opened SharedPreferences instance. The runtime type of the default or value picks the typed
 * getter or setter. A read must therefore pass a default of the same type the key was written
 * with, or SharedPreferences throws a ClassCastException.
 */
package com.melbezo.su.smartcalendar.tools

import android.content.Context
import android.content.SharedPreferences
import com.melbezo.su.smartcalendar.app.MyApplication

object SharedPreferencesUtil {
    private val sharedPreferences: SharedPreferences by lazy {
        MyApplication.getInstance().applicationContext
            .getSharedPreferences("noteSP", Context.MODE_PRIVATE)
    }

    /**
     * Returns Any, so callers must cast the result. Int, String, Long, Float and Boolean are
     * supported, and any other default type throws IllegalAccessException.
     */
    fun getPreference(key: String, default: Any): Any {
        return when (default) {
            is Int -> {
                sharedPreferences.getInt(key, default)
            }

            is String -> {
                sharedPreferences.getString(key, default)!!
            }

            is Long -> {
                sharedPreferences.getLong(key, default)
            }

            is Float -> {
                sharedPreferences.getFloat(key, default)
            }

            is Boolean -> {
                sharedPreferences.getBoolean(key, default)
            }

            else -> {
                throw IllegalAccessException()
            }
        }
    }

    fun putPreference(key: String, value: Any) {
        val editor = sharedPreferences.edit()
        when (value) {
            is Int -> {
                editor.putInt(key, value)
            }

            is String -> {
                editor.putString(key, value)
            }

            is Long -> {
                editor.putLong(key, value)
            }

            is Float -> {
                editor.putFloat(key, value)
            }

            is Boolean -> {
                editor.putBoolean(key, value)
            }

            else -> {
                throw IllegalAccessException()
            }
        }
        // apply commits in the background, but the new value is visible to getPreference at once.
        editor.apply()
    }
}
