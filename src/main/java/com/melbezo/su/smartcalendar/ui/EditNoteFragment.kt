/*
 * Edits an existing note passed in through navigation arguments. onViewInit fills the form from
 * that note, wires the date, reminder, calendar-sync and image controls, and observes
 * sharedViewModel for reminder results and image paths. Image strings live both in the local
 * images list, which backs imageAdapter, and in sharedViewModel's paths; whenever paths emits, its
 * list replaces the local one. saveNote copies picked images into the app's pictures directory and
 * writes the form values back onto the same note object. It then passes the note to
 * noteViewModel.updateNote, whose result onSaveResult turns into leaving the screen or showing an
 * error.
 */
package com.melbezo.su.smartcalendar.ui

import android.Manifest
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Environment
import android.provider.Settings
import android.view.Menu
import android.view.MenuInflater
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.app.ActivityCompat
import androidx.core.widget.NestedScrollView
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import androidx.recyclerview.widget.RecyclerView
import app.adapter.ImageListAdapter
import app.databinding.NoteEditBinding2
import app.util2.createDatePicker
import app.util2.format2
import app.util2.logError
import app.util2.navigate2
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.google.android.material.switchmaterial.SwitchMaterial
import com.google.android.material.textfield.TextInputEditText
import com.melbezo.su.smartcalendar.R
import com.melbezo.su.smartcalendar.app.AppConfig
import com.melbezo.su.smartcalendar.base.PickImageFragment
import com.melbezo.su.smartcalendar.base.toImageFileName
import com.melbezo.su.smartcalendar.bean.RingResult
import com.melbezo.su.smartcalendar.helper.PermissionHelper
import com.melbezo.su.smartcalendar.tools.toMillis
import com.melbezo.su.smartcalendar.views.SelectColorView
import java.io.File
import java.text.DateFormat
import java.util.Calendar

class EditNoteFragment : PickImageFragment<NoteEditBinding2>(R.layout.fragment_edit_note) {

    /**
     * Supplies the note being edited, which saveNote mutates in place, and a vertical scroll
     * offset to restore.
     */
    private val navArgs by navArgs<EditNoteFragmentArgs>()
    /**
     * Ordered image URI strings shown by imageAdapter; every change here is followed by
     * notifyDataSetChanged.
     */
    private val images = ArrayList<String>()

