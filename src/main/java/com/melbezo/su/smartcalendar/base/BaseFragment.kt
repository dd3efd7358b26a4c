/*
 * Gives subclasses lazily created view models, dialog helpers, delayed UI callbacks and a snackbar
 * observer, plus a usage counter kept in shared preferences under "user_need_go_to_market".
 * addMarketPoint raises the counter by one per call, and showGoMarket reads it and, when it lies
 * in one of three windows, has showMarketMessage show a store prompt whose buttons move the
 * counter past that window. View models built from requireActivity() are shared by every fragment
 * of the activity, while those built from this belong to the fragment alone. The dialog and view
 * helpers use requireContext or requireView, so they only work while the fragment is attached.
 */
package com.melbezo.su.smartcalendar.base

import android.content.Intent
import android.net.Uri
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import com.google.android.material.snackbar.Snackbar
import com.melbezo.su.smartcalendar.R
import com.melbezo.su.smartcalendar.tools.SharedPreferencesUtil
import com.melbezo.su.smartcalendar.viewmodels.AppViewModel
import com.melbezo.su.smartcalendar.viewmodels.CommonViewModel
import com.melbezo.su.smartcalendar.viewmodels.EasyViewModel
import com.melbezo.su.smartcalendar.viewmodels.LoadingViewModel
import com.melbezo.su.smartcalendar.viewmodels.LoginViewModel
import com.melbezo.su.smartcalendar.viewmodels.NoteViewModel
import com.melbezo.su.smartcalendar.viewmodels.NotificationViewModel
import com.melbezo.su.smartcalendar.viewmodels.PointViewModel
import com.melbezo.su.smartcalendar.viewmodels.RegisterViewModel
import com.melbezo.su.smartcalendar.viewmodels.RingViewModel
import com.melbezo.su.smartcalendar.viewmodels.SyncViewModel
import com.melbezo.su.smartcalendar.viewmodels.UpgradeViewModel
import com.melbezo.su.smartcalendar.viewmodels.UserViewModel
import com.melbezo.su.smartcalendar.viewmodels.YunViewModel
import java.util.Timer
import java.util.TimerTask
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import app.util2.vibrate

abstract class BaseFragment : Fragment() {
    /**
     * Activity-scoped, so all fragments in the same activity get the same instance; first access
     * must happen while attached, since requireActivity throws otherwise.
     */
    val vm: CommonViewModel by lazy {
        ViewModelProvider(requireActivity()).get(CommonViewModel::class.java)
    }
    val easyViewModel: EasyViewModel by lazy {
        ViewModelProvider(requireActivity()).get(EasyViewModel::class.java)
    }
    val loginViewModel: LoginViewModel by lazy {
        // Fragment-scoped, so each fragment gets its own instance, which is cleared along with the
        // fragment.
        ViewModelProvider(this).get(LoginViewModel::class.java)
    }
    val noteViewModel: NoteViewModel by lazy {
        ViewModelProvider(this).get(NoteViewModel::class.java)
    }
    val locationViewModel: AppViewModel by lazy {
        ViewModelProvider(this).get(AppViewModel::class.java)
    }
    val userViewModel: UserViewModel by lazy {
        ViewModelProvider(requireActivity()).get(UserViewModel::class.java)
    }
    val sharedViewModel: RingViewModel by lazy {
        ViewModelProvider(requireActivity()).get(RingViewModel::class.java)
    }
    val yunViewModel: YunViewModel by lazy {
        ViewModelProvider(this).get(YunViewModel::class.java)
    }
    val upgradeViewModel: UpgradeViewModel by lazy {
        ViewModelProvider(this).get(UpgradeViewModel::class.java)
    }
    val syncViewModel: SyncViewModel by lazy {
        ViewModelProvider(requireActivity()).get(SyncViewModel::class.java)
    }
    val registerViewModel: RegisterViewModel by lazy {
        ViewModelProvider(this).get(RegisterViewModel::class.java)
    }
    val notificationViewModel: NotificationViewModel by lazy {
        ViewModelProvider(requireActivity()).get(NotificationViewModel::class.java)
    }
    val pointViewModel: PointViewModel by lazy {
        ViewModelProvider(this).get(PointViewModel::class.java)
    }
    val loadingViewModel: LoadingViewModel by lazy {
        ViewModelProvider(this).get(LoadingViewModel::class.java)
    }

