/*
 * Shows the notes held in noteViewModel.notes as a list and lets the user restore them or delete
 * them for good. Data moves one way: refreshNotes, run on resume or on pull-to-refresh, asks the
 * view model for a query, and each emission of the observed notes LiveData reaches onNotesChanged,
 * which fills the adapter and stops the spinner. Tapping a row stores it in selectedNote and opens
 * a bottom-sheet menu, while swipes act on the note at the swiped position through findNoteAt.
 * Every permanent deletion waits for an AlertDialog confirmation, but restoring calls
 * cancelDeleteNote straight away.
 */
package com.melbezo.su.smartcalendar.ui

import app.adapter.NoteAdapter
import android.content.DialogInterface
import android.os.Bundle
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.widget.LinearLayout
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.melbezo.su.smartcalendar.R
import com.melbezo.su.smartcalendar.base.DataBindingFragment
import com.melbezo.su.smartcalendar.bean.Note
import com.melbezo.su.smartcalendar.views.AdView
import com.melbezo.su.smartcalendar.views.DeleteSwipeViewCallback
import app.databinding.AdListBinding

class RecycleBinFragment : DataBindingFragment<AdListBinding>(
    R.layout.fragment_recycle_bin,
    R.menu.options_menu_empty_recycle_bin
) {

    /**
     * Created on first access and kept for the fragment's lifetime; onActivityCreated attaches it
     * to the list and onNotesChanged replaces its contents.
     */
    private val noteAdapter: NoteAdapter by lazy {
        NoteAdapter(editable = false, longClick = true)
    }
    /**
     * Built on first show, so requireContext() runs only once the fragment is attached; the same
     * dialog is reused for every tapped note.
     */
    private val noteMenuDialog: BottomSheetDialog by lazy {
        createMenuDialog()
    }
    /**
     * Set by the item click listener just before the menu opens, and never cleared, so it holds
     * the last tapped note; the menu handlers do nothing while it is null.
     */
    private var selectedNote: Note? = null

    /**
     * Only the restore and delete rows of the inflated menu get listeners; each handler closes
     * this dialog itself.
     */
    private fun createMenuDialog(): BottomSheetDialog {
        val dialog = BottomSheetDialog(requireContext())
        val menuView = dialog.layoutInflater.inflate(R.layout.dialog_calendar_notes_menu, null)
        dialog.setContentView(menuView)

        menuView.findViewById<LinearLayout>(R.id.menu_recycle).setOnClickListener { v ->
            onRecycleClick(v)
        }
        menuView.findViewById<LinearLayout>(R.id.menu_delete).setOnClickListener { v ->
            onDeleteClick(v)
        }
        return dialog
    }

    private fun onRecycleClick(v: View) {
        clickEvent()
        // The menu closes first, so it also closes when no note is selected.
        noteMenuDialog.dismiss()
        selectedNote?.let {
            noteViewModel.cancelDeleteNote(it)
        }
    }

    private fun onDeleteClick(v: View?) {
        clickEvent()
        noteMenuDialog.dismiss()

        // The note is captured in the lambda, so the dialog deletes the note chosen now even if
        // selectedNote changes before the user answers.
        selectedNote?.let { note ->
            AlertDialog.Builder(requireActivity())
                .setMessage(getString(R.string.msg_confirm_delete_forever))
                .setPositiveButton(getString(R.string.button_ok)) { dialog: DialogInterface, which: Int ->
                    onDeleteForeverConfirmed(note, dialog, which)
                }
                .setNegativeButton(getString(R.string.button_cancel)) { dialog, which ->
                    onDeleteCancelClick(
                        dialog,
                        which
                    )
                }
                .create()
                .show()
        }
    }

    private fun onDeleteForeverConfirmed(note: Note, dialog: DialogInterface, which: Int) {
        noteViewModel.destroyNote(note)
        dialog.dismiss()
    }

    private fun onDeleteCancelClick(dialog: DialogInterface, which: Int) {
        dialog.dismiss()
    }

    /**
     * Runs for each emission, then scrolls back to the top and turns off the spinner that
     * refreshNotes turned on, so every query result ends the refresh state.
     */
    private fun onNotesChanged(notes: List<Note>?) {
        noteAdapter.submitList(notes)
        requireView().findViewById<RecyclerView>(R.id.list_view).scrollToPosition(0)
        requireView().findViewById<SwipeRefreshLayout>(R.id.swipe_refresh).isRefreshing = false
    }

    private fun onRefreshNotes() {
        refreshNotes()
    }

    override fun bindView(dataBinding: AdListBinding) {
        // no views need to bind
    }

    /**
     * Returning true marks the click as handled; nothing is removed until the dialog's OK button
     * runs onEmptyBinConfirmed.
     */
    private fun onEmptyBinMenuClick(item: MenuItem): Boolean {
        AlertDialog.Builder(requireActivity())
            .setMessage(getString(R.string.msg_confirm_empty_bin))
            .setPositiveButton(getString(R.string.button_ok)) { dialog: DialogInterface, which: Int ->
                onEmptyBinConfirmed(dialog, which)
            }
            .setNegativeButton(getString(R.string.button_cancel)) { dialog, which ->
                onEmptyCancelClick(dialog, which)
            }
            .create()
            .show()
        return true
    }

    private fun onEmptyBinConfirmed(dialog: DialogInterface, which: Int) {
        // No ids removes every note in the bin, not just the selected one.
        noteViewModel.destroyAllRecycleNotes()
        dialog.dismiss()
    }

    private fun onEmptyCancelClick(dialog: DialogInterface, which: Int) {
        dialog.dismiss()
    }

    /**
     * The spinner goes on before the query is posted and stays on until onNotesChanged handles the
     * resulting list.
     */
    private fun refreshNotes() {
        requireView().findViewById<SwipeRefreshLayout>(R.id.swipe_refresh).isRefreshing = true
        noteViewModel.postQuery(2)
    }

    /**
     * Reads the view model's current list, not the adapter, and returns null for a negative or
     * out-of-range position, e.g. position 3 with 3 notes gives null; every swipe callback skips
     * its action on null.
     */
    private fun findNoteAt(position: Int): Note? {
        if (position < 0) return null
        val notes = noteViewModel.notes.value
        return if (notes != null && position < notes.size) {
            notes[position]
        } else {
            null
        }
    }

    /**
     * Tied to viewLifecycleOwner, so the observer is removed with the view and a recreated view
     * gets a fresh one.
     */
    private fun observeNotes() {
        noteViewModel.notes.observe(viewLifecycleOwner) { notes: List<Note>? ->
            onNotesChanged(notes)
        }
    }

    /**
     * The adapter is attached before observeNotes, so the first emission already has a list to
     * fill.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        requireView().run {
            findViewById<RecyclerView>(R.id.list_view).apply {
                adapter = noteAdapter
            }

            val callback = DeleteSwipeViewCallback(requireContext())
            callback.setSwipeActionListener(object : DeleteSwipeViewCallback.SwipeActionListener {
                // This swipe opens the same permanent-delete confirmation as the menu's delete
                // row; Cancel only closes the dialog.
                override fun onRecycle(position: Int) {
                    findNoteAt(position)?.let { note ->
                        AlertDialog.Builder(requireActivity())
                            .setMessage(getString(R.string.msg_confirm_delete_forever))
                            .setPositiveButton(getString(R.string.button_ok)) { dialog, which ->
                                confirmDeleteForever(
                                    note, dialog, which
                                )
                            }
                            .setNegativeButton(getString(R.string.button_cancel)) { dialog, which ->
                                cancelDelete(
                                    dialog,
                                    which
                                )
                            }
                            .create()
                            .show()
                    }
                }

                override fun getItemColor(position: Int): Int {
                    val note = findNoteAt(position)
                    // A position with no note falls back to the default background colour
                    // resource.
                    return note?.color ?: R.color.default_background_color
                }

                // Restores at once, with no confirmation, unlike the delete paths.
                override fun onSwipeRightAction(position: Int) {
                    findNoteAt(position)?.let { note ->
                        noteViewModel.cancelDeleteNote(note)
                    }
                }

                private fun confirmDeleteForever(
                    note: Note,
                    dialog: DialogInterface,
                    which: Int
                ) {
                    noteViewModel.destroyNote(note)
                    dialog.dismiss()
                }

                private fun cancelDelete(dialog: DialogInterface, which: Int) {
                    dialog.dismiss()
                }
            })
            // ItemTouchHelper turns swipes on list rows into calls on the callback above.
            ItemTouchHelper(callback).attachToRecyclerView(findViewById(R.id.list_view))

            // The tapped note is stored before the menu is shown, so the menu handlers act on it.
            noteAdapter.setOnItemClickListener { note ->
                selectedNote = note
                noteMenuDialog.show()
            }
            findViewById<SwipeRefreshLayout>(R.id.swipe_refresh).setOnRefreshListener {
                onRefreshNotes()
            }
            observeNotes()

            findViewById<AdView>(R.id.ad_view).requestAd(
                requireActivity(),
                "YOUR_AD_PLACEMENT_ID",
                false,
                placeName = "recyclebin",
                loadOnce = false
            )
        }
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        // "empty recycle bin" menu item
        menu.findItem(2131296853).setOnMenuItemClickListener { item ->
            onEmptyBinMenuClick(item)
        }
    }

    /**
     * The list reloads each time the fragment resumes, not only when it is created.
     */
    override fun onResume() {
        super.onResume()
        refreshNotes()
    }

}
