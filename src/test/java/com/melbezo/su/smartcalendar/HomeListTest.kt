/*
 * Seeds the note table with two notes dated now, launches the main activity, and checks that both
 * titles appear in the home list's rows. Each row's text is gathered from every TextView it
 * contains, so the check does not depend on which view in a row holds the title.
 */
package com.melbezo.su.smartcalendar

import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.melbezo.su.smartcalendar.bean.Note
import com.melbezo.su.smartcalendar.database.AppDatabase
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

@RunWith(RobolectricTestRunner::class)
class HomeListTest {

    @Test
    fun theAppStartsOnTheHomeListWithTheStoredNotes() {
        val dao = AppDatabase.getInstance(RuntimeEnvironment.getApplication()).noteDao()
        val today = SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US).format(Date())
        // Room rejects database access on the main thread by default, so the clearing and
        // inserting run off it, and they finish before the activity starts.
        AppTestSupport.offMain {
            // The database outlives a test in this JVM.
            AppDatabase.getInstance(RuntimeEnvironment.getApplication()).clearAllTables()
            dao.insert(Note.create("买牛奶", 0, today, arrayListOf(), ""))
            dao.insert(Note.create("周五交报告", 2, today, arrayListOf(), ""))
        }

        val activity = AppTestSupport.launchMain().get()

        val list = activity.findViewById<RecyclerView>(R.id.list_view)
        // Two note rows, then the adapter's two spacer rows.
        AppTestSupport.waitUntil { list.adapter?.itemCount == 4 && list.childCount == 4 }
        val texts = (0 until list.childCount).map { i ->
            val row = list.getChildAt(i)
            collectTexts(row)
        }.flatten()
        assertEquals(true, texts.any { it.contains("买牛奶") })
        assertEquals(true, texts.any { it.contains("周五交报告") })
    }

    /**
     * Walks the view tree depth-first, and views that are neither TextView nor ViewGroup add
     * nothing.
     */
    private fun collectTexts(view: android.view.View): List<String> = when (view) {
        is TextView -> listOf(view.text.toString())
        is android.view.ViewGroup -> (0 until view.childCount).flatMap { collectTexts(view.getChildAt(it)) }
        else -> emptyList()
    }
}
