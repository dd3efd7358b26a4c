/*
 * Describes one backup record and maps its storage type string to a version label. Plain
 * data-class equality applies, and the class is Serializable so it can be passed between
 * components.
 */
package com.melbezo.su.smartcalendar.bean

import android.content.Context
import com.melbezo.su.smartcalendar.R
import java.io.Serializable

data class Backup(
    val id: Int,
    val time: Long,
    val num: Int,
    val size: Long,
    val downnum: Int,
    val type: String = "server",
) : Serializable {
    /**
     * "cos_v3" and "cos_v4" map to v3 and v4, and "server", the default type, maps to v1. Any
     * other string, including an empty one, maps to v2.
     */
    fun backupVersion(): String {
        return when (this.type) {
            "cos_v3" -> "v3"
            "cos_v4" -> "v4"
            "server" -> "v1"
            else -> "v2"
        }
    }

    /**
     * Only v4 is shown as a localized string resource; other versions show their raw label, such
     * as "v3".
     */
    fun backupVersionTitle(context: Context): String {
        val backupVersion = this.backupVersion()
        return when (backupVersion) {
            "v4" -> context.getString(R.string.backup_auto)
            else -> backupVersion
        }
    }
}
