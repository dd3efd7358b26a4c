/*
 * Runs the database upgrade and shows its progress, keeping the user on this screen until the work
 * has ended. The view model's finished flag is the shared state: the back-press callback reads it,
 * and the background upgrade sets it. When the fragment starts, the upgrade runs and its code
 * picks the outcome: a thrown exception or code 1001 shows the failure title, and 0 shows success,
 * forces a sync and leaves the screen. Any other code changes nothing, so finished stays false.
 * The upgrade flag is cleared only on success or on an exception.
 */
package com.melbezo.su.smartcalendar.ui

import android.os.Bundle
import android.view.View
import androidx.activity.addCallback
import androidx.navigation.fragment.findNavController
import com.melbezo.su.smartcalendar.MainActivity
import com.melbezo.su.smartcalendar.R
import com.melbezo.su.smartcalendar.base.DataBindingFragment
import app.databinding.UpgradeBinding
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import app.permission.DatabaseUpgrader
import app.util2.logError

class UpgradeFragment : DataBindingFragment<UpgradeBinding>(R.layout.fragment_upgrade) {

    override fun onViewInit(view: View, savedInstanceState: Bundle?) {
        super.onViewInit(view, savedInstanceState)
        // Tied to the view lifecycle. While finished is false, the press is consumed and the
        // screen stays.
        requireActivity().onBackPressedDispatcher.addCallback(viewLifecycleOwner, onBackPressed = {
            if (upgradeViewModel.finished) {
                findNavController().navigateUp()
            } else {
                vm.showToastRes(R.string.upgrade_am_not_finish)
            }
        })
        upgradeViewModel.setProgressTitle(getString(R.string.upgrading_title))
    }

    override fun bindView(dataBinding: UpgradeBinding) {
        dataBinding.setViewModel(upgradeViewModel)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // With the up arrow hidden, the only way out is the back callback above.
        super.onCreate(savedInstanceState)
        (activity as MainActivity).supportActionBar?.setDisplayHomeAsUpEnabled(false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onStart() {
        super.onStart()
        // Resolved here while the fragment is attached, because the coroutine may still run after
        // it detaches.
        val failMessage = getString(R.string.upgrade_db_failure_1001)
        val successMessage = getString(R.string.upgrade_success)
        // Runs on each start, off the main thread.
        GlobalScope.launch {
            val errorCode = try {
                upgradeViewModel.startUpgrade(requireContext())
            } catch (t: Exception) {
                // requireContext throws once the fragment is detached. The isAdded check and the
                // empty catch keep logging from hiding the failure handling below.
                try {
                    if (isAdded) requireContext().logError(t)
                } catch (ignored: Exception) {
                }
                easyViewModel.log("upgrade_exception")
                upgradeViewModel.setProgress(100)
                upgradeViewModel.setProgressTitle(failMessage)
                upgradeViewModel.finished = true
                DatabaseUpgrader.clearUpgradeFlag()
                -1
            }
            // 1001：数据库升级失败
            if (errorCode == 1001) {
                // Code 1001 only ends the run; it does not clear the upgrade flag.
                upgradeViewModel.setProgress(100)
                upgradeViewModel.setProgressTitle(failMessage)
                upgradeViewModel.finished = true
            }

            // 更新成功了
            if (errorCode == 0) {
                upgradeViewModel.setProgressTitle(successMessage)
                // Cleared only after success, so a later launch can tell that the upgrade already
                // finished.
                DatabaseUpgrader.clearUpgradeFlag()
                syncViewModel.syncMust()
                easyViewModel.log("upgrade_success")
                try {
                    if (isAdded) {
                        // Gives the success title 1.5 seconds on screen before leaving. The check
                        // is repeated because the fragment may detach during the wait.
                        runDelayed(1500) {
                            if (isAdded) {
                                findNavController().navigateUp()
                            }
                        }
                    }
                } catch (t: Exception) {
                    if (isAdded) {
                        requireContext().logError(t)
                    }
                } finally {
                    // The finally block runs whether or not scheduling the delay threw, and posts
                    // its own navigateUp on the main thread.
                    GlobalScope.launch(Dispatchers.Main) {
                        if (isAdded) {
                            findNavController().navigateUp()
                        }
                    }
                }
            }
        }

    }
}
