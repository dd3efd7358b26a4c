/*
 * Lets the user set a reminder as either an exact date and time (type 0) or one of three offset
 * types (1 to 3), with optional repeat and push switches. The picked time lives in the mutable
 * Calendar ringTime and is re-posted to ringTimeLive for the bound layout. ringType and
 * repeatEnabled are LiveData shared with the same binding. onViewCreated seeds these values from
 * navArgs.ringResultArg when present, and only then attaches the switch listeners. Before any of
 * this, onCreate may send the user to system screens for exact-alarm or notification permission.
 */
package com.melbezo.su.smartcalendar.ui

import android.app.AlarmManager
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.view.View
import android.widget.CompoundButton
import androidx.core.app.NotificationManagerCompat
import androidx.core.content.ContextCompat
import androidx.lifecycle.MutableLiveData
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import app.databinding.SettingsBinding
import app.util2.createDatePicker
import app.util2.createTimePicker
import com.google.android.material.switchmaterial.SwitchMaterial
import com.jeremyliao.liveeventbus.LiveEventBus
import com.melbezo.su.smartcalendar.R
import com.melbezo.su.smartcalendar.app.AppConfig
import com.melbezo.su.smartcalendar.base.DataBindingFragment
import java.util.Calendar

/**
 * Picks a ringing time and type and hands them back through sharedViewModel.postRing before
 * navigating up.
 */
class RingSelectFragment : DataBindingFragment<SettingsBinding>(R.layout.fragment_ring_select) {

    private val navArgs by navArgs<RingSelectFragmentArgs>()
    /**
     * Holds the last string received on the "request_wx" event. It is forwarded on confirm only
     * when push is on and repeat is off, and an empty value unchecks the push switch.
     */
    private var wxRequestText = ""

    /**
     * Both pickers edit this one Calendar. ringTimeLive starts with a separate instance and points
     * to ringTime after the first postRingTime.
     */
    private val ringTime = Calendar.getInstance()
    private val ringTimeLive = MutableLiveData(Calendar.getInstance())
    /**
     * 0 means an exact time, and 1, 2 and 3 come from the three "before" buttons in
     * onRingTypeClick.
     */
    private var ringType = MutableLiveData(0)
    private var repeatEnabled = MutableLiveData(false)

    private fun onDateButtonClick(v: View) {
        clickEvent()
        // The picker opens at ringTime, and the callback replaces year, zero-based month and day
        // while keeping the time of day.
        val picker = requireContext().createDatePicker(ringTime) { year, month, day ->
            ringTime[year, month] = day
            // The same Calendar object is assigned again, and LiveData still notifies observers on
            // every setValue, so the bound date refreshes.
            postRingTime()
        }
        // Allow dates from one minute ago onwards
        picker.datePicker.minDate = Calendar.getInstance().timeInMillis - 60000
        picker.show()
    }

    private fun onTimeButtonClick(v: View) {
        clickEvent()
        requireContext().createTimePicker(ringTime) { hour, minute ->
            ringTime[Calendar.HOUR_OF_DAY] = hour
            ringTime[Calendar.MINUTE] = minute
            postRingTime()
        }.show()
    }

    private fun onRingTypeClick(v: View) {
        clickEvent()
        // Any view id other than the three buttons maps back to 0.
        ringType.value = when (v.id) {
            R.id.beforeTenMinute -> 1
            R.id.beforeThirtyMinute -> 2
            R.id.beforeSixtyMinute -> 3
            else -> 0
        }
    }

    private fun onConfirmClick(v: View) {
        clickEvent()
        // Only exact-time reminders are checked against the current time. For example, type 0 set
        // to 10:00 when it is 10:05 shows the snackbar and stays on screen, while types 1 to 3
        // skip this check.
        if (ringType.value == 0 && ringTime.before(Calendar.getInstance())) {
            vm.showSnackBarRes(R.string.tip_fail_time)
            return
        }
        // If ringType holds null, nothing is posted and the fragment does not navigate.
        ringType.value?.let {
            // The third argument is wxRequestText only when the push switch is checked and the
            // repeat switch is not, and an empty string otherwise.
            sharedViewModel.postRing(
                ringType.value!!,
                ringTime.time.time,
                if (requireView().findViewById<SwitchMaterial>(R.id.is_wx_push).isChecked && !requireView().findViewById<SwitchMaterial>(R.id.is_repeat).isChecked) wxRequestText else ""
            )
            findNavController().navigateUp()
        }
    }

