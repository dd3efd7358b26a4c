/*
 * Builds the app's settings screen from a preference XML and reacts to what the user changes
 * there. onCreatePreferences loads the preferences, disables some switches (biometric lock,
 * members-only sync options) and installs change listeners that can veto a new value or redirect
 * it to another screen. Values that pass are saved, and onSharedPreferenceChanged, registered only
 * between onResume and onPause, then dispatches on the key. The dispatch goes to view models,
 * background helpers, widget broadcasts or event-bus posts. Picking "custom" as the background
 * opens an image chooser, and onActivityResult copies the chosen image into the app cache and
 * announces it on the event bus.
 */
package com.melbezo.su.smartcalendar.ui

import android.Manifest
import android.app.Activity
import android.app.AlertDialog
import android.content.Intent
import android.content.SharedPreferences
import android.os.Bundle
import android.view.Menu
import android.view.MenuInflater
import android.widget.ProgressBar
import androidx.biometric.BiometricManager
import androidx.core.app.ActivityCompat
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.ActionOnlyNavDirections
import androidx.preference.ListPreference
import androidx.preference.Preference
import androidx.preference.PreferenceFragmentCompat
import androidx.preference.SwitchPreference
import app.util2.logMessage
import app.util2.navigate2
import app.util2.vibrate
import com.jeremyliao.liveeventbus.LiveEventBus
import com.melbezo.su.smartcalendar.R
import com.melbezo.su.smartcalendar.app.AppConfig
import com.melbezo.su.smartcalendar.app.MyApplication
import com.melbezo.su.smartcalendar.app.OnlineConfig
import com.melbezo.su.smartcalendar.helper.PermissionHelper
import com.melbezo.su.smartcalendar.helper.UserSession
import com.melbezo.su.smartcalendar.notificaiton.CalendarNoteHelper
import com.melbezo.su.smartcalendar.notificaiton.PushWorkHelper
import com.melbezo.su.smartcalendar.notificaiton.WXPushWorkHelper
import com.melbezo.su.smartcalendar.notificaiton.ring.RingWorkHelper
import com.melbezo.su.smartcalendar.viewmodels.EasyViewModel
import com.melbezo.su.smartcalendar.viewmodels.NoteViewModel
import com.melbezo.su.smartcalendar.viewmodels.SyncViewModel
import com.melbezo.su.smartcalendar.widgets.MyListPreference
import com.melbezo.su.smartcalendar.widgets.NoteListWidget
import com.qq.e.comm.managers.setting.GlobalSetting
import com.melbezo.su.smartcalendar.ui.SettingFragmentDirections
import java.io.File
import java.io.FileOutputStream
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/**
 * Implements the shared-preference listener itself, so the same instance is registered and
 * unregistered in onResume and onPause.
 */
class SettingFragment : PreferenceFragmentCompat(), SharedPreferences.OnSharedPreferenceChangeListener {
    /**
     * Scoped to the activity, so it is the same SyncViewModel instance other fragments of that
     * activity get; the other two view models belong to this fragment only. All three are lazy and
     * call requireActivity() or the fragment on first use, so they must not be touched before the
     * fragment is attached.
     */
    private val syncViewModel: SyncViewModel by lazy { ViewModelProvider(requireActivity()).get(SyncViewModel::class.java) }
    private val easyViewModel: EasyViewModel by lazy { ViewModelProvider(this).get(EasyViewModel::class.java) }
    private val noteViewModel: NoteViewModel by lazy { ViewModelProvider(this).get(NoteViewModel::class.java) }
    /**
     * Built once and then reused: hideProgressDialog only hides it, so later calls to
     * showProgressDialog show the same instance again.
     */
    private var progressDialog: AlertDialog? = null

    /**
     * Creates a non-cancelable dialog holding only a spinner and the loading title; neither back
     * nor an outside touch closes it, so hideProgressDialog is the only way it goes away.
     */
    private fun showProgressDialog() {
        if (progressDialog == null) {
            val builder = AlertDialog.Builder(requireActivity())
            val progressBar = ProgressBar(requireActivity())
            progressBar.setPadding(16, 16, 16, 16) // 设置进度条的padding
            builder.setCancelable(false) // 设置对话框不可取消
            builder.setView(progressBar)
            builder.setTitle(requireActivity().getString(R.string.loading))
            progressDialog = builder.create()
            progressDialog?.setCanceledOnTouchOutside(false)
        }
        progressDialog?.show()
    }

    private fun hideProgressDialog() {
        progressDialog?.hide()
    }

