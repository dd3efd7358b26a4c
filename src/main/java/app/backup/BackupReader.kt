/*
 * Declares the two-step restore contract: fetch a backup's raw text for a BackupData, then turn
 * that text into Note objects, reporting progress and errors through an optional listener.
 */
package app.backup

import android.content.Context

import com.melbezo.su.smartcalendar.bean.BackupData
import com.melbezo.su.smartcalendar.bean.Note
import com.melbezo.su.smartcalendar.helper.BackupResumeHelper

import java.util.ArrayList

interface BackupReader {
    fun downloadBackup(
        context: Context,
        backupData: BackupData,
        listener: BackupResumeHelper.Listener?
    ): String
    fun parseNotes(
        context: Context,
        data: String,
        listener: BackupResumeHelper.Listener?
    ): ArrayList<Note>
}
