/*
 * Lists notes from noteViewModel that can be restored with cancelDeleteNote or removed with
 * deleteNote, either by swiping or from a bottom-sheet menu opened by tapping a note. Every list
 * change comes through the notes observer, which stamps the current search text on each note,
 * submits the list and stops the refresh spinner. applySearchQuery starts the spinner, stores the
 * query and posts it to the view model. The search menu item, its listener and onResume all drive
 * that method.
 */
package com.melbezo.su.smartcalendar.ui

import app.adapter.NoteAdapter
import android.os.Bundle
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.widget.LinearLayout
import androidx.appcompat.widget.SearchView
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.melbezo.su.smartcalendar.R
import com.melbezo.su.smartcalendar.base.DataBindingFragment
import com.melbezo.su.smartcalendar.bean.Note
import com.melbezo.su.smartcalendar.views.AdView
import com.melbezo.su.smartcalendar.views.DeleteSwipeViewCallback
import app.databinding.AdContainerBinding

class ArchiveFragment : DataBindingFragment<AdContainerBinding>(R.layout.fragment_archive, R.menu.search_menu) {

    /**
     * The note tapped last. Both menu actions act on it and do nothing while it is null.
     */
    private var selectedNote: Note? = null
    private var searchMenuItem: MenuItem? = null
    /**
     * Starts true so the first delivered list scrolls to the top. It is set again when the search
     * is cleared or collapsed, and reset after one scroll.
     */
    private var scrollToTopPending = true
    private var searchQuery = ""

    /**
     * Built on first show and reused. Each action reads selectedNote at click time, so it always
     * uses the latest tapped note.
     */
    private val menuDialog by lazy {
        BottomSheetDialog(requireContext()).apply {
            setContentView(layoutInflater.inflate(R.layout.menu_archive, null))
            findViewById<LinearLayout>(R.id.menu_recycle)!!.setOnClickListener {
                clickEvent()
                dismiss()
                selectedNote?.also { noteViewModel.cancelDeleteNote(it) }
            }
            findViewById<LinearLayout>(R.id.menu_delete)!!.setOnClickListener {
                clickEvent()
                dismiss()
                selectedNote?.also { noteViewModel.deleteNote(it) }
            }
        }
    }
    private val noteAdapter by lazy {
        NoteAdapter(
            editable = false,
            longClick = true
        )
    }

    override fun bindView(binding: AdContainerBinding) { }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        requireView().findViewById<RecyclerView>(R.id.list_view).adapter = noteAdapter

        // Swipe callbacks resolve positions against the view model's current list through
        // getNoteAtIndex, not against the adapter.
        val itemTouchHelper = ItemTouchHelper(DeleteSwipeViewCallback(requireContext()).apply {
            setSwipeActionListener(object : DeleteSwipeViewCallback.SwipeActionListener {
                override fun getItemColor(position: Int): Int {
                    // Falls back to R.color.employee_red when the position has no note.
                    return getNoteAtIndex(position)?.color ?: R.color.employee_red
                }
                override fun onRecycle(position: Int) {
                    clickEvent()
                    getNoteAtIndex(position)?.also { noteViewModel.deleteNote(it) }
                }
                override fun onSwipeRightAction(position: Int) {
                    clickEvent()
                    getNoteAtIndex(position)?.also { noteViewModel.cancelDeleteNote(it) }
                }
            })
        })
        itemTouchHelper.attachToRecyclerView(requireView().findViewById(R.id.list_view))
        noteAdapter.setOnItemClickListener {
            selectedNote = it
            menuDialog.show()
        }
        requireView().findViewById<SwipeRefreshLayout>(R.id.swipe_refresh).isEnabled = false // pull to refresh disabled
        // Writing search onto each note before submitList lets every note carry the active query
        // into the adapter.
        noteViewModel.notes.observe(viewLifecycleOwner) { list ->
            list.forEach {
                it.search = searchQuery
            }
            noteAdapter.submitList(list)
            if(scrollToTopPending) {
                requireView().findViewById<RecyclerView>(R.id.list_view).scrollToPosition(0)
                scrollToTopPending = false
            }
            requireView().findViewById<SwipeRefreshLayout>(R.id.swipe_refresh).isRefreshing = false
        }

        requireView().findViewById<AdView>(R.id.ad_view).requestAd(requireActivity(), "YOUR_AD_PLACEMENT_ID", false, placeName = "archive", loadOnce = false)
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        menu.findItem(R.id.menu_search).setOnActionExpandListener(object : MenuItem.OnActionExpandListener {
            override fun onMenuItemActionExpand(item: MenuItem): Boolean {
                return true
            }
            override fun onMenuItemActionCollapse(item: MenuItem): Boolean {
                // Collapsing clears the search by calling applySearchQuery with its default empty
                // query, and the next list scrolls to the top.
                scrollToTopPending = true
                applySearchQuery()
                return true
            }
        })
        searchMenuItem = menu.findItem(R.id.menu_search)
        // When a query is stored, for example after the menu is rebuilt, the search view is
        // expanded and filled with it again.
        val searchView = searchMenuItem?.actionView as SearchView
        if(searchQuery.isNotEmpty()) {
            searchMenuItem?.expandActionView()
            searchView.setQuery(searchQuery, true)
        }
        searchView.setOnQueryTextListener(SearchQueryListener(searchView, this))
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onResume() {
        super.onResume()
        // Posts an empty query on every resume, which also replaces any stored searchQuery.
        applySearchQuery()
    }

    private class SearchQueryListener(private val view: SearchView, private val fragment: ArchiveFragment) : SearchView.OnQueryTextListener {
        override fun onQueryTextSubmit(query: String?): Boolean {
            if(query != null) {
                view.clearFocus()
                fragment.applySearchQuery(query)
            }
            return true
        }
        override fun onQueryTextChange(newText: String?): Boolean {
            // Only clearing the text reacts, and other edits wait for submit. Typing "abc" posts
            // nothing until submit, while deleting back to "" posts an empty query at once.
            if(newText != null && newText.isEmpty()) {
                fragment.scrollToTopPending = true
                view.clearFocus()
                fragment.applySearchQuery(newText)
            }
            return true
        }
    }

    private fun getNoteAtIndex(position: Int): Note? {
        // Returns null for negative positions, an unset list or positions at or past its size. For
        // example, position 5 in a list of 5 gives null.
        if(position < 0) {
            return null
        }

        return noteViewModel.notes.value?.let {
            if(position < it.size) {
                it[position]
            } else {
                null
            }
        }
    }

    private fun applySearchQuery(query: String = "") {
        // The notes observer switches the spinner off when the next list arrives.
        requireView().findViewById<SwipeRefreshLayout>(R.id.swipe_refresh).isRefreshing = true
        searchQuery = query
        noteViewModel.postQuery(3, searchQuery)
    }
}