    override fun onViewInit(view: View, savedInstanceState: Bundle?) {
        super.onViewInit(view, savedInstanceState)

        observeMessages()

        // initial views ...
        requireView().findViewById<RecyclerView>(R.id.images_list_view).adapter = imageAdapter
        // A resource id of 0 clears whatever image this view had.
        requireView().findViewById<ImageView>(R.id.add_color_blue)?.setImageResource(0)
        // For example, a fontSize of 2 gives 18f, which setTextSize(float) reads as sp.
        requireView().findViewById<TextInputEditText>(R.id.add_input_content)?.setTextSize(AppConfig.fontSize + 16f)


        // clear cached paths ...
        sharedViewModel.clearPaths()

        // when edit note, scroll to content position.
        if (navArgs.position > 0) {
            // post defers the scroll until after layout, when the content has a height to scroll
            // within.
            requireView().findViewById<NestedScrollView>(R.id.scroll_view).post {
                requireView().findViewById<NestedScrollView>(R.id.scroll_view).scrollTo(0, navArgs.position)
            }
        }

        // initial data ...
        val currentNote = navArgs.note
        val currentDate = currentNote.date
        // calendar now holds the note's date and is the single source for both the header text and
        // the date written on save.
        calendar.timeInMillis = currentDate.toMillis(requireContext())
        noteViewModel.searchText.value = DateFormat.getDateInstance(DateFormat.FULL).format(calendar.time.time)

        requireView().findViewById<TextInputEditText>(R.id.add_input_content).setText(currentNote.note)

        // A ringTime above zero marks an existing reminder, so ringResult is rebuilt from the
        // note. Setting the switch here fires no listener, because listeners are attached further
        // down.
        if (currentNote.ringTime > 0) {
            ringResult = RingResult(currentNote.ringType, currentNote.ringTime)
            requireView().findViewById<SwitchMaterial>(R.id.switch_ring).isChecked = true
            requireView().findViewById<RelativeLayout>(R.id.select_ring_time).visibility = View.VISIBLE
            updateRingTimeText()
        }

        // Bit 0 of noteInfo flags calendar sync, so 3 sets the switch and 2 does not.
        if ((currentNote.noteInfo and 0x01) == 1) requireView().findViewById<SwitchMaterial>(R.id.switch_calendar).isChecked = true

        requireView().findViewById<SelectColorView>(R.id.select_color_view).color = currentNote.color

        // images ...
        currentNote.imagesData.split(",").forEach {
            // An empty imagesData splits into one empty string, which is skipped. The added paths
            // reach images through the paths observer below.
            if (it.isNotEmpty()) sharedViewModel.addPath(it)
        }
        // Adding is refused at nine images, or while a previous image is still loading.
        imageAdapter.onAddClickListener = {
            clickEvent()
            if (images.size >= 9) vm.showSnackBarRes(R.string.notice_image_size_max)
            else if (isImageLoading) vm.showSnackBarRes(R.string.notice_is_loading)
            else openImagePicker()
        }
        // Opens the image viewer at the tapped index.
        imageAdapter.onImageClickListener = { position, _ ->
            clickEvent()
            navigate2(EditNoteNavDirections.actionToSelectImageShow(true, position))
        }

        // select date text view click ...
        requireView().findViewById<RelativeLayout>(R.id.menu_select_date).setOnClickListener {
            clickEvent()
            // Only year, month and day change; calendar keeps its time of day.
            requireContext().createDatePicker(calendar) { year, month, day ->
                calendar.set(year, month, day)
                noteViewModel.searchText.value = DateFormat.getDateInstance(DateFormat.FULL).format(calendar.time.time)
            }.show()
        }

        // ring switch ...
        requireView().findViewById<SwitchMaterial>(R.id.switch_ring).setOnCheckedChangeListener { _, isChecked ->
            clickEvent()
            // Turning the reminder off drops ringResult and restores the default label; saveNote
            // then zeroes the note's ring fields.
            requireView().findViewById<RelativeLayout>(R.id.select_ring_time).visibility = if (isChecked) View.VISIBLE else View.GONE
            if (!isChecked) {
                ringResult = null
                requireView().findViewById<TextView>(R.id.text_ring_time).text = getString(R.string.title_no_ring)
            }
        }

        // calendar switch ...
        requireView().findViewById<SwitchMaterial>(R.id.switch_calendar).setOnCheckedChangeListener { _, isChecked ->
            clickEvent()
            // Only switching on is checked. Without permission the switch is forced back off,
            // which re-enters this listener with false and does nothing. The user is then either
            // asked for calendar access (request code 8801) or sent to the app settings screen,
            // and must toggle again after granting.
            if (isChecked) {
                if (!PermissionHelper.hasPermissions(requireContext())) {
                    requireView().findViewById<SwitchMaterial>(R.id.switch_calendar).isChecked = false
                    if (PermissionHelper.shouldShowRationale(requireActivity())) {
                        val message = getString(R.string.open_sync_calendar)
                        showConfirmDialog(message, {
                            ActivityCompat.requestPermissions(
                                requireActivity(), arrayOf(Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR),
                                8801
                            )
                        }, {})
                    } else {
                        // If no activity handles the settings intent, the error is logged and a
                        // message shown instead.
                        try {
                            val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
                            intent.data = Uri.fromParts("package", requireContext().packageName, null)
                            requireActivity().startActivity(intent)
                        } catch (e: Exception) {
                            requireContext().logError(e)
                            val message = getString(R.string.open_permission_setting)
                            showMessage(message)
                        }
                    }
                }
            }
        }

        // receive result from dialog ...
        sharedViewModel.ringResult.value = null
        // The value is cleared just before observing so a stale result is not applied; null
        // emissions are ignored.
        sharedViewModel.ringResult.observe(this) { result ->
            result?.also {
                ringResult = result
                updateRingTimeText()
            }
        }

        // paths changed ...
        sharedViewModel.paths.observe(this) { list ->
            images.clear()
            // The shared list replaces the local one rather than being appended, so duplicates
            // from earlier adds do not accumulate.
            images.addAll(list)
            imageAdapter.notifyDataSetChanged()
        }

        // show go top action on scroll changed ...
        requireView().findViewById<NestedScrollView>(R.id.scroll_view).setOnScrollChangeListener { _: NestedScrollView?, _: Int, scrollY: Int, _: Int, _: Int ->
            dataBinding.setShowFab(scrollY > 1000)
        }
        requireView().findViewById<FloatingActionButton>(R.id.go_top).setOnClickListener {
            requireView().findViewById<NestedScrollView>(R.id.scroll_view)?.smoothScrollTo(0, 0)
        }
    }

    /**
     * The URI is shown at once through the local list and also recorded in the shared paths, whose
     * next emission replaces the local list.
     */
    override fun onImageSelected(selectImage: Uri) {
        super.onImageSelected(selectImage)
        images.add(selectImage.toString())
        imageAdapter.notifyDataSetChanged()
        // Once more than four images are present, the list scrolls to its end so the newest one is
        // visible.
        if (images.size > 4) requireView().findViewById<RecyclerView>(R.id.images_list_view).smoothScrollToPosition(images.size)
        sharedViewModel.addPath(selectImage.toString())
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Needed for onCreateOptionsMenu to be called, which provides the save action.
        setHasOptionsMenu(true)
        setSaveFragmentView(true)
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        inflater.inflate(R.menu.menu_note_edit, menu)
        // Returning true consumes the click.
        menu.findItem(R.id.menu_save).setOnMenuItemClickListener {
            clickEvent()
            saveNote()
            true
        }
    }