    /**
     * Seeded from AppConfig.background in onCreate and updated by updateBackgroundPreference with
     * every choice except "custom".
     */
    private var backgroundSetting: String = "default"
    /**
     * Unregistering here and registering in onResume means preference changes made while the
     * screen is not in the foreground produce no callbacks from this fragment.
     */
    override fun onPause() {
        super.onPause()
        preferenceManager.sharedPreferences?.unregisterOnSharedPreferenceChangeListener(this)
    }

    override fun onResume() {
        super.onResume()
        preferenceManager.sharedPreferences?.registerOnSharedPreferenceChangeListener(this)
    }

    /**
     * Ties the image-chooser launch in openImagePicker to the result check in onActivityResult.
     */
    private var pickImageRequestCode = 111

    /**
     * Called after the new value is already saved; every call vibrates first, even when the key is
     * null, and then branches on the key string.
     */
    override fun onSharedPreferenceChanged(sharedPreferences: SharedPreferences?, key: String?) {
        if (sharedPreferences == null) return
        requireContext().vibrate()
        if (key == null) return
        when (key) {
            "setting_open_sync" -> {
                // The default true means a missing value counts as sync turned on, which triggers
                // an immediate syncMust().
                if (sharedPreferences.getBoolean(key, true)) {
                    syncViewModel.syncMust()
                    easyViewModel.log("setting", "open sync")
                } else easyViewModel.log("setting", "close sync")
            }

            "setting_auto_backup" -> {
                // The list value, defaulting to "One" when absent, is logged and passed unchanged
                // to setAutoSyncInterval.
                logMessage("auto_back " + sharedPreferences.getString(key, "One"))
                sharedPreferences.getString(key, "One")?.let {
                    easyViewModel.log("setting", "auto backup $it")
                    syncViewModel.setAutoSyncInterval(it)
                }
            }

            "image_quality" -> {
                sharedPreferences.getString("image_quality", "Middle")?.let {
                    easyViewModel.log("setting", "image_quality $it")
                }
            }

            "setting_sort_color", "setting_sort_date", "setting_show_old_note", "setting_sort_date_new" -> {
                // Any of the four sort switches clears the cached sort, posts "success" on
                // "sort_config" for observers, and sends a "note_widget_alpha" broadcast to
                // NoteListWidget; the password and widget-alpha keys send the same broadcast.
                noteViewModel.clearSort()
                LiveEventBus.get("sort_config", String::class.java).post("success")
                val intent = Intent(requireContext(), NoteListWidget::class.java)
                intent.action = "note_widget_alpha"
                requireActivity().sendBroadcast(intent)
            }

            "setting_allow_sync_calendar" -> {
                // Turning the switch off clears calendar events in a background coroutine. Turning
                // it on without calendar permission requests READ_CALENDAR and WRITE_CALENDAR with
                // request code 8801 and returns. The switch itself stays on in preferences
                // whatever the user answers.
                if (!sharedPreferences.getBoolean(key, false)) {
                    GlobalScope.launch {
                        CalendarNoteHelper(requireContext()).clearCalendarEvents()
                    }
                } else {
                    if (!PermissionHelper.hasPermissions(requireContext())) {
                        ActivityCompat.requestPermissions(
                            requireActivity(), arrayOf(
                                Manifest.permission.READ_CALENDAR,
                                Manifest.permission.WRITE_CALENDAR
                            ), 8801
                        )
                        return;
                    }
                    logMessage(key)
                }
            }

            "setting_open_vibrate" -> {
                // Pushes the new vibrate flag into the application object; a missing value reads
                // as false.
                MyApplication.instance.setOpenVibrate(sharedPreferences.getBoolean(key, false))
            }

            "setting_allow_push" -> {
            }

            "setting_allow_multi_device" -> {
                // Either state of the multi-device switch, on or off, reruns
                // updateAllNotifications on a background coroutine.
                GlobalScope.launch {
                    val notificationHelper = PushWorkHelper(requireContext())
                    notificationHelper.updateAllNotifications()
                }
            }

            "setting_allow_wx_message" -> {
                // Off deletes the active pushes in the background; on only logs the key.
                if (!sharedPreferences.getBoolean(key, true)) {
                    GlobalScope.launch {
                        WXPushWorkHelper(requireContext()).deleteActiveWxPushes()
                    }
                } else {
                    logMessage(key)
                }
            }

            "setting_allow_default_ring" -> {
                // On reschedules every ring and off cancels every alarm, each in its own
                // GlobalScope coroutine.
                if (sharedPreferences.getBoolean(key, true)) {
                    GlobalScope.launch {
                        RingWorkHelper(requireContext()).scheduleAllRings()
                    }
                } else {
                    GlobalScope.launch {
                        RingWorkHelper(requireContext()).cancelAllAlarms()
                    }
                }
            }

            "setting_open_password" -> {
                val intent = Intent(requireContext(), NoteListWidget::class.java)
                intent.action = "note_widget_alpha"
                requireActivity().sendBroadcast(intent)
            }

            "setting_more_note_color" -> {
                if (sharedPreferences.getBoolean(key, true)) {
                    easyViewModel.log("setting", "enable more color")
                } else {
                    easyViewModel.log("setting", "disable more color")
                }
            }

            "setting_widget_alpha" -> {
                val intent = Intent(requireContext(), NoteListWidget::class.java)
                intent.action = "note_widget_alpha"
                requireActivity().sendBroadcast(intent)

            }

            "list_background_alpha" -> {
                // Reads the alpha as an Int with default 100, logs it, then posts "success" on
                // "update_list_alpha" so listeners reload it.
                easyViewModel.log(
                    "setting_list_alpha",
                    sharedPreferences.getInt(key, 100).toString()
                )
                LiveEventBus.get("update_list_alpha", String::class.java).post("success")
            }


            "setting_background" -> {
                updateBackgroundPreference(sharedPreferences)
            }

            "setting_ad_person" -> {
                // A true value results in setPersonalizedState(0) and a false value in
                // setPersonalizedState(1); a missing value reads as true.
                if (sharedPreferences.getBoolean(key, true)) {
                    if (sharedPreferences.getBoolean(key, true)) {
                        GlobalScope.launch {
                            GlobalSetting.setPersonalizedState(0)
                        }
                    } else {
                        GlobalScope.launch {
                            GlobalSetting.setPersonalizedState(1)
                        }
                    }
                } else {
                    logMessage(key)
                    GlobalScope.launch {
                        GlobalSetting.setPersonalizedState(1)
                    }
                }
            }

            else -> {
                logMessage(key)
            }

        }
    }

