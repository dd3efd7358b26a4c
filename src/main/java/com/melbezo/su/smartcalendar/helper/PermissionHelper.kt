/*
 * Checks the calendar read and write permissions and decides whether to show a rationale for
 * requesting them.
 */
package com.melbezo.su.smartcalendar.helper

import android.Manifest
import android.app.Activity
import android.content.Context
import android.os.Build
import app.util2.hasPermission

class PermissionHelper {
    companion object {
        /**
         * Returns false at the first permission not held, and true only when both are granted.
         */
        fun hasPermissions(context: Context): Boolean {
            val permissions = arrayListOf(
                Manifest.permission.READ_CALENDAR,
                Manifest.permission.WRITE_CALENDAR
            )
            permissions.forEach {
                if (!context.hasPermission(it)) return false
            }
            return true
        }

        /**
         * False below Android M. Otherwise true only when a rationale is due for both permissions.
         */
        fun shouldShowRationale(activity: Activity): Boolean {
            return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M &&
                    activity.shouldShowRequestPermissionRationale(Manifest.permission.READ_CALENDAR) &&
                    activity.shouldShowRequestPermissionRationale(Manifest.permission.WRITE_CALENDAR)
        }
    }
}
