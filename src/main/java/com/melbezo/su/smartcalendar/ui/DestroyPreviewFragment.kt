/*
 * Shows a read-only list of notes, with their status, fed by the notes LiveData of a
 * fragment-scoped AppDataViewModel. It also offers a menu action that, after confirmation, logs
 * the request and calls sync on that view model. The menu resource is handed to the base class,
 * and onCreateOptionsMenu attaches the click handler to its delete_all item.
 */
package com.melbezo.su.smartcalendar.ui

import app.adapter.NoteAdapter
import android.os.Bundle
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import com.melbezo.su.smartcalendar.R
import com.melbezo.su.smartcalendar.base.DataBindingFragment
import com.melbezo.su.smartcalendar.bean.Note
import com.melbezo.su.smartcalendar.viewmodels.AppDataViewModel
import app.databinding.LoadingListBinding
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class DestroyPreviewFragment : DataBindingFragment<LoadingListBinding>(
    R.layout.fragment_destroy_preview,
    R.menu.delete_all_menu
) {
    private val appDataViewModel: AppDataViewModel by lazy {
        ViewModelProvider(this)[AppDataViewModel::class.java]
    }
    private val noteAdapter: NoteAdapter by lazy {
        NoteAdapter(editable = false, showStatus = true)
    }

    private fun onNotesChanged(notes: List<Note>) {
        noteAdapter.submitList(notes)
        // Every list update jumps back to the top.
        requireView().findViewById<RecyclerView>(R.id.list_view).scrollToPosition(0)
    }

    private fun onDeleteAllClicked(item: MenuItem): Boolean {
        showConfirmDialog(getString(R.string.all_delete_toast), {
            // GlobalScope is tied to no lifecycle, so the log and sync calls keep running after
            // the fragment is gone.
            GlobalScope.launch {
                easyViewModel.log("delete_all_deleted_data")
                appDataViewModel.sync()
            }
        }, {})
        // Returning true marks the menu click as handled.
        return true
    }

    override fun bindView(dataBinding: LoadingListBinding) {
        dataBinding.setViewModel(loadingViewModel)
    }

    override fun onViewInit(view: View, savedInstanceState: Bundle?) {
        super.onViewInit(view, savedInstanceState)
        // The adapter is attached before observeAppData, so the first list that arrives has an
        // adapter to receive it.
        requireView().findViewById<RecyclerView>(R.id.list_view).adapter = noteAdapter
        easyViewModel.log("destroy_preview", "view")
        observeAppData()
        showMessage(getString(R.string.destroy_preview_msg))
    }

    private fun observeAppData() {
        // The fragment is the lifecycle owner, so updates are delivered only while it is at least
        // started.
        appDataViewModel.notes.observe(this) { onNotesChanged(it) }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setSaveFragmentView(true)
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        menu.findItem(R.id.delete_all).setOnMenuItemClickListener { onDeleteAllClicked(it) }
    }
}