    /**
     * Reads "setting_background" with the default "default" and logs it. Any value other than
     * "custom" is kept in backgroundSetting: choosing "F" stores "F", while choosing "custom"
     * leaves the previous value, since that choice goes through the image picker instead.
     */
    private fun updateBackgroundPreference(sharedPreferences: SharedPreferences) {
        val background = sharedPreferences.getString("setting_background", "default")
        easyViewModel.log("setting_background_image", background.toString())
        if (!background.equals("custom")) {
            backgroundSetting = background.toString()
        }
    }

    /**
     * Asks for any openable image through ACTION_GET_CONTENT wrapped in a chooser; the result
     * comes back to onActivityResult tagged with pickImageRequestCode.
     */
    private fun openImagePicker() {
        val intent = Intent()
        intent.addCategory(Intent.CATEGORY_OPENABLE)
        intent.type = "image/*"
        intent.action = Intent.ACTION_GET_CONTENT
        startActivityForResult(Intent.createChooser(intent, "Select Picture"), pickImageRequestCode)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only a successful result for the picker's request code is handled; cancellations and
        // other request codes fall through after super.
        if (resultCode == Activity.RESULT_OK && requestCode == pickImageRequestCode) {
            data?.data?.let { uri ->
                showProgressDialog()
                // Copying runs on the IO dispatcher so reading the picked content does not block
                // the main thread; the dialog shown just above stays up until the finally block
                // hides it.
                GlobalScope.launch(Dispatchers.IO) {
                    showProgressDialog()
                    try {
                        // The target file is always external cache "background.jpeg", so each pick
                        // overwrites the previous image. If openInputStream returns null, nothing
                        // is copied but the output file was already opened and the
                        // "background_update" event is still posted. Any exception is logged and
                        // skips the event.
                        val inputStream = requireActivity().contentResolver.openInputStream(uri)
                        val fileOutputStream = FileOutputStream(File(requireActivity().externalCacheDir, "background.jpeg"))
                        // use closes both streams once copyTo finishes, even if copying throws.
                        inputStream?.use { input ->
                            fileOutputStream.use { input.copyTo(it) }
                        }
                        fileOutputStream.close()
                        inputStream?.close()
                        LiveEventBus.get("background_update", String::class.java).post("success")
                    } catch (e: Exception) {
                        logMessage(e.toString())
                    } finally {
                        // The dialog is a view object, so hiding it is posted back to the main
                        // dispatcher whether the copy succeeded or failed.
                        GlobalScope.launch(Dispatchers.Main) {
                            hideProgressDialog()
                        }
                    }
                }
            }
        }
    }

