/*
 * Drives the note-list home-screen widget without a launcher. placeWidget creates the widget
 * through the AppWidgetManager shadow and fills its ListView from NoteListService's factory.
 * Clicks on the add button or on a row are captured as the intents they start. opened launches
 * MainActivity with such an intent and returns its NavHostFragment, so a test can check which
 * screen and which note the widget led to. clearNotes empties the database before each test, and
 * stored inserts the notes the list should show.
 */
package com.melbezo.su.smartcalendar

import android.appwidget.AppWidgetManager
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ListView
import android.widget.RemoteViews
import android.widget.TextView
import androidx.navigation.fragment.NavHostFragment
import app.util2.format2
import com.melbezo.su.smartcalendar.AppTestSupport.idle
import com.melbezo.su.smartcalendar.AppTestSupport.offMain
import com.melbezo.su.smartcalendar.app.AppConfig
import com.melbezo.su.smartcalendar.bean.Note
import com.melbezo.su.smartcalendar.database.AppDatabase
import com.melbezo.su.smartcalendar.widgets.NoteListService
import com.melbezo.su.smartcalendar.widgets.NoteListWidget
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.util.Calendar

/** The home-screen widget: the note list, its add button and its rows. */
@RunWith(RobolectricTestRunner::class)
class WidgetTest {
    private val app = RuntimeEnvironment.getApplication()
    private val widgets get() = shadowOf(AppWidgetManager.getInstance(app))

    @Before
    fun clearNotes() {
        AppTestSupport.server()
        // Room rejects clearAllTables on the main thread, so it runs through offMain, as every
        // database call here does.
        offMain { AppDatabase.getInstance(app).clearAllTables() }
    }

    /**
     * The row id that insert returns is written back into id, so the note in memory matches the
     * stored row.
     */
    private fun stored(text: String): Note = Note.create(text, 0, Calendar.getInstance().format2(), arrayListOf(), "").also { n ->
        offMain { n.id = AppDatabase.getInstance(app).noteDao().insert(n).toInt() }
    }

    /** Places the widget on the home screen and fills its list as the launcher does, through NoteListService. */
    private fun placeWidget(): ListView {
        val view = widgets.getViewFor(widgets.createWidget(NoteListWidget::class.java, R.layout.widget_note_list))
        // The service is created directly and its factory is asked for the rows, the steps a
        // launcher takes through the bound service. onDataSetChanged runs off the main thread, as
        // it does there.
        val factory = Robolectric.buildService(NoteListService::class.java).create().get().onGetViewFactory(Intent())
        offMain { factory.onDataSetChanged() }
        val list = view.findViewById<ListView>(R.id.list)
        list.adapter = object : BaseAdapter() {
            override fun getCount() = factory.count
            override fun getItem(position: Int) = null
            override fun getItemId(position: Int) = factory.getItemId(position)
            // Each row is the factory's RemoteViews inflated into the list and flagged as a
            // collection child, as the rows of a widget's list are.
            override fun getView(position: Int, convertView: View?, parent: ViewGroup): View =
                factory.getViewAt(position).apply { addFlags(RemoteViews.FLAG_WIDGET_IS_COLLECTION_CHILD) }.apply(app, parent)
        }
        // ListView creates row views only during layout, so without this measure and layout
        // childCount stays 0 and clickRow finds no row.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 4000)
        return list
    }

    /** The activity a click starts (the app itself may have asked for others before, e.g. permissions). */
    private fun startedBy(click: () -> Unit): Intent {
        // Each call removes one queued intent, so this loop drains the starts made before the
        // click. If the click starts nothing, the null platform value fails the non-null return at
        // once.
        while (shadowOf(app).nextStartedActivity != null) continue
        click()
        idle()
        return shadowOf(app).nextStartedActivity
    }

    /**
     * first throws if no laid-out row shows exactly this text.
     */
    private fun clickRow(list: ListView, text: String) = startedBy {
        (0 until list.childCount).map { list.getChildAt(it).findViewById<TextView>(R.id.tvNoteText) }.first { it.text == text }.performClick()
    }

    /** Starts the app with the intent the widget sent, as the system does. */
    private fun opened(intent: Intent): NavHostFragment {
        assertEquals(MainActivity::class.java.name, intent.component!!.className)
        val activity = Robolectric.buildActivity(MainActivity::class.java, intent).setup().get()
        idle()
        return AppTestSupport.navHost(activity)
    }

    @Test
    fun theWidgetListsTheNotesAndOpensTheAppToAddOrShowOne() {
        // With widget transparency on, the widget root must use the alpha gradient background.
        AppConfig.prefs.edit().putBoolean("setting_widget_alpha", true).commit()
        val note = stored("给花浇水")
        val list = placeWidget()
        val root = list.rootView.findViewById<View>(R.id.note_widget_root_view)
        assertEquals(R.drawable.widget_app_bg_gradient_alpha, shadowOf(root.background).createdFromResId)

        val add = opened(startedBy { root.findViewById<View>(R.id.btn_add).performClick() })
        assertEquals(R.id.nav_add_note, add.navController.currentDestination!!.id)

        val show = opened(clickRow(list, "给花浇水"))
        assertEquals(R.id.nav_show_note, show.navController.currentDestination!!.id)
        // The show screen receives the Note as its serializable "note" argument, and the matching
        // nid proves that the row's intent carried that note.
        val shown = show.childFragmentManager.primaryNavigationFragment!!.requireArguments().getSerializable("note") as Note
        assertEquals(note.nid, shown.nid)
    }

    @Test
    fun withALockSetTheWidgetOpensTheLockScreen() {
        // With a pattern stored, both the add button and a row must open WelcomeActivity instead
        // of MainActivity.
        AppConfig.setNinePasswordData("1235789")
        stored("密码箱")
        val list = placeWidget()
        val add = startedBy { list.rootView.findViewById<View>(R.id.btn_add).performClick() }
        assertEquals(WelcomeActivity::class.java.name, add.component!!.className)
        assertEquals(WelcomeActivity::class.java.name, clickRow(list, "密码箱").component!!.className)
    }
}
