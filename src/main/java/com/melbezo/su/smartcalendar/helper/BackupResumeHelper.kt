/*
 * Restores notes from a chosen backup. It picks a reader from the backup's source, downloads the
 * file, parses it into notes, saves each note to the database and queues the notes for cloud sync.
 * start does all of this in a background coroutine and reports progress, counts and errors through
 * the optional Listener. loadBackupNotes only downloads and parses, then returns the notes to the
 * caller.
 */
package com.melbezo.su.smartcalendar.helper

import android.content.Context
import app.backup.BackupNoteParser
import app.backup.BackupReader
import app.backup.GsonBackupReader
import app.backup.JsonBackupReader
import app.cloudsync.CloudSyncManager
import app.cloudsync.NoteRepository
import com.melbezo.su.smartcalendar.R
import com.melbezo.su.smartcalendar.bean.BackupData
import com.melbezo.su.smartcalendar.bean.Note
import com.melbezo.su.smartcalendar.database.AppDatabase
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class BackupResumeHelper(
    private val context: Context,
    private val data:  BackupData) {

    interface  Listener {

        fun  onMessage(msg: String)

        /**
         * fileSize receives the number of parsed notes, and oldSave the number of notes for which
         * saveNote returned true.
         */
        fun onComplete(fileSize: Int, oldSave: Int)

        fun onFailure(code: Int, msg: String)

    }

    private lateinit var helper: BackupReader



    /**
     * Both cos_v3 and cos_v4 use the Gson reader. A type outside the four listed leaves helper
     * unset, and the next read of helper throws UninitializedPropertyAccessException.
     */
    fun selectStrategy(type: String){
        when (type) {
            "server" -> {
                helper = BackupNoteParser()
            }
            "cos" -> {
                helper = JsonBackupReader()
            }
            "cos_v3" -> {
                helper = GsonBackupReader()
            }
            "cos_v4" -> {
                helper = GsonBackupReader()
            }
        }
    }

    private val noteRepository = NoteRepository(AppDatabase.getInstance(context.applicationContext).noteDao())
    private val syncRepository by lazy { CloudSyncManager(context) }
    private var listener: Listener?  = null

    fun loadBackupNotes(): ArrayList<Note> {
        selectStrategy(data.from)
        val filePath = helper.downloadBackup(context, data, listener)
        // An empty path means the download produced no file, so parsing is not attempted.
        if (filePath.isEmpty()) return arrayListOf()
        return helper.parseNotes(context, filePath, listener)
    }

    fun saveNote(note: Note) {
        noteRepository.saveNote(note)
    }

    fun setListener(l: Listener) {
        listener = l
    }

    fun start() {
        GlobalScope.launch {
            selectStrategy(data.from)
            val filePath = helper.downloadBackup(context, data, listener)
            if (filePath.isEmpty()) return@launch
            val notes = helper.parseNotes(context, filePath, listener)
            var oldSave = 0
            listener?.onMessage(context.getString(R.string.backup_restore_save_data))
            val nids = buildList {
                notes.forEach { note ->
                    if (noteRepository.saveNote(note))  {
                        oldSave = oldSave.inc()
                    }
                    add(note.nid)
                }
            }
            // The sync is queued in a separate coroutine, so onComplete can fire before the notes
            // have been enqueued.
            GlobalScope.launch {
                syncRepository.enqueueNoteSync(
                    context,
                    nids.toTypedArray()
                )
            }
            listener?.onComplete(notes.size,  oldSave)
        }
    }

}
