/*
 * Shows a read-only preview of notes stored in an older on-device database. When the view is
 * created, the database is checked and opened, and only rows not flagged as deleted are loaded. A
 * menu item reloads the list with every row, deleted ones included. Loading queries the table on a
 * background coroutine, maps each row to a Note, then switches to the main thread to replace the
 * shared list and refresh the adapter.
 */
package com.melbezo.su.smartcalendar.ui

import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.os.Bundle
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View

import androidx.recyclerview.widget.RecyclerView

import app.adapter.NoteAdapter
import app.databinding.LoadingListBinding
import app.permission.DatabaseUpgrader
import app.util2.format2
import app.util2.formatDateWithPattern
import app.util2.getIntOrNull
import app.util2.getLongOrNull
import app.util2.getStringOrNull
import app.util2.logError

import com.melbezo.su.smartcalendar.R
import com.melbezo.su.smartcalendar.base.DataBindingFragment
import com.melbezo.su.smartcalendar.bean.Note

import java.util.Calendar
import java.util.UUID

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class OldPreviewFragment :
    DataBindingFragment<LoadingListBinding>(R.layout.fragment_destroy_preview, R.menu.menu_old_notes) {
    private val noteAdapter: NoteAdapter by lazy {
        NoteAdapter(false, true)
    }
    /**
     * Backing list for the adapter, cleared and refilled on the main thread in loadData.
     */
    private val notes = ArrayList<Note>()

    /**
     * Listener for the options-menu item: opens the old database again and loads every row,
     * deleted ones too. Always returns true, so the click counts as handled even when no database
     * is found.
     */
    private fun onOldDbMenuClick(item: MenuItem): Boolean {
        // The elvis after the if/else catches a null from either branch. Here an exception becomes
        // null and ends up in the same message path as a null result from openOldDatabase.
        val db: SQLiteDatabase = if (DatabaseUpgrader.hasOldDatabase(requireContext()).not()) {
            onMessageReceived("get read db error")
            showMessage("未发现4.0以前版本数据库")
            return true
        } else {
            try {
                DatabaseUpgrader.openOldDatabase(requireContext())
            } catch (e: Exception) {
                requireContext().logError(e)
                null
            }
        } ?: run {
            onMessageReceived("get read db error")
            showMessage("未发现4.0以前版本数据库")
            return true
        }
        loadData(db, true)
        return true
    }

    override fun onViewInit(view: View, savedInstanceState: Bundle?) {
        super.onViewInit(view, savedInstanceState)
        val recyclerView = view.findViewById<RecyclerView>(R.id.list_view)
        recyclerView.adapter = noteAdapter
        easyViewModel.log("old_db_preview", "view")
        initData()
    }

    private fun initData() {
        // Same open logic as the menu handler, but an exception returns directly, after logging it
        // and showing the message.
        val db: SQLiteDatabase = if (DatabaseUpgrader.hasOldDatabase(requireContext()).not()) {
            onMessageReceived("get read db error")
            showMessage("未发现4.0以前版本数据库")
            return
        } else {
            try {
                DatabaseUpgrader.openOldDatabase(requireContext())
            } catch (e: Exception) {
                requireContext().logError(e)
                showMessage("未发现4.0以前版本数据库")
                return
            }
        } ?: run {
            onMessageReceived("get read db error")
            showMessage("未发现4.0以前版本数据库")
            return
        }
        // Starts the first load with all = false, so rows flagged as deleted stay hidden.
        GlobalScope.launch {
            loadData(db, false)
        }
    }

    override fun bindView(dataBinding: LoadingListBinding) {
        dataBinding.setViewModel(loadingViewModel)
    }

    private fun loadData(db: SQLiteDatabase, all: Boolean) {
        GlobalScope.launch {
            // Rows are read into a local list; the shared list is only changed on the main thread.
            val loaded = ArrayList<Note>()
            try {
                // Notes flagged as deleted are skipped unless all of them were requested
                val where = "deleted != ?"
                val cursor: Cursor =
                    if (all) {
                        db.rawQuery(
                            "select * from mysmart", null
                        )
                    } else {
                        db.rawQuery(
                            "select * from mysmart where $where",
                            arrayOf("1")
                        )
                    }
                while (cursor.moveToNext()) {
                    // A row that fails to map is logged and reported, then skipped; the remaining
                    // rows still load.
                    try {
                        loaded.add(cursor.readNote())
                    } catch (e: Exception) {
                        context?.let { it.logError(e) }
                        onMessageReceived("error ${e.localizedMessage}")
                    }
                }
                cursor.close()
            } catch (e: Exception) {
                context?.let { it.logError(e) }
                onMessageReceived("load old data error ${e.localizedMessage}")
            }
            // Runs after a failed query too, so the shown list is replaced by whatever was read,
            // possibly nothing.
            GlobalScope.launch(Dispatchers.Main) {
                notes.clear()
                notes.addAll(loaded)
                noteAdapter.submitList(notes)
                // Forces a full redraw of the list after the new contents are submitted.
                noteAdapter.notifyDataSetChanged()
            }
        }
    }

    /**
     * Maps the current cursor row to a Note. A column that is missing or null keeps the Note's
     * default value, except for the ones below.
     */
    private fun Cursor.readNote(): Note {
        return Note().apply {
            this@readNote.getIntOrNull("_id")?.let { this.id = it.toInt() }
            this@readNote.getIntOrNull("color")?.let { this.color = it.toInt() }
            // The deleted flag is copied into status.
            this@readNote.getIntOrNull("deleted")?.let { this.status = it.toInt() }
            this@readNote.getStringOrNull("content")?.let { this.note = it }
            // When nid or uuid is missing, a fresh random UUID is used, so such rows get different
            // ids on each load.
            this.nid = this@readNote.getStringOrNull("nid") ?: UUID.randomUUID().toString()
            this.uuid = this@readNote.getStringOrNull("uuid") ?: UUID.randomUUID().toString()
            // A stored long is formatted as the date; if it is missing, the current time formatted
            // with format2 is used instead.
            this.date = this@readNote.getLongOrNull("date")?.toLong()?.formatDateWithPattern()
                ?: Calendar.getInstance().format2()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setSaveFragmentView(true)
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        // The menu comes from the menu_old_notes resource passed to the constructor; this item
        // starts the full reload.
        menu.findItem(R.id.old_data_preview_old).setOnMenuItemClickListener(::onOldDbMenuClick)
    }
}