    /**
     * setHasOptionsMenu makes onCreateOptionsMenu run for this fragment.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setHasOptionsMenu(true)
        backgroundSetting = AppConfig.background
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        inflater.inflate(R.menu.nav_setting_menu, menu)
        // The credit item is looked up without a null check, so the menu resource must contain
        // nav_setting_credit; tapping it navigates to nav_donate and consumes the click.
        val settingView = menu.findItem(R.id.nav_setting_credit)
        settingView.setOnMenuItemClickListener {
            navigate2(ActionOnlyNavDirections(R.id.nav_donate))
            true
        }
    }

    /**
     * Runs after onCreate: it loads the XML, then adjusts individual preferences found by key;
     * each lookup is null-safe, so a key missing from the XML is simply skipped.
     */
    override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
        // 通过 rootKey 根据 key 属性对特定 XML 布局中的偏好设置进行分组设置。
        setPreferencesFromResource(R.xml.app_preferences, rootKey)
        // Maps the BIOMETRIC_WEAK check to a message. An empty string means biometrics are usable
        // or the status is not one of those listed. For example, BIOMETRIC_ERROR_NONE_ENROLLED
        // yields biometric_no_hardware, and the password switch below is then disabled with that
        // text as its summary.
        val biometricManager = BiometricManager.from(requireContext())
        val canAuthenticate: String = when (biometricManager.canAuthenticate(
            BiometricManager.Authenticators.BIOMETRIC_WEAK
        )) {
            BiometricManager.BIOMETRIC_SUCCESS -> {
                ""
            }

            BiometricManager.BIOMETRIC_ERROR_HW_UNAVAILABLE -> {
                getString(R.string.biometric_err_hardware)
            }

            BiometricManager.BIOMETRIC_ERROR_NONE_ENROLLED, BiometricManager.BIOMETRIC_ERROR_NO_HARDWARE -> {
                getString(R.string.biometric_no_hardware)
            }

            else -> {
                ""
            }
        }
        val preference: SwitchPreference? = findPreference("setting_open_password")
        preference?.let {
            if (canAuthenticate.isNotEmpty()) {
                preference.isEnabled = false
                preference.summary = canAuthenticate
            }
        }
        // Without membership, as reported by UserSession.isVip(), the sync and sync-toast switches
        // are disabled with the only_vip summary. Auto backup is disabled without a summary
        // change.
        val settingOpenSync: SwitchPreference? = findPreference("setting_open_sync")
        settingOpenSync?.let {
            if (!UserSession.isVip()) {
                settingOpenSync.isEnabled = false
                settingOpenSync.summary = getString(R.string.only_vip)
            }
        }
        val settingSyncToast: SwitchPreference? = findPreference("setting_sync_toast")
        settingSyncToast?.let {
            if (!UserSession.isVip()) {
                settingSyncToast.isEnabled = false
                settingSyncToast.summary = getString(R.string.only_vip)
            }
        }
        val settingAutoBackup: ListPreference? = findPreference("setting_auto_backup")
        settingAutoBackup?.let {
            if (!UserSession.isVip()) {
                settingAutoBackup.isEnabled = false
            }
        }

        // The nine-grid password switch never saves a toggle directly. The listener puts the
        // switch back to its previous state, navigates to the password screen, passing whether
        // password data already exists, and returns false so nothing is persisted. The real state
        // is restored by the "set_nine_password_change" observer below.
        val settingNinePassword: SwitchPreference? = findPreference("setting_nine_password")
        settingNinePassword?.apply {
            onPreferenceChangeListener = Preference.OnPreferenceChangeListener { preference, newValue ->
                logMessage("$preference $newValue")
                isChecked = !(newValue as Boolean)
                this@SettingFragment.navigate2(
                    SettingFragmentDirections.actionToNinePassword(
                        AppConfig.getNinePasswordData().isNotEmpty()
                    )
                )
                false // 返回 false 表示我们已经手动处理了这次状态变化
            }
        }

        findPreference<Preference>("more_setting")?.setOnPreferenceClickListener {
            navigate2(ActionOnlyNavDirections(R.id.action_nav_setting_to_more_setting))
            true
        }