    private fun onRepeatChanged(compoundButton: CompoundButton, b: Boolean) {
        clickEvent()
        repeatEnabled.value = b
        // Turning repeat off resets to an exact time (0), and turning it on picks 1, the value the
        // beforeTenMinute button also sets.
        if (!b) {
            ringType.value = 0
        } else {
            ringType.value = 1
        }
    }

    private fun onWxPushChanged(compoundButton: CompoundButton, b: Boolean) {
        // Only switching push on asks to subscribe, and the reply arrives later through the
        // "request_wx" event into onWxRequest.
        if (b) notificationViewModel.requestSubscribe()
    }

    private fun onWxRequest(str: String) {
        wxRequestText = str
        // Unchecking here calls onWxPushChanged with false, which does nothing, so no new
        // subscribe request follows.
        if (str.isEmpty()) requireView().findViewById<SwitchMaterial>(R.id.is_wx_push).isChecked =
            false
    }

    override fun bindView(dataBinding: SettingsBinding) {
        dataBinding.setSelectedDate(ringTimeLive)
        dataBinding.setReminderMinutes(ringType)
        dataBinding.setNotifyEnabled(repeatEnabled)
        dataBinding.setAllDay(AppConfig.isAllowWxMessage)
        // Despite the binding's setter names, start-date opens the date picker, end-date opens the
        // time picker, save handles the offset buttons and reminder confirms.
        dataBinding.setStartDateClickListener(View.OnClickListener { onDateButtonClick(it) })
        dataBinding.setEndDateClickListener(View.OnClickListener { onTimeButtonClick(it) })
        dataBinding.setSaveClickListener(View.OnClickListener { onRingTypeClick(it) })
        dataBinding.setReminderClickListener(View.OnClickListener { onConfirmClick(it) })
    }

    private fun postRingTime() {
        ringTimeLive.value = ringTime
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        try {
            // On API 31 and above, if exact alarms are not allowed, the system request screen is
            // opened, and any exception is only logged under "exception".
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                val alarmManager = context?.let { ContextCompat.getSystemService(it, AlarmManager::class.java) }
                if (alarmManager != null && !alarmManager.canScheduleExactAlarms()) {
                    val intent = Intent()
                    intent.action = Settings.ACTION_REQUEST_SCHEDULE_EXACT_ALARM
                    startActivity(intent)
                }
            }
        } catch (e: Exception) {
            easyViewModel.log("exception", e.localizedMessage ?: "")
        }

        // On API 26 and above, disabled notifications open the app notification settings, with the
        // package and uid set under both the Settings keys and the "app_package"/"app_uid" keys.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (context != null && !NotificationManagerCompat.from(context!!).areNotificationsEnabled()) {
                try {
                    val intent = Intent()
                    intent.action = "android.settings.APP_NOTIFICATION_SETTINGS"
                    intent.putExtra(
                        Settings.EXTRA_APP_PACKAGE, context?.packageName
                    )
                    intent.putExtra(
                        Settings.EXTRA_CHANNEL_ID, context?.applicationInfo?.uid
                    )

                    intent.putExtra("app_package", context?.packageName)
                    intent.putExtra("app_uid", context?.applicationInfo?.uid)
                    startActivity(intent)
                } catch (e: Exception) {
                    easyViewModel.log("exception", e.localizedMessage ?: "")
                }
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        observeMessages()


        // The repeat switch is set here before its listener is attached below, so restoring it
        // does not run onRepeatChanged, which would overwrite the restored ringType with 0 or 1.
        navArgs.ringResultArg?.let {
            ringTime.timeInMillis = it.ringTime
            postRingTime()
            ringType.value = it.ringType
            repeatEnabled.value = it.ringType != 0
            requireView().findViewById<SwitchMaterial>(R.id.is_repeat).isChecked =
                it.ringType != 0
        }

        requireView().findViewById<SwitchMaterial>(R.id.is_repeat)
            .setOnCheckedChangeListener { b, f ->
                onRepeatChanged(b, f)
            }
        requireView().findViewById<SwitchMaterial>(R.id.is_wx_push)
            .setOnCheckedChangeListener { b, f ->
                onWxPushChanged(b, f)
            }
        // Strings posted under "request_wx" reach onWxRequest through an observer tied to this
        // fragment's lifecycle.
        LiveEventBus.get("request_wx", String::class.java)
            .observe(this) {
                onWxRequest(it)
            }
    }
}