    override fun onStop() {
        super.onStop()
        requireView().findViewById<TextInputEditText>(R.id.add_input_content).clearFocus()
    }

    /**
     * The ring row opens the reminder picker seeded with the current ringResult; its choice comes
     * back through sharedViewModel.ringResult.
     */
    override fun bindView(dataBinding: NoteEditBinding2) {
        dataBinding.setNote(navArgs.note)
        dataBinding.setShowFab(false)
        dataBinding.setLoadingViewModel(loadingViewModel)
        dataBinding.setNoteViewModel(noteViewModel)
        dataBinding.setShowColorPicker(AppConfig.isAllowSyncCalendar)
        dataBinding.setClickListener {
            clickEvent()
            navigate2(EditNoteNavDirections.actionToRingSelect(ringResult))
        }
    }

    /**
     * Refuses to save while an image is still loading, because its cached file may not exist yet.
     */
    fun saveNote() {
        if (isImageLoading) {
            vm.showSnackBarRes(R.string.notice_image_uploading)
            return
        }
        loadingViewModel.updateMessage(getString(R.string.saving))
        loadingViewModel.showLoading()

        // save image file ...
        val imagesResult = ArrayList<String>()
        images.map {
            if (it.startsWith("file://")) imagesResult.add(it)
            else {
                val uri = Uri.parse(it)
                val fileName = uri.toImageFileName()
                val sourceFile = File(requireContext().externalCacheDir, fileName)
                val targetFile = File(requireContext().getExternalFilesDir(Environment.DIRECTORY_PICTURES), fileName)
                if (sourceFile.exists() && (!targetFile.exists() || !targetFile.canRead())) {
                    sourceFile.copyTo(targetFile, overwrite = true)
                }
                imagesResult.add(Uri.fromFile(targetFile).toString())
            }
        }

        val currentNote = navArgs.note
        currentNote.note = requireView().findViewById<EditText>(R.id.add_input_content).text.toString()
        currentNote.color = requireView().findViewById<SelectColorView>(R.id.select_color_view).color
        // format2 turns the picked date into the note's stored date string.
        currentNote.date = calendar.format2()
        currentNote.imagesData = imagesResult.joinToString(",")

        // ring ...
        if (requireView().findViewById<SwitchMaterial>(R.id.switch_ring).isChecked) {
            // If the switch is on but ringResult is null, the note keeps its previous ring fields.
            ringResult?.also {
                currentNote.ringType = it.ringType
                currentNote.ringTime = it.ringTime
                currentNote.openID = it.openID
            }
        } else {
            currentNote.ringTime = 0
            currentNote.ringType = 0
            currentNote.openID = ""
        }

        // calendar ...
        if (requireView().findViewById<SwitchMaterial>(R.id.switch_calendar).isChecked) {
            // set add calendar event
            if ((currentNote.noteInfo and 0x01) != 1) {
                // Adding 1 only when bit 0 is clear sets just that bit, so 2 becomes 3. The
                // matching subtraction below turns 3 into 2.
                currentNote.noteInfo += 1
            }
        } else if ((currentNote.noteInfo and 0x01) == 1) {
            currentNote.noteInfo -= 1
        }

        addMarketPoint()
        easyViewModel.log("edit_note")
        // The save result is observed for the view's lifetime only.
        noteViewModel.updateNote(currentNote).observe(this.viewLifecycleOwner) { onSaveResult(it) }
    }

    private fun onSaveResult(it: Int?) {
        // A count above zero means success and closes the screen; a null result throws here.
        if (it!! > 0) {
            loadingViewModel.hideLoading()
            vm.showSnackBarRes(R.string.notice_save_success)
            findNavController().popBackStack()
        } else {
            loadingViewModel.hideLoading()
            vm.showSnackBarRes(R.string.notice_save_error, 0)
        }
    }

    /**
     * The reminder in effect, taken from the note or from the picker; null means no reminder.
     */
    var ringResult: RingResult? = null
    /**
     * Lazy, so requireContext is first called inside onViewInit, after the fragment is attached.
     */
    private val imageAdapter: ImageListAdapter by lazy { ImageListAdapter(requireContext(), images, false) }

    /**
     * Starts at the current time and is overwritten with the note's date in onViewInit.
     */
    private val calendar = Calendar.getInstance()

    /**
     * When ringResult is null the label is left unchanged.
     */
    fun updateRingTimeText() {
        ringResult?.also {
            requireView().findViewById<TextView>(R.id.text_ring_time).text = it.getTitle(requireContext())
        }
    }
}