        // The two date-sort switches are mutually exclusive: turning one on unchecks the other.
        // Because setting isChecked on a SwitchPreference persists the value, that second write
        // also reaches onSharedPreferenceChanged, so the sort-reset branch runs for both keys.
        val settingSortByDate: SwitchPreference? = findPreference("setting_sort_date")
        settingSortByDate?.apply {
            onPreferenceChangeListener =
                Preference.OnPreferenceChangeListener { preference, newValue ->
                    val newBooleanValue = newValue as Boolean
                    if (newBooleanValue) {
                        val sWSortBySimpleDate: SwitchPreference? =
                            findPreference("setting_sort_date_new")
                        sWSortBySimpleDate?.isChecked = false
                    }
                    return@OnPreferenceChangeListener true
                }
        }
        val settingSimpleSortByDate: SwitchPreference? = findPreference("setting_sort_date_new")
        settingSimpleSortByDate?.apply {
            onPreferenceChangeListener =
                Preference.OnPreferenceChangeListener { preference, newValue ->
                    val newBooleanValue = newValue as Boolean
                    if (newBooleanValue) {
                        val sWSortByDate: SwitchPreference? = findPreference("setting_sort_date")
                        sWSortByDate?.isChecked = false
                    }
                    return@OnPreferenceChangeListener true
                }
        }
        // Observed with the fragment as lifecycle owner; on each event the switch is set from
        // whether nine-password data is non-empty, matching it to what the password screen saved.
        LiveEventBus.get("set_nine_password_change", String::class.java)
            .observe(this) {
                val ninePassword: SwitchPreference? =
                    findPreference("setting_nine_password")
                ninePassword?.let {
                    ninePassword.isChecked = AppConfig.getNinePasswordData().isNotEmpty()
                }
            }

        // When MyListPreference reports the value "custom", the image chooser opens and the picked
        // file becomes the background through onActivityResult.
        val pictureSelector: MyListPreference? = findPreference("setting_background")
        pictureSelector?.setListener {
            logMessage("value change listener")
            if ("custom" == it) {
                openImagePicker()
            }
        }

        val imageQuality: ListPreference? = findPreference("image_quality")
        imageQuality?.apply {
            // "Original" quality is refused when OnlineConfig.isVip is false: the members-only
            // dialog is shown and returning false keeps the old value, so no shared-preference
            // change callback follows.
            onPreferenceChangeListener =
                Preference.OnPreferenceChangeListener { preference, newValue ->
                    if (newValue.toString() == "Original" && !OnlineConfig.isVip) {
                        easyViewModel.log("only_vip", "image_quality")
                        val str = requireActivity().getString(R.string.setting_only_vip)
                        showVipDialog(str)
                        return@OnPreferenceChangeListener false
                    }
                    return@OnPreferenceChangeListener true
                }
        }

        val settingAutoBackup1: ListPreference? = findPreference("setting_auto_backup")
        settingAutoBackup1?.apply {
            // Same veto as image quality, applied when the auto-backup value "One" is picked by a
            // non-member.
            onPreferenceChangeListener =
                Preference.OnPreferenceChangeListener { preference, newValue ->
                    if (newValue.toString() == "One" && !OnlineConfig.isVip) {
                        easyViewModel.log("only_vip", "setting_auto_backup")
                        val str = requireActivity().getString(R.string.setting_only_vip)
                        showVipDialog(str)
                        return@OnPreferenceChangeListener false
                    }
                    return@OnPreferenceChangeListener true
                }
        }

        val settingBack: ListPreference? = findPreference("setting_background")
        settingBack?.apply {
            // Background values "F" and "G" are refused for non-members, logging the rejected
            // value as "setting_background_F" or "setting_background_G". Any other value,
            // including "custom", is accepted.
            onPreferenceChangeListener =
                Preference.OnPreferenceChangeListener { preference, newValue ->
                    if ((newValue.toString() == "F" || newValue.toString() == "G") && !OnlineConfig.isVip) {
                        easyViewModel.log("only_vip", "setting_background_$newValue")
                        val str = requireActivity().getString(R.string.setting_only_vip)
                        showVipDialog(str)
                        return@OnPreferenceChangeListener false
                    }
                    return@OnPreferenceChangeListener true
                }
        }
    }

    /**
     * A plain notice with only a cancel button; the null click listener means the button just
     * dismisses the dialog.
     */
    private fun showVipDialog(str: String) {
        androidx.appcompat.app.AlertDialog.Builder(requireContext())
            .setTitle(R.string.app_tips)
            .setMessage(str)
            .setNegativeButton(R.string.setting_cancel, null)
            .show()
    }

}
