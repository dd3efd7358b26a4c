/*
 * Sets up the single activity's toolbar, drawer and navigation, then relays messages from
 * elsewhere in the app to the screen. The navigation controller comes from the host fragment. One
 * AppBarConfiguration ties it to both the action bar and the drawer's menu, and
 * onSupportNavigateUp reuses that configuration. Toast texts arrive through the shared
 * CommonViewModel, and update offers through the app_update event; both observers are bound to
 * this activity's lifecycle.
 */
package com.melbezo.su.smartcalendar

import android.os.Bundle
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.drawerlayout.widget.DrawerLayout
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.NavController
import androidx.navigation.fragment.NavHostFragment
import androidx.navigation.ui.AppBarConfiguration
import androidx.navigation.ui.navigateUp
import androidx.navigation.ui.setupActionBarWithNavController
import androidx.navigation.ui.setupWithNavController
import app.util2.LabeledText
import app.util2.NonNullObserverLiveData
import com.google.android.material.navigation.NavigationView
import com.jeremyliao.liveeventbus.LiveEventBus
import com.melbezo.su.smartcalendar.bean.AppConfig
import com.melbezo.su.smartcalendar.helper.DownloadHelper
import com.melbezo.su.smartcalendar.tools.SharedPreferencesUtil
import com.melbezo.su.smartcalendar.viewmodels.CommonViewModel

/**
 * The single activity: the toolbar, the drawer and the navigation host of every screen.
 */
class MainActivity : AppCompatActivity() {
    private lateinit var navController: NavController
    private lateinit var appBarConfiguration: AppBarConfiguration

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        setSupportActionBar(findViewById(R.id.toolbar))

        // Valid only after setContentView, which creates the host fragment from the layout.
        navController = (supportFragmentManager.findFragmentById(R.id.nav_host_fragment) as NavHostFragment).navController
        // The drawer's screens are top level: they show the drawer button instead of up.
        appBarConfiguration = AppBarConfiguration.Builder(
            setOf(
                R.id.nav_home, R.id.nav_archive, R.id.nav_recycle_bin, R.id.nav_backup, R.id.nav_data,
                R.id.nav_setting, R.id.nav_user_center, R.id.nav_vip, R.id.nav_about, R.id.nav_feedback,
                R.id.nav_donate
            )
        ).setOpenableLayout(findViewById<DrawerLayout>(R.id.drawer_layout)).build()
        // Needs the toolbar already set as the support action bar, so it follows
        // setSupportActionBar.
        setupActionBarWithNavController(navController, appBarConfiguration)
        // Drawer menu item ids must match destination ids, so that tapping an item navigates to
        // that screen.
        findViewById<NavigationView>(R.id.nav_view).setupWithNavController(navController)

        // The fragments post their toasts to the activity's CommonViewModel; they are shown here.
        ViewModelProvider(this).get(CommonViewModel::class.java).toastMessage.observeNonNull(this,
            object : NonNullObserverLiveData.ValueCallback {
                override fun onValueChanged(value: LabeledText) {
                    // The value's length is passed as the Toast duration.
                    Toast.makeText(this@MainActivity, value.str, value.length).show()
                }
            })

        // EasyViewModel posts "app_update" when the server offers a newer version: offer the
        // download here and mark the version offered (update_config 1 offers it once, 3 each time).
        LiveEventBus.get("app_update", AppConfig::class.java).observe(this) { config ->
            SharedPreferencesUtil.putPreference("app_update_${config.update_version}", config.update_version.toString())
            // By now, for update_version 12, app_update_12 holds "12". It is stored before the
            // dialog shows, so the version counts as offered even when the dialog is dismissed.
            AlertDialog.Builder(this)
                .setTitle(R.string.update)
                .setMessage(config.update_info)
                .setPositiveButton(R.string.download) { dialog, _ ->
                    DownloadHelper(this, config.update_download_url).startDownload()
                    dialog.dismiss()
                }
                .show()
        }
    }

    /**
     * Opens the drawer on top-level screens and pops the back stack elsewhere, falling back to the
     * default when navigation handles neither.
     */
    override fun onSupportNavigateUp(): Boolean =
        navController.navigateUp(appBarConfiguration) || super.onSupportNavigateUp()
}
