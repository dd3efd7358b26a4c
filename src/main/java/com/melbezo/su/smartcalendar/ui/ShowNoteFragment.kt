/*
 * Shows one note received through navigation arguments: its alert time, attached images, a share
 * button that appears after scrolling, and, for editable notes, menu actions to edit, share,
 * delete or archive. onCreate sets up the menu and clears notifications. onActivityCreated then
 * loads the image paths into both the local list and the shared view model, clears a past one-time
 * alert in the background, and wires the clicks, the ad and the scroll behaviour. The image
 * adapter is created lazily from imagePaths, so the list is refilled before the adapter is
 * notified.
 */
package com.melbezo.su.smartcalendar.ui

import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuInflater
import android.view.View
import android.widget.TextView
import androidx.core.app.NotificationManagerCompat
import androidx.core.widget.NestedScrollView
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.textview.MaterialTextView
import com.melbezo.su.smartcalendar.R
import com.melbezo.su.smartcalendar.app.AppConfig
import com.melbezo.su.smartcalendar.app.MyApplication
import com.melbezo.su.smartcalendar.base.DataBindingFragment
import com.melbezo.su.smartcalendar.views.AdView
import app.adapter.ImageListAdapter
import app.databinding.NoteDetailBinding2
import app.util2.currentLocale
import app.util2.formatDateStyle
import app.util2.navigate2
import java.text.SimpleDateFormat
import java.util.Calendar
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class ShowNoteFragment :
    DataBindingFragment<NoteDetailBinding2>(R.layout.fragment_show_note, R.menu.fragment_show_note) {
    private val args: ShowNoteFragmentArgs by navArgs()
    /**
     * Filled in onActivityCreated before notifyDataSetChanged is called on the adapter that was
     * built from this list.
     */
    private val imagePaths = arrayListOf<String>()
    /**
     * Used by toEdit to ignore repeated taps; it starts at 0, so the first tap always passes.
     */
    private var lastClickTime: Long = 0
    private val imageAdapter: ImageListAdapter by lazy {
        ImageListAdapter(requireContext(), imagePaths, true)
    }

    override fun onViewInit(view: View, savedInstanceState: Bundle?) {
        super.onViewInit(view, savedInstanceState)
        view.findViewById<MaterialTextView?>(R.id.content)?.let {
            // The note text size is the configured font size plus 16, so a fontSize of 4 gives 20.
            it.textSize = AppConfig.fontSize + 16f
        }
    }

    override fun bindView(dataBinding: NoteDetailBinding2) {
        dataBinding.setNote(args.note)
        dataBinding.setShowFab(false)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Only editable notes keep the menu resource; onCreateOptionsMenu likewise attaches
        // handlers only when editable is true.
        if (!args.editable) {
            setMenuId(0)
        }
        // Opening a note dismisses every notification currently shown by the app, not only this
        // note's.
        NotificationManagerCompat.from(requireContext()).cancelAll()
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        requireView().findViewById<RecyclerView>(R.id.images_list_view).adapter = imageAdapter
        val note = args.note
        // A ringTime of 0 means the note has no alert, and the ring time view keeps its layout
        // text.
        if (note.ringTime != 0L) {
            val textRingTime = requireView().findViewById<TextView>(R.id.text_ring_time)
            val timeText = note.ringTime.let {
                SimpleDateFormat("HH:mm", MyApplication.instance.currentLocale()).format(it)
            }
            // Types 1 to 3 are repeating alerts, shown as a label followed by HH:mm; any other
            // type shows the medium-style date followed by the same time.
            val text = when (note.ringType) {
                1 -> "${getString(R.string.ring_week_everyday)} $timeText"
                2 -> "${getString(R.string.ring_week_every_working_day)} $timeText"
                3 -> "${getString(R.string.ring_week_everyweek)} $timeText"
                else -> {
                    "${note.ringTime.formatDateStyle(SimpleDateFormat.MEDIUM)} $timeText"
                }
            }
            textRingTime.text = text
        }
        // Both lists are cleared first, so creating the view again does not duplicate paths.
        imagePaths.clear()
        sharedViewModel.clearPaths()
        val imagesData = note.imagesData
        // imagesData is comma separated and empty pieces are skipped, so "a.jpg,,b.jpg" gives two
        // paths and an empty string gives none.
        imagesData.split(",").forEach {
            if (it.isNotEmpty()) {
                imagePaths.add(it)
                sharedViewModel.addPath(it)
            }
        }
        // A one-time alert whose time has passed is cleared
        GlobalScope.launch {
            // Runs off the main thread. Only type 0 counts as one-time; when its time is earlier
            // than now, the alert is zeroed and saved. The label is then reset on the main
            // dispatcher, and view may be null by then.
            if (note.ringTime != 0L && note.ringType == 0) {
                val currentDate = Calendar.getInstance().time
                if (note.ringTime < currentDate.time) {
                    note.ringTime = 0
                    noteViewModel.updateNote(note)
                    GlobalScope.launch(Dispatchers.Main) {
                        view?.findViewById<TextView>(R.id.text_ring_time)
                            ?.setText(R.string.add_alert)
                    }
                }
            }
        }
        imageAdapter.notifyDataSetChanged()

        // The tapped position is passed to the image viewer, which does not open in edit mode.
        imageAdapter.onImageClickListener = { pos, _ ->
            clickEvent()
            navigate2(NoteNavDirections.actionToSelectImageShow(false, pos))
        }
        requireView().findViewById<View>(R.id.fab).setOnClickListener {
            clickEvent()
            navigate2(NoteNavDirections.actionToShareNote(note))
        }
        // When the ad callback fires, an alert message is shown and the app then navigates without
        // arguments.
        if (isAdded) {
            val adView = requireView().findViewById<AdView>(R.id.ad_view)
            adView.loadAd(requireActivity(), "YOUR_AD_PLACEMENT_ID", false, "show", false) {
                showAdAlertMessage {
                    navigate2(NoteNavDirections.actionWithoutArgs())
                }
            }
        }
        requireView().findViewById<NestedScrollView>(R.id.scroll_view)
            .setOnScrollChangeListener { _: NestedScrollView?, _: Int, scrollY: Int, _: Int, _: Int ->
                val newVisible = scrollY > 1000
                dataBinding.setShowFab(newVisible)
            }
        requireView().findViewById<View>(R.id.go_top)
            .setOnClickListener {
                view?.findViewById<NestedScrollView>(R.id.scroll_view)
                    ?.smoothScrollTo(0, 0)
            }
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        if (args.editable) {
            // Both screenshot items open the editor through the debounced toEdit.
            menu.findItem(R.id.cml_screenshot)
                .setOnMenuItemClickListener {
                    toEdit()
                    true
                }
            menu.findItem(R.id.menu_screenshot)
                .setOnMenuItemClickListener {
                    toEdit()
                    true
                }
            menu.findItem(R.id.menu_share)
                .setOnMenuItemClickListener {
                    clickEvent()
                    addMarketPoint()
                    easyViewModel.log("share_note")
                    // Shares the note's noteData text as plain text through the system chooser.
                    val sendIntent: Intent = Intent().apply {
                        action = Intent.ACTION_SEND
                        type = "text/plain"
                        putExtra(Intent.EXTRA_TEXT, args.note.noteData())
                    }
                    val shareIntent = Intent.createChooser(sendIntent, getString(R.string.share))
                    startActivity(shareIntent)
                    true
                }
            menu.findItem(R.id.menu_delete)
                .setOnMenuItemClickListener {
                    clickEvent()
                    // The note is deleted or archived first, and the screen then pops back, since
                    // the shown note no longer applies.
                    noteViewModel.deleteNote(args.note)
                    findNavController().popBackStack()
                    true
                }
            menu.findItem(R.id.menu_archive).setOnMenuItemClickListener {
                clickEvent()
                noteViewModel.archiveNote(args.note)
                findNavController().popBackStack()
                true
            }
        }
    }

    // Ignores repeated taps within 500 ms
    private fun toEdit() {
        // With a tap at 1000 ms, a tap at 1400 ms is ignored and one at 1500 ms passes; the time
        // is recorded only after navigating.
        if (System.currentTimeMillis() - lastClickTime >= 500) {
            clickEvent()
            navigate2(
                NoteNavDirections.actionToEditNote(
                    args.note,
                    view?.findViewById<NestedScrollView>(R.id.scroll_view)?.scrollY
                        ?: 0
                )
            )
            lastClickTime = System.currentTimeMillis()
        }
    }
}
