/*
 * Backs an about screen whose four bound click handlers open two license pages in an external
 * viewer, check a remote config for a newer build, and log and display a device report. The update
 * path runs the config fetch on a GlobalScope coroutine and switches to the main dispatcher only
 * to build the dialog. Confirming the dialog hands the config's download URL to DownloadHelper and
 * dismisses the dialog afterwards.
 */
package com.melbezo.su.smartcalendar.ui

import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.view.View
import androidx.appcompat.app.AlertDialog
import com.melbezo.su.smartcalendar.R
import com.melbezo.su.smartcalendar.app.MyApplication
import com.melbezo.su.smartcalendar.base.DataBindingFragment
import com.melbezo.su.smartcalendar.bean.AppConfig
import com.melbezo.su.smartcalendar.helper.DownloadHelper
import com.melbezo.su.smartcalendar.helper.UserSession
import com.melbezo.su.smartcalendar.tools.SharedPreferencesUtil
import app.databinding.OptionsPanelBinding
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class AboutFragment : DataBindingFragment<OptionsPanelBinding>(R.layout.fragment_about) {

    /**
     * Wires the four handlers before observeMessages runs; the version text here is fixed and
     * matches the hard-coded values in the device report.
     */
    override fun bindView(dataBinding: OptionsPanelBinding) {
        dataBinding.setText("Version 4.9.5")
        dataBinding.setFirstClickListener(View.OnClickListener { openLicense(it) })
        dataBinding.setThirdClickListener(View.OnClickListener { openUserLicense(it) })
        dataBinding.setSecondClickListener(View.OnClickListener { checkForUpdate(it) })
        dataBinding.setFourthClickListener(View.OnClickListener { reportDeviceInfo(it) })
        observeMessages()
    }

    /**
     * Fires a plain VIEW intent so whatever app handles the URL shows the page; openUserLicense
     * below differs only in the path.
     */
    private fun openLicense(view: View) {
        val intent = Intent()
        intent.action = "android.intent.action.VIEW"
        intent.data = Uri.parse("https://www.app-maker.example/api/html/smart_note_license")
        startActivity(intent)
    }

    private fun openUserLicense(view: View) {
        val intent = Intent()
        intent.action = "android.intent.action.VIEW"
        intent.data = Uri.parse("https://www.app-maker.example/api/html/smart_note_user_license")
        startActivity(intent)
    }

    private fun checkForUpdate(view: View) {
        GlobalScope.launch {
            // If the config call or its data yields null, the let block is skipped, so neither the
            // dialog nor the already-newest message appears.
            easyViewModel.getCurrentConfig()?.data?.let { config ->
                val apkVersion = config.update_version
                // Example: update_version 4951 with a non-empty URL shows the dialog; 4950, or an
                // empty URL at any version, falls to the already-newest message.
                val apkUrl = config.update_download_url
                // 4950 is the version code of this build
                if (apkVersion > 4950 && apkUrl.isNotEmpty()) {
                    GlobalScope.launch(Dispatchers.Main) {
                        // Returns without a dialog when the fragment is no longer attached and has
                        // no context.
                        val ctx = context ?: return@launch
                        AlertDialog.Builder(ctx)
                            .setTitle(R.string.update)
                            .setMessage(config.update_info)
                            .setPositiveButton(R.string.download) { dialog, _ ->
                                downloadNewVersion(
                                    config,
                                    dialog
                                )
                            }
                            .show()
                    }
                } else {
                    // This branch runs on the background coroutine, not on the main dispatcher.
                    vm.showSnackBarRes(R.string.already_newest)
                }
            }
        }
    }

    private fun reportDeviceInfo(view: View) {
        val applicationId = requireContext().packageName
        val deviceId = MyApplication.instance.headerCache["X-Device-Id"]
        val currentEmail = UserSession.getEmail()
        val buildBrand = Build.MANUFACTURER
        val buildModel = Build.MODEL
        val sdkInt = Build.VERSION.SDK_INT
        // Reads the stored value under this key as an Int, with 0 as the default when nothing is
        // stored.
        val versionCode = SharedPreferencesUtil.getPreference("user_need_go_to_market", 0) as Int
        val textToShow =
            "包名：$applicationId\n设备ID：$deviceId\n用户邮箱：$currentEmail\n设备版本：${buildBrand}${buildModel}\n应用版本：4.9.5——4950\n安卓版本：${sdkInt}\n随机参数：${versionCode}\n"
        // The same text is logged and then shown, so both carry identical values.
        easyViewModel.log("report_info", textToShow)
        showMessage(textToShow)
    }

    private fun downloadNewVersion(config: AppConfig, dialog: DialogInterface) {
        easyViewModel.log("update", "download_new")
        // requireContext throws if the fragment is detached when the button is pressed.
        val ncHelper = requireContext()
        DownloadHelper(ncHelper, config.update_download_url).startDownload()
        // The dialog is dismissed only after startDownload returns.
        dialog.dismiss()
    }

}