    /**
     * Shows the store prompt for the given counter value; both buttons rewrite the counter so that
     * showGoMarket stops matching the current window.
     */
    private fun showMarketMessage(point: Int) {
        // Launched on the main dispatcher because showGoMarket calls this from a background
        // coroutine and dialogs must be built on the UI thread; the catch swallows errors such as
        // requireContext failing after detach.
        GlobalScope.launch(Dispatchers.Main) {
            try {
                easyViewModel.log("go_to_market_show", "${point}")
                // Declining adds 100 to the counter, so 45 becomes 145, which sits above 30..60
                // and below 200, and the prompt returns only after 55 more addMarketPoint calls.
                // Accepting stores 1000000, which is above every window.
                AlertDialog.Builder(requireContext()).setTitle(R.string.dialog_title)
                    .setMessage(R.string.go_to_market_why)
                    .setNegativeButton(R.string.go_to_market_no) { dialog, which ->
                        SharedPreferencesUtil.putPreference(
                            "user_need_go_to_market",
                            point + 100
                        )
                        easyViewModel.log(
                            "go_to_market_next",
                            "$point"
                        )
                        dialog.dismiss()
                    }.setPositiveButton(R.string.go_to_market_ok) { dialog, which ->
                        SharedPreferencesUtil.putPreference(
                            "user_need_go_to_market",
                            1000000
                        )
                        easyViewModel.log(
                            "go_to_market_ok",
                            "$point"
                        )
                        val intent = Intent(
                            Intent.ACTION_VIEW,
                            Uri.parse(
                                "market" +
                                        "://" +
                                        "details?id=${requireContext().packageName}"
                            )
                        )
                        // Starts the store in its own task rather than on top of this activity's
                        // task.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        startActivity(intent)
                        dialog.dismiss()
                    }.show()
            } catch (ex: Exception) {
            }
        }
    }

    fun onMessageReceived(msg: String) {}

    /**
     * The read and write run in a GlobalScope coroutine on the default dispatcher, off the main
     * thread.
     */
    fun addMarketPoint() {
        GlobalScope.launch {
            addMarketPointTask()
        }
    }

    /**
     * Counts one more use towards the market prompt windows that showGoMarket checks.
     */
    private fun addMarketPointTask() {
        // A missing preference reads as 0, so the first call stores 1.
        val point = SharedPreferencesUtil.getPreference("user_need_go_to_market", 0) as Int
        SharedPreferencesUtil.putPreference("user_need_go_to_market", point + 1)
    }

    fun showMessage(msg: String) {
        AlertDialog.Builder(requireContext()).setTitle(R.string.dialog_title).setMessage(msg)
            .setNegativeButton(R.string.known, null).show()
    }

    /**
     * The tap vibrates, runs the caller's callback, then closes the dialog.
     */
    fun showMessageWithCallback(msg: String, l: () -> Unit) {
        AlertDialog.Builder(requireContext()).setTitle(R.string.dialog_title).setMessage(msg)
            .setNegativeButton(R.string.known) { dialog, which ->
                clickEvent()
                l()
                dialog.dismiss()
            }.show()
    }

