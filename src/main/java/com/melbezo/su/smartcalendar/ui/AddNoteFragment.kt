/*
 * Screen for writing a new note: the user types text, picks up to nine images, chooses a date,
 * optionally sets a reminder and calendar sync, then saves from the menu. Text edits are pushed
 * into noteViewModel. Reminder choices and image-viewer edits come back through sharedViewModel
 * LiveData observed in onViewInit, while onImageSelected appends to the local imagePaths list that
 * the adapter shows. On save, images are copied from the external cache to the Pictures directory
 * and a Note is built from the view state. The LiveData returned by insertNote drives
 * onSaveResult, which pops back after a delay using PopBackTask.
 */
package com.melbezo.su.smartcalendar.ui

import app.adapter.ImageListAdapter
import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.provider.Settings
import android.text.Editable
import android.text.TextWatcher
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.widget.CompoundButton
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.switchmaterial.SwitchMaterial
import com.google.android.material.textfield.TextInputEditText
import com.melbezo.su.smartcalendar.R
import com.melbezo.su.smartcalendar.app.AppConfig
import com.melbezo.su.smartcalendar.base.PickImageFragment
import com.melbezo.su.smartcalendar.base.toImageFileName
import com.melbezo.su.smartcalendar.bean.Note
import com.melbezo.su.smartcalendar.bean.RingResult
import com.melbezo.su.smartcalendar.helper.PermissionHelper
import com.melbezo.su.smartcalendar.tools.SharedPreferencesUtil
import com.melbezo.su.smartcalendar.views.SelectColorView
import app.databinding.NoteEditBinding
import java.io.File
import java.text.DateFormat
import java.util.Calendar
import java.util.Timer
import app.util2.createDatePicker
import app.util2.format2
import app.util2.hasPermission
import app.util2.logError
import app.util2.navigate2

/**
 * 新增笔记的Fragment，包含图片选择、日期选择、提醒设置等功能
 * 除了UI，主要功能还是在ViewModel中
 */
class AddNoteFragment : PickImageFragment<NoteEditBinding>(R.layout.fragment_add_note) {

    /**
     * Last reminder returned by the ring-select screen. It stays null until one arrives and goes
     * back to null when the ring switch is turned off, so saveNote copies reminder fields only
     * when the switch is on and this is set.
     */
    private var ringResult: RingResult? = null

    /**
     * The adapter is built on this same list, so every change here must be followed by a notify
     * call for the list view to refresh.
     */
    private val imagePaths = kotlin.collections.ArrayList<String>()

    // 创建一个图片数组的 ImageListAdapter
    private val imageAdapterLazy: Lazy<ImageListAdapter> = lazy {
        // Built lazily because requireContext() only works once the fragment is attached; the
        // first access happens in onViewInit.
        ImageListAdapter(requireContext(), imagePaths, false)
    }

    private val imageAdapter: ImageListAdapter by imageAdapterLazy

    /**
     * Holds the note's date. It starts at the current time, the date picker changes it, and
     * saveNote formats it into the note.
     */
    private val calendar: Calendar = Calendar.getInstance()

    // 当返回该页面时结果通过下面的函数响应
    private fun onRingResultChanged(d: RingResult?) {
        // Null is skipped because onViewInit sets the shared value to null just before observing,
        // and that null is delivered at once.
        if (d == null) return
        ringResult = d
        requireView().findViewById<TextView>(R.id.text_ring_time).text = d.getTitle(requireContext())
    }

    private fun updateImageList(list: kotlin.collections.ArrayList<String>) {
        // The local list is replaced only when the incoming one is shorter, for example after an
        // image is deleted in the image viewer. An equal or longer list, such as the one grown by
        // addPath, is ignored because imagePaths already holds those entries.
        if (list.size < imagePaths.size) {
            imagePaths.clear()
            imagePaths.addAll(list)
            imageAdapter.notifyDataSetChanged()
        }
    }

    fun onLocationClicked(view: View) {

    }

    // 点击日期之后调用的函数
    fun onSelectDateClicked(view: View) {
        clickEvent()
        // The picker opens at the current calendar value. On confirm, only year, month and day
        // change and the time of day is kept, then the shown date is refreshed in the full date
        // style.
        requireContext().createDatePicker(calendar) { year, monthOfYear, dayOfMonth ->
            calendar.set(year, monthOfYear, dayOfMonth)
            noteViewModel.searchText.value = DateFormat.getDateInstance(DateFormat.FULL).format(
                calendar.time.time
            )
        }.show()
    }

