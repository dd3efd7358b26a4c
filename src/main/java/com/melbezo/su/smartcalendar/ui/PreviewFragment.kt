/*
 * Shows the notes stored in one cloud backup and lets the user restore single notes by swiping
 * them. The backup id comes from navigation arguments, and initData fetches that backup's data
 * while a loading indicator is shown. startResumeData builds a BackupResumeHelper on a background
 * coroutine, loads the notes into the notes list, and then hands the same list to the adapter on
 * the main thread. A swipe looks up the note by position and saves it through resumeHelper, then
 * syncs it.
 */
package com.melbezo.su.smartcalendar.ui

import android.os.Bundle
import android.view.View
import androidx.navigation.fragment.navArgs
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import app.adapter.NoteAdapter
import app.databinding.RecyclerLoadingBinding
import app.util2.observeResultInFragment
import com.melbezo.su.smartcalendar.R
import com.melbezo.su.smartcalendar.base.DataBindingFragment
import com.melbezo.su.smartcalendar.bean.BackupData
import com.melbezo.su.smartcalendar.bean.Note
import com.melbezo.su.smartcalendar.helper.BackupResumeHelper
import com.melbezo.su.smartcalendar.views.PreviewSwipeViewCallback
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class PreviewFragment : DataBindingFragment<RecyclerLoadingBinding>(R.layout.fragment_preview) {

    /**
     * Assigned in startResumeData before notes is filled, so whenever noteAt returns a note this
     * is already initialized.
     */
    private lateinit var resumeHelper: BackupResumeHelper
    private val args: PreviewFragmentArgs by navArgs()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setSaveFragmentView(true)
    }

    override fun onViewInit(view: View, savedInstanceState: Bundle?) {
        super.onViewInit(view, savedInstanceState)

        observeMessages()
        requireView().findViewById<RecyclerView>(R.id.list_view).adapter = noteAdapter
        easyViewModel.log("backup_preview", "view ${args.backup.id}")

        // Swiping a note restores it from the backup
        ItemTouchHelper(PreviewSwipeViewCallback(requireContext()).apply {
            setSwipeActionListener(object : PreviewSwipeViewCallback.SwipeActionListener {

                override fun onRecycle(index: Int) {
                    // A null result skips the swipe without restoring anything.
                    noteAt(index)?.run {
                        GlobalScope.launch {
                            resumeHelper.saveNote(this@run)
                            noteViewModel.syncNote(this@run)
                            easyViewModel.log("backup_preview", "resume")
                            vm.showSnackBarRes(R.string.resume_successfully)
                        }
                    }
                }
            })
        }).attachToRecyclerView(requireView().findViewById<RecyclerView>(R.id.list_view))

        initData()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun bindView(binding: RecyclerLoadingBinding) {
        binding.setViewModel(loadingViewModel)
    }

    private val noteAdapter: NoteAdapter by lazy {
        NoteAdapter(false, true)
    }

    /**
     * Holds the same list that was submitted to noteAdapter, so swipe positions index straight
     * into it, and it stays empty until loading finishes.
     */
    private var notes: ArrayList<Note> = arrayListOf()

    /**
     * Bounds check on both sides, so with 3 notes index 3 or -1 gives null.
     */
    private fun noteAt(index: Int): Note? {
        if (index < 0) return null
        return if (index < notes.size) notes[index] else null
    }

    private fun initData() {
        loadingViewModel.showLoading()

        // On failure loading is hidden here, and on success it is hidden later in startResumeData
        // after the list is shown.
        yunViewModel.getBackupData(args.backup.id)
            .observeResultInFragment(this) { success, _, backup, msg ->
                if (success) {
                    backup?.run {
                        startResumeData(this)
                    }
                } else {
                    vm.showSnackBar(msg)
                    loadingViewModel.hideLoading()
                }
            }
    }

    private fun startResumeData(backup: BackupData) {
        GlobalScope.launch {
            resumeHelper = BackupResumeHelper(requireContext(), backup)
            val data = resumeHelper.loadBackupNotes()
            notes = data
            // Adapter and view updates need the main thread, so they are posted back to
            // Dispatchers.Main.
            GlobalScope.launch(Dispatchers.Main) {
                noteAdapter.submitList(data)
                // view is null if the view was destroyed while loading, and then the scroll is
                // skipped.
                view?.findViewById<RecyclerView>(R.id.list_view)?.scrollToPosition(0)
                loadingViewModel.hideLoading()
            }
        }
    }
}
