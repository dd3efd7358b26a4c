/*
 * Shared helpers for the Robolectric tests. They get the shared NotesServer, launch MainActivity,
 * and look up the navigation host and its current fragment. They also run blocking work on a
 * worker thread, find views by their text, and pump the main looper until a condition holds.
 * waitUntil is the bridge between the main looper, which Robolectric only runs when told to, and
 * answers that arrive on other threads.
 */
package com.melbezo.su.smartcalendar

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.NavHostFragment
import com.melbezo.su.smartcalendar.stub.NotesServer
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import java.time.Duration

/** Helpers shared by the tests: the server stand-in, starting the app, waiting for background work. */
object AppTestSupport {

    /** The in-process server stand-in; the app's base URL points at it. */
    fun server(): NotesServer = NotesServer.shared()

    /** Starts the app as the launcher does, against the server stand-in. */
    fun launchMain(): ActivityController<MainActivity> {
        // Obtains the shared server before the activity exists, so it is there when start-up sends
        // its first requests.
        server()
        // setup() takes the activity through create, start, resume and visible, as a real launch
        // does.
        val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        idle()
        return controller
    }

    fun navHost(activity: MainActivity): NavHostFragment =
        activity.supportFragmentManager.findFragmentById(R.id.nav_host_fragment) as NavHostFragment

    /** The screen the navigation host shows now. */
    fun current(activity: MainActivity): Fragment = navHost(activity).childFragmentManager.primaryNavigationFragment!!

    /** Runs [block] on a worker thread and waits for it: Room refuses the main thread. */
    fun <T> offMain(block: () -> T): T {
        // runCatching keeps any exception from the worker, so the caller sees it rethrown on its
        // own thread instead of losing it.
        var result: Result<T>? = null
        val thread = Thread { result = runCatching(block) }
        thread.start()
        // join() waits for the thread to end and makes its write to result visible here.
        thread.join()
        return result!!.getOrThrow()
    }

    /** The view under [view] that shows [text], as a user finds a label with no id. */
    fun viewWithText(view: View, text: String): View {
        if (view is TextView && view.text.toString() == text) return view
        if (view is ViewGroup) {
            for (i in 0 until view.childCount) {
                // The return leaves on the first match. A child with no match throws
                // AssertionError, and runCatching swallows it so the search goes on. The result is
                // a depth-first search in child order.
                runCatching { return viewWithText(view.getChildAt(i), text) }
            }
        }
        // Reached only when neither this view nor any child under it shows the text.
        throw AssertionError("no view with text $text")
    }

    fun idle() {
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** Runs the main looper until [condition] holds; Room and HTTP answers arrive from other threads. */
    fun waitUntil(timeoutMs: Long = 10000, condition: () -> Boolean) {
        val end = System.currentTimeMillis() + timeoutMs
        while (true) {
            // Advancing the clock a frame also runs the layout passes the views wait for.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
            if (condition()) return
            // The condition is checked before the deadline, so it is always checked at least once,
            // including on the last pass.
            if (System.currentTimeMillis() > end) throw AssertionError("condition not met in ${timeoutMs} ms")
            // Gives other threads real time to deliver their answers before the looper is pumped
            // again.
            Thread.sleep(20)
        }
    }
}