    // 点击 switch 回调
    fun onRingSwitchChanged(button: CompoundButton, checked: Boolean) {
        clickEvent()
        // Hiding the reminder row and clearing ringResult when unchecked means that checking it
        // again starts with no reminder until one is picked.
        requireView().findViewById<RelativeLayout>(R.id.select_ring_time).visibility = if (checked) View.VISIBLE else View.GONE
        if (!checked) {
            requireView().findViewById<TextView>(R.id.text_ring_time).text = getString(R.string.not_set)
            ringResult = null
        }
    }

    // 点击开启日历的 switch
    fun onCalendarSwitchChanged(button: CompoundButton, checked: Boolean) {
        clickEvent()
        if (checked) {
            if (!PermissionHelper.hasPermissions(requireContext())) {
                // The switch is forced back off while calendar permission is missing. It is not
                // switched on after a grant, so the user must toggle it again.
                requireView().findViewById<SwitchMaterial>(R.id.switch_calendar).isChecked = false
                // When a rationale is due, a confirm dialog leads to a direct request with code
                // 8801. Otherwise the app's settings page is opened, and if that throws, the error
                // is logged and a hint is shown.
                if (PermissionHelper.shouldShowRationale(requireActivity())) {
                    showConfirmDialog(getString(R.string.open_sync_calendar), ok = {
                        ActivityCompat.requestPermissions(requireActivity(), arrayOf(Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR), 8801)
                    }, cancel = {})
                } else { // 进入应用权限设置界面
                    try {
                        val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
                        intent.data = Uri.fromParts("package", requireContext().packageName, null)
                        requireActivity().startActivity(intent)
                    } catch (e: Exception) {
                        requireContext().logError(e)
                        showMessage(getString(R.string.open_permission_setting))
                    }
                }
            }
        }
    }

    // 进入提醒设置
    fun onRingSettingClicked(view: View) {
        clickEvent()
        // Passes the current reminder to the selection screen; its answer comes back through
        // sharedViewModel.ringResult.
        navigate2(RingNavDirections.actionToRingSelect(ringResult))
    }

    fun onSaveMenuClicked(item: MenuItem): Boolean {
        clickEvent()
        saveNote()
        return true
    }

    // 数据保存后跳转回去
    private fun onSaveResult(result: Long) {
        // Any positive id counts as success. Zero or a negative value shows the failure toast and
        // keeps the screen open, so the user can save again.
        if (result > 0L) {
            loadingViewModel.hideLoading()
            vm.showToastRes(R.string.success_add)
            // 延时0.5s后返回上一页
            Timer().schedule(PopBackTask(this@AddNoteFragment), 500L)
        } else {
            loadingViewModel.hideLoading()
            vm.showToastRes(R.string.fail_add)
        }
    }