    /**
     * Cancel runs the cancel callback and the positive button, labelled with R.string.known, runs
     * ok; each tap vibrates first.
     */
    fun showConfirmDialog(msg: String, ok: () -> Unit, cancel: () -> Unit) {
        AlertDialog.Builder(requireContext()).setTitle(R.string.dialog_title).setMessage(msg)
            .setNegativeButton(R.string.cancel) { dialog, which ->
                clickEvent()
                cancel()
                dialog.dismiss()
            }.setPositiveButton(R.string.known) { dialog, which ->
                clickEvent()
                ok()
                dialog.dismiss()
            }.show()
    }

    /**
     * TimerTask runs on the timer's own thread, so the callback is posted to the UI thread.
     * isAdded is checked before requireActivity, which would throw if detached, and again on the
     * UI thread because the fragment can detach between posting and running. Each call creates a
     * new Timer.
     */
    fun runDelayed(time: Long, l: () -> Unit) {
        Timer().schedule(object : TimerTask() {
            override fun run() {
                if (isAdded) {
                    requireActivity().runOnUiThread {
                        if (isAdded) {
                            l()
                        }
                    }
                }
            }
        }, time)
    }

    /**
     * Vibrates for the given milliseconds, 50 by default, and does nothing when the fragment has
     * no context.
     */
    fun clickEvent(time: Long = 50) {
        context?.let {
            it.vibrate(time)
        }
    }

    /**
     * The dialog appears only while "ask_go_vip_center" is true, which is the default. Both
     * buttons set it to false, so after any button press the dialog is not shown again until the
     * preference changes, and only the positive button runs success.
     */
    fun showAdAlertMessage(success: () -> Unit) {
        GlobalScope.launch(Dispatchers.Main) {
            try {
                val ask =
                    SharedPreferencesUtil.getPreference("ask_go_vip_center", true) as Boolean
                if (ask) {
                    AlertDialog.Builder(requireContext()).setTitle(R.string.dialog_title)
                        .setMessage(R.string.go_to_vip_center)
                        .setNegativeButton(R.string.never_ask) { dialog, _ ->
                            SharedPreferencesUtil.putPreference("ask_go_vip_center", false)
                            easyViewModel.log(
                                "go_to_vip_click",
                                "not_alert"
                            )
                            dialog.dismiss()
                        }.setPositiveButton(R.string.known) { dialog, _ ->
                            SharedPreferencesUtil.putPreference("ask_go_vip_center", false)
                            easyViewModel.log(
                                "go_to_vip_click",
                                "go_to_vip_center"
                            )
                            success()
                            dialog.dismiss()
                        }.show()
                }
            } catch (ex: Exception) {
            }
        }
    }

    /**
     * Windows are checked in order and a match returns, which skips the log below. For example a
     * counter of 40 shows the prompt, while 61 matches nothing and is only logged.
     */
    fun showGoMarket() {
        GlobalScope.launch {
            try {
                val point =
                    SharedPreferencesUtil.getPreference("user_need_go_to_market", 0) as Int
                // The market prompt is only shown while the stored point lies in one of these ranges
                if (point in 30..60) {
                    showMarketMessage(point)
                    return@launch
                }
                if (point in 200..250) {
                    showMarketMessage(point)
                    return@launch
                }
                if (point in 1000..1050) {
                    showMarketMessage(point)
                    return@launch
                }
            } catch (ex: Exception) {
            }
            // Reached only when no window matched or reading the counter threw; it reads the
            // preference again for the log.
            try {
                easyViewModel.log(
                    "app_home", "user_point:${SharedPreferencesUtil.getPreference(
                        "user_need_go_to_market", 0
                    )}"
                )
            } catch (ex: Exception) {
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * The observer is tied to this fragment's lifecycle. A message becomes a snackbar only when
     * the fragment is visible and has a view; otherwise it goes to vm.showToast, so messages still
     * appear when the fragment is hidden.
     */
    fun observeMessages() {
        vm.snackBarMessage.observeNonNull(this) {
            if (isVisible && view != null) {
                Snackbar.make(requireView(), it.str, it.length).show()
            } else {
                vm.showToast(it.str)
            }
        }
    }
}
