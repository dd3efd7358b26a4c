/*
 * Follows the app's own chain of activities from the launcher intent. Each pass builds the
 * activity the current intent names, drains the looper, and taps the positive button of any alert
 * dialog that is showing. It then takes the next intent the app started, and stops when none is
 * pending, so the last activity reached is the one drawn to the image.
 */
package com.melbezo.su.smartcalendar

import android.app.Activity
import android.content.DialogInterface
import android.graphics.Bitmap
import android.graphics.Canvas
import androidx.appcompat.app.AlertDialog
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import java.io.File
import java.io.FileOutputStream

/**
 * Starts the app in its host (README: `mvn -q test -Dtest=Launcher`; the plain test run leaves it out): the
 * manifest's launcher activity, started as Android starts it, against the server stand-in (in-process, unless
 * -Dsmartcalendar.api names a running one). It agrees to the first-start privacy dialog as a user would,
 * follows the activities the app opens, and saves the screen to target/launcher.png.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class Launcher {

    @Test
    fun start() {
        val api = System.getProperty("smartcalendar.api")
        // The in-process server is started only when no address is given or when the given one
        // equals the address compared here.
        if (api == null || api == "http://127.0.0.1:9/") AppTestSupport.server()
        val app = RuntimeEnvironment.getApplication()
        var intent = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        var activity: Activity
        while (true) {
            @Suppress("UNCHECKED_CAST")
            val type = Class.forName(intent.component!!.className) as Class<Activity>
            // setup() takes the activity through create, start and resume, so it is on screen
            // before the dialog check.
            activity = Robolectric.buildActivity(type, intent).setup().get()
            AppTestSupport.idle()
            (ShadowDialog.getLatestDialog() as? AlertDialog)?.takeIf { it.isShowing }
                ?.getButton(DialogInterface.BUTTON_POSITIVE)?.performClick()
            AppTestSupport.idle()
            // nextStartedActivity removes the intent it returns, so each started activity is
            // followed once.
            intent = shadowOf(app).nextStartedActivity ?: break
        }
        // A fixed three-second wall-clock wait lets delayed work, such as replies from the server,
        // update the screen before it is drawn.
        val end = System.currentTimeMillis() + 3000
        AppTestSupport.waitUntil { System.currentTimeMillis() > end }

        val root = activity.window.decorView
        // Under the configured qualifiers, a full-screen decor view of 360 by 640 dp at xhdpi's
        // density of 2 gives a 720 by 1280 pixel bitmap.
        val picture = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(picture))
        val file = File("target/launcher.png")
        // Creates the target folder when it is missing, so the stream can open the file.
        file.parentFile.mkdirs()
        FileOutputStream(file).use { picture.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("${activity.javaClass.simpleName} shown; screen saved to ${file.absolutePath}")
    }
}