    override fun onViewInit(v: View, savedInstanceState: Bundle?) {
        super.onViewInit(v, savedInstanceState)
        observeMessages()
        // Content text size follows the app font setting plus 14, so a fontSize of 2 gives 16.
        requireView().findViewById<TextView?>(R.id.add_input_content)?.textSize = AppConfig.fontSize + 14f
        requireView().findViewById<LinearLayout>(R.id.location_view).setOnClickListener { onLocationClicked(it) }

        // 设置默认颜色
        requireView().findViewById<SelectColorView>(R.id.select_color_view).color = 0

        // 设置图片列表的适配器
        requireView().findViewById<RecyclerView>(R.id.images_list_view).adapter = imageAdapter
        // Shows today's date before the picker is ever used.
        noteViewModel.searchText.value = DateFormat.getDateInstance(DateFormat.FULL).format(calendar.time.time)

        // 点击添加图片的回调
        imageAdapter.onAddClickListener = {
            clickEvent()
            if (imagePaths.size >= 9) {
                // Nine images is the cap. Picking is also refused while an earlier image is still
                // loading.
                vm.showToastRes(R.string.max_images)
            } else if (isImageLoading) {
                vm.showToastRes(R.string.is_image_loading)
            } else {
                openImagePicker()
            }
        }

        // Opens the image viewer at the tapped index in editable mode. Deletions made there return
        // through sharedViewModel.paths into updateImageList.
        imageAdapter.onImageClickListener = { index, _ ->
            clickEvent()
            var bundleWithList = RingNavDirections.actionToSelectImageShow(editable = true, position = index)
            navigate2(bundleWithList)
        }

        // 笔记内容改变时同步到 noteViewModel
        requireView().findViewById<TextInputEditText>(R.id.add_input_content).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                // Sends the full field text to noteViewModel after every edit.
                noteViewModel.inputChange(requireView().findViewById<EditText>(R.id.add_input_content).text.toString())
            }
        })

        requireView().findViewById<RelativeLayout>(R.id.menu_select_date).setOnClickListener { onSelectDateClicked(it) }
        requireView().findViewById<SwitchMaterial>(R.id.switch_ring).setOnCheckedChangeListener { btn, checked ->  onRingSwitchChanged(btn,
            checked
        ) }
        requireView().findViewById<SwitchMaterial>(R.id.switch_calendar).setOnCheckedChangeListener { btn, checked ->  onCalendarSwitchChanged(btn,
            checked
        ) }

        // 监听从 提醒设置 页面的回调
        sharedViewModel.ringResult.value = null
        // The value was set to null just above, so a reminder left from an earlier visit is not
        // applied; onRingResultChanged ignores that null.
        sharedViewModel.ringResult.observe(this) {
            onRingResultChanged(it)
        }
        // 清除从相框页面返回的图集
        sharedViewModel.clearPaths()
        // Paths were cleared just above, so images from an earlier visit do not reappear.
        sharedViewModel.paths.observe(this) {
            updateImageList(it)
        }

        // 看看是否有使用 shared preferences 暂存的内容
        val content: String = SharedPreferencesUtil.getPreference("temp_input", "") as String
        // A non-empty draft triggers a restore prompt. Accepting puts the draft in the content
        // field, which also reaches noteViewModel through the text watcher. Declining erases the
        // stored draft.
        if (content.isNotEmpty()) {
            showConfirmDialog(getString(R.string.resume_last_input), ok = {
                requireView().findViewById<TextInputEditText>(R.id.add_input_content).setText(content)
            }, cancel = {
                SharedPreferencesUtil.putPreference("temp_input", "")
            })
        }
        requestAppPermissions()
    }

    /**
     * 选择图片后的回调，保存图片路径
     */
    override fun onImageSelected(selectImage: Uri) {
        super.onImageSelected(selectImage)
        // Stores the URI string. saveNote later maps it to a cache file name with toImageFileName.
        imagePaths.add(selectImage.toString())
        imageAdapter.notifyDataSetChanged()
        // With more than four images, the list scrolls to position imagePaths.size, one past the
        // last path index.
        if (imagePaths.size > 4)
            requireView().findViewById<RecyclerView>(R.id.images_list_view).smoothScrollToPosition(imagePaths.size)
        // Also recorded in sharedViewModel so the image viewer works on the same list;
        // updateImageList ignores this longer list.
        sharedViewModel.addPath(selectImage.toString())
    }

    override fun bindView(dataBinding: NoteEditBinding) {
        dataBinding.setLoadingViewModel(loadingViewModel)
        dataBinding.setNoteViewModel(noteViewModel)
        // firstFlag starts false. requestAppPermissions sets it to true when it asks for
        // permissions, and a result for code 100 sets it back to false.
        dataBinding.setSecondFlag(AppConfig.isAllowSyncCalendar)
        dataBinding.setFirstFlag(false)
        dataBinding.setClickListener(View.OnClickListener { onRingSettingClicked(it) })
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Needed for onCreateOptionsMenu to be called, which adds the save item.
        setHasOptionsMenu(true)
        setSaveFragmentView(true)
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        inflater.inflate(R.menu.save_menu, menu)
        menu.findItem(R.id.action_save).setOnMenuItemClickListener { onSaveMenuClicked(it) }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Runs for every request code, including 8801 from the calendar switch.
        locationViewModel.reset()
        // Only results for code 100 clear the flag, and only when the grant array is not empty.
        if (grantResults.isNotEmpty() && requestCode == 100) {
            dataBinding.setFirstFlag(false)
        }
    }

    override fun onStop() {
        super.onStop()
        requireView().findViewById<TextInputEditText>(R.id.add_input_content).clearFocus()
    }

    fun requestAppPermissions(justConfig: Boolean = true) {
        val needPermissions: ArrayList<String> = ArrayList<String>()
        val tempList = arrayListOf(Manifest.permission.INTERNET
            , Manifest.permission.WRITE_EXTERNAL_STORAGE)
        // The first pass checks only internet access and storage write.
        tempList.forEach {
            if (!requireActivity().hasPermission(it)) {
                needPermissions.add(it)
            }
        }

        // Exact-alarm permissions are added by API level: SCHEDULE_EXACT_ALARM from 31 (S) and
        // USE_EXACT_ALARM from 33. The second pass then checks the whole list.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            tempList.add(Manifest.permission.SCHEDULE_EXACT_ALARM)
        }
        if (Build.VERSION.SDK_INT >= 33) {
            tempList.add(Manifest.permission.USE_EXACT_ALARM)
        }
        tempList.forEach {
            if (!requireActivity().hasPermission(it)) {
                needPermissions.add(it)
            }
        }
        // If any permission is missing, the flag is set and all missing ones are requested under
        // code 100.
        if (needPermissions.size > 0) {
            dataBinding.setFirstFlag(true)
            requestPermissions(needPermissions.toTypedArray(), 100)
        }
        // Separately, when storage write is denied and no rationale is due, it is requested again
        // on its own under code 100.
        if (ContextCompat.checkSelfPermission(requireActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_DENIED
            && !ActivityCompat.shouldShowRequestPermissionRationale(requireActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            dataBinding.setFirstFlag(true)
            requestPermissions(arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE), 100)
        }
    }

    // 所有的数据都在viewModel中保存
    private fun saveNote() {
        // Saving waits for image loading to finish, and empty content is rejected before the
        // loading overlay appears.
        if (isImageLoading) {
            vm.showToastRes(R.string.wait_c)
            return
        }
        val content: String = requireView().findViewById<EditText>(R.id.add_input_content).text.toString()
        if (content.isEmpty()) {
            vm.showToastRes(R.string.content_is_empty)
            return
        }
        loadingViewModel.updateMessage(getString(R.string.saving))
        loadingViewModel.showLoading()
        // 清除暂存的输入内容，以防重新打开这个界面出现暂存内容
        SharedPreferencesUtil.putPreference("temp_input", "")
        // 缓存中的图片复制到图片目录，目标文件已存在则直接加入
        val handleImagePaths = arrayListOf<String>()
        // Each picked image is expected as a file in the external cache, named by toImageFileName.
        // It is copied into the app's Pictures directory unless a readable copy is already there,
        // and the note stores the file URI of that copy.
        imagePaths.forEach {
            val uri = Uri.parse(it)
            val fileName = uri.toImageFileName()
            val imageFile = File(requireContext().externalCacheDir, fileName)
            val dstFile = File(requireContext().getExternalFilesDir(Environment.DIRECTORY_PICTURES), fileName)
            if (!dstFile.exists() || !dstFile.canRead()) {
                imageFile.copyTo(dstFile, overwrite = true)
            }
            handleImagePaths.add(Uri.fromFile(dstFile).toString())
        }
        addMarketPoint()
        val color = requireView().findViewById<SelectColorView>(R.id.select_color_view).color
        // The note is built from the typed text, the selected color, the formatted calendar date
        // and the copied image URIs.
        val note = Note.create(content, color, calendar.format2(), handleImagePaths, "")
        if (requireView().findViewById<SwitchMaterial>(R.id.switch_ring).isChecked && ringResult != null) {
            note.ringType = ringResult!!.ringType
            note.ringTime = ringResult!!.ringTime
            note.openID = ringResult!!.openID
        }
        if (requireView().findViewById<SwitchMaterial>(R.id.switch_calendar).isChecked) {
            // Calendar sync is recorded by adding 1 to noteInfo.
            note.noteInfo += 1
        }

        easyViewModel.log("add_note")
        // Observed with viewLifecycleOwner, so onSaveResult is not called after this view is
        // destroyed.
        val liveData = noteViewModel.insertNote(note)
        liveData.observe(viewLifecycleOwner) {
            onSaveResult(it)
        }
    }
}
