/*
 * Lists history notes in a RecyclerView fed by the paged list from HistoryViewModel, and opens a
 * note's detail screen when an item is clicked. The options menu's clean item asks for
 * confirmation and then clears all history in a coroutine.
 */
package com.melbezo.su.smartcalendar.ui

import android.os.Bundle
import android.view.Menu
import android.view.MenuInflater
import android.view.View
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import app.adapter.NoteListAdapter
import app.databinding.LoadingListBinding
import app.util2.navigate2
import com.melbezo.su.smartcalendar.R
import com.melbezo.su.smartcalendar.base.DataBindingFragment
import com.melbezo.su.smartcalendar.viewmodels.HistoryViewModel
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class HistoryFragment : DataBindingFragment<LoadingListBinding>(
    R.layout.fragment_destroy_preview, R.menu.note_menu
) {

    /**
     * Both the ViewModel and the adapter are lazy, so each is created once per fragment and reused
     * when the view is recreated.
     */
    private val historyViewModel by lazy {
        ViewModelProvider(this).get(HistoryViewModel::class.java)
    }

    private val historyAdapter by lazy {
        NoteListAdapter()
    }

    override fun onViewInit(view: View, savedInstanceState: Bundle?) {
        super.onViewInit(view, savedInstanceState)
        requireView().findViewById<RecyclerView>(R.id.list_view).adapter = historyAdapter
        // Each new paged list is passed to submitList, which updates the adapter's items.
        historyViewModel.pagedHistory.observe(this) {
            historyAdapter.submitList(it)
        }
        historyAdapter.setOnItemClickListener {
            // The clicked item is converted with toNote before being passed as the navigation
            // argument.
            navigate2(ActionHistoryDirections.actionHistoryToNavShowNote(it.toNote(), false))
        }
        easyViewModel.log("history_preview", "view")
    }

    override fun bindView(dataBinding: LoadingListBinding) {
        dataBinding.setViewModel(loadingViewModel)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setSaveFragmentView(true)
        addMarketPoint()
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        val cleanMenu = menu.findItem(R.id.menu_clean)
        // Returning true marks the menu click as handled.
        cleanMenu.setOnMenuItemClickListener {
            showConfirmDialog(getString(R.string.history_clean_all_toast), {
                // GlobalScope is not tied to this fragment, so the log and clear calls keep
                // running even if the fragment is closed.
                GlobalScope.launch {
                    easyViewModel.log("delete_history_all")
                    historyViewModel.clear()
                }
            }, {})
            true
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
