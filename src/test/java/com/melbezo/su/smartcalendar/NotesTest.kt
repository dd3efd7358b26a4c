/*
 * Robolectric tests that drive MainActivity's note screens the way a user would, through the FAB,
 * the list rows, the toolbar menu, the bottom sheet and swipes, and then check both the visible
 * rows and the stored Note rows. Each test inserts its notes through the DAO, launches the
 * activity, and waits on helpers until the list or the database reaches the expected state. The
 * helpers near the end find rows by title in layout order, reach the list's ItemTouchHelper
 * callback by reflection to simulate drags and swipes, and read the share intent back from the
 * chooser. setUp empties every table and resets two preference keys, so tests do not depend on the
 * order they run in.
 */
package com.melbezo.su.smartcalendar

import android.Manifest
import android.app.DatePickerDialog
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Canvas
import android.os.Looper
import android.os.SystemClock
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.Menu
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.SearchView
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import app.cloudsync.NoteRepository
import app.util2.dayOfMonth
import app.util2.format2
import app.util2.month
import app.util2.year
import com.google.android.material.switchmaterial.SwitchMaterial
import com.melbezo.su.smartcalendar.AppTestSupport.current
import com.melbezo.su.smartcalendar.AppTestSupport.idle
import com.melbezo.su.smartcalendar.AppTestSupport.launchMain
import com.melbezo.su.smartcalendar.AppTestSupport.navHost
import com.melbezo.su.smartcalendar.AppTestSupport.offMain
import com.melbezo.su.smartcalendar.AppTestSupport.waitUntil
import com.melbezo.su.smartcalendar.activity.note.EditModelActivity
import com.melbezo.su.smartcalendar.app.AppConfig
import com.melbezo.su.smartcalendar.bean.Note
import com.melbezo.su.smartcalendar.bean.note.DateBean
import com.melbezo.su.smartcalendar.bean.note.SmartNoteBean
import com.melbezo.su.smartcalendar.database.AppDatabase
import com.melbezo.su.smartcalendar.database.impl.DBFactory
import com.melbezo.su.smartcalendar.tools.SharedPreferencesUtil
import com.melbezo.su.smartcalendar.viewmodels.RingViewModel
import java.time.Duration
import java.util.Calendar
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** Notes from the home screen: add, edit, show, search, sort, share, full content, archive, recycle bin. */
@RunWith(RobolectricTestRunner::class)
class NotesTest {
    /**
     * Application context shared by the database, the shadows and the preference calls.
     */
    private val app = RuntimeEnvironment.getApplication()
    /**
     * A getter, so each use asks AppDatabase for its instance again rather than holding one from
     * before setUp.
     */
    private val db get() = AppDatabase.getInstance(app)
    private val dao get() = db.noteDao()
    /**
     * Default date for inserted notes, in the same format2 string form that saved notes store.
     */
    private val today = Calendar.getInstance().format2()

    @Before
    fun setUp() {
        // The database and the "noteSP" preferences outlive a test in this JVM.
        offMain { db.clearAllTables() }
        // Clears any unsaved draft so the add screen starts empty and offers no restore dialog.
        SharedPreferencesUtil.putPreference("temp_input", "")
        // Resets this key so a value left by an earlier test does not carry over.
        SharedPreferencesUtil.putPreference("user_need_go_to_market", 0)
    }

    // --- the jobs, one each ---

    @Test
    fun aNoteAddedFromTheFabIsSavedWithItsColourDateReminderAndCalendarFlag() {
        // Calendar permissions and the sync setting are both set, so switch_calendar can turn on
        // the calendar flag.
        shadowOf(app).grantPermissions(Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR)
        AppConfig.prefs.edit().putBoolean("setting_allow_sync_calendar", true).commit()
        val a = launchMain().get()
        a.findViewById<View>(R.id.fab).performClick()
        idle()
        assertEquals(R.id.nav_add_note, nav(a).currentDestination!!.id)
        val add = current(a).requireView()
        add.findViewById<EditText>(R.id.add_input_content).setText("周六去爬山")
        add.findViewById<View>(R.id.add_color_green).performClick()
        add.findViewById<View>(R.id.menu_select_date).performClick()
        val tomorrow = Calendar.getInstance().apply { add(Calendar.DAY_OF_MONTH, 1) }
        (ShadowDialog.getLatestDialog() as DatePickerDialog).apply {
            updateDate(tomorrow.year(), tomorrow.month(), tomorrow.dayOfMonth())
            getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        }
        add.findViewById<SwitchMaterial>(R.id.switch_ring).performClick()
        // The reminder screen hands its result back through the shared RingViewModel.
        val ringAt = tomorrow.timeInMillis
        ViewModelProvider(a)[RingViewModel::class.java].postRing(Note.REPEAT_EVERY_DAY, ringAt, "")
        idle()
        assertTrue(add.findViewById<TextView>(R.id.text_ring_time).text.startsWith("每天"))
        add.findViewById<SwitchMaterial>(R.id.switch_calendar).performClick()

        clickMenu(a, R.id.action_save)

        waitUntil { nav(a).currentDestination?.id == R.id.nav_home }
        val saved = offMain { dao.getActiveNotes() }.single()
        assertEquals("周六去爬山", saved.note)
        assertEquals(2, saved.color)
        assertEquals(tomorrow.format2(), saved.date)
        assertEquals(Note.REPEAT_EVERY_DAY, saved.ringType)
        assertEquals(ringAt, saved.ringTime)
        // Masks noteInfo so that only the calendar-sync bit is compared and any other bits are
        // ignored.
        assertEquals(Note.NOTE_INFO_SYNC_CALENDAR, saved.noteInfo and Note.NOTE_INFO_SYNC_CALENDAR)
        // One save is expected to leave exactly one row in the history table.
        waitUntil { historyCount() == 1 }
        waitUntil { titles(a) == listOf("周六去爬山") }
        // The draft key is emptied after the save; the default "x" would show up if the key were
        // missing rather than empty.
        assertEquals("", SharedPreferencesUtil.getPreference("temp_input", "x"))
    }

    @Test
    fun anUnsavedDraftIsOfferedAgainOnTheNextAdd() {
        val a = launchMain().get()
        a.findViewById<View>(R.id.fab).performClick()
        idle()
        current(a).requireView().findViewById<EditText>(R.id.add_input_content).setText("还没写完")
        // The draft is written to the preference after the text changes, so the test waits for it
        // instead of reading it at once.
        waitUntil { SharedPreferencesUtil.getPreference("temp_input", "") == "还没写完" }
        // Leaves the add screen without saving, so only the draft preference keeps the text.
        nav(a).navigateUp()
        idle()
        // The FAB ignores a second tap within 500 ms of wall-clock time.
        Thread.sleep(600)
        a.findViewById<View>(R.id.fab).performClick()
        idle()

        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idle()

        assertEquals("还没写完", current(a).requireView().findViewById<EditText>(R.id.add_input_content).text.toString())
    }

    @Test
    fun aNoteEditedFromTheShowScreenIsSavedAndListed() {
        val note = insert("买牛奶")
        val a = launchMain().get()
        waitUntil { titles(a) == listOf("买牛奶") }
        row(a, "买牛奶").performClick()
        idle()
        // On the show screen, the menu item cml_screenshot leads to the edit destination, as the
        // next assertion checks.
        clickMenu(a, R.id.cml_screenshot)
        assertEquals(R.id.nav_edit_note, nav(a).currentDestination!!.id)
        val edit = current(a).requireView()
        assertEquals("买牛奶", edit.findViewById<EditText>(R.id.add_input_content).text.toString())
        edit.findViewById<EditText>(R.id.add_input_content).setText("买两盒牛奶")
        edit.findViewById<View>(R.id.add_color_red).performClick()

        clickMenu(a, R.id.menu_save)

        // After saving, the edit screen pops back to the show screen, not to home.
        waitUntil { nav(a).currentDestination?.id == R.id.nav_show_note }
        assertEquals("买两盒牛奶", stored(note).note)
        assertEquals(4, stored(note).color)
        nav(a).navigateUp()
        waitUntil { titles(a) == listOf("买两盒牛奶") }
    }

    @Test
    fun theOldEditScreenKeepsTheNoteAddressWhenSavedWithoutTappingIt() {
        val bean = SmartNoteBean()
        bean.note = "买牛奶"
        bean.dateBean = DateBean(2026, 12, 18)
        bean.location = "Old street"
        bean.id = bean.save().toInt()
        val a = Robolectric.buildActivity(EditModelActivity::class.java, Intent().putExtra("id", bean.id)).setup().get()

        a.findViewById<View>(R.id.actionbar_right).performClick()

        // The activity started next carries the id it saved under, and the note is re-read by that
        // id to check the location.
        val shown = shadowOf(a).nextStartedActivity.getIntExtra("id", -1)
        assertEquals("Old street", DBFactory.getQueryDataImpl().queryNote(shown.toString()).location)
    }

    @Test
    fun theShowScreenShowsTheNoteAndItsReminderAndSharesItAsText() {
        insert("第一行*su*-*su*第二行", more = { ringType = Note.REPEAT_WORK_DAY; ringTime = System.currentTimeMillis() })
        val a = launchMain().get()
        waitUntil { titles(a).size == 1 }
        rows(a).single().performClick()
        idle()
        assertEquals(R.id.nav_show_note, nav(a).currentDestination!!.id)
        val show = current(a).requireView()
        assertEquals("第一行\n第二行", show.findViewById<TextView>(R.id.content).text.toString())
        // A work-day repeat shows "工作日" at the start of the ring time text.
        assertTrue(show.findViewById<TextView>(R.id.text_ring_time).text.startsWith("工作日"))

        clickMenu(a, R.id.menu_share)

        assertSharedText(a, "第一行\n第二行")
    }

    @Test
    fun aNoteIsSharedAsTextFromTheHomeBottomSheet() {
        insert("周五交报告")
        val a = launchMain().get()
        waitUntil { titles(a).size == 1 }
        pressAndHold(row(a, "周五交报告"))
        // Lifting the finger after the long press opens only the sheet, not the note.
        assertEquals(R.id.nav_home, nav(a).currentDestination!!.id)

        // The latest dialog is the bottom sheet that the long press opened.
        sheetClick(R.id.menu_share)

        assertSharedText(a, "周五交报告")
    }

    @Test
    fun searchFiltersTheHomeAndArchiveListsAndHighlightsTheMatch() {
        insert("买牛奶")
        insert("交报告")
        insert("牛奶发票", status = Note.NOTE_STATUS_ARCHIVE)
        insert("旧发票", status = Note.NOTE_STATUS_ARCHIVE)
        val a = launchMain().get()
        waitUntil { titles(a).size == 2 }

        submitSearch(a, R.id.menu_find, "牛奶")

        // Only notes of the list's own status match: the archived one stays out of the home list.
        waitUntil { titles(a) == listOf("买牛奶") }
        val title = row(a, "买牛奶").findViewById<TextView>(R.id.note_title).text as Spanned
        val span = title.getSpans(0, title.length, ForegroundColorSpan::class.java).single()
        // For "买牛奶" and the query "牛奶" the match covers characters 1 up to 3, so the single colour
        // span must start at 1 and end at 3.
        assertEquals(1, title.getSpanStart(span))
        assertEquals(3, title.getSpanEnd(span))

        nav(a).navigate(R.id.nav_archive)
        waitUntil { titles(a).size == 2 }
        submitSearch(a, R.id.menu_search, "牛奶")
        waitUntil { titles(a) == listOf("牛奶发票") }
    }

    @Test
    fun aDraggedCustomSortIsSavedAsSortIdsWhenDone() {
        // With colour sorting on, colors 0, 1 and 2 put the rows in the order A, B, C before the
        // drag.
        AppConfig.prefs.edit().putBoolean("setting_sort_color", true).commit()
        val notes = listOf("A" to 0, "B" to 1, "C" to 2).map { (text, color) -> insert(text, color = color) }
        val a = launchMain().get()
        waitUntil { titles(a) == listOf("A", "B", "C") }
        row(a, "A").performLongClick()
        idle()
        sheetClick(R.id.menu_sort)
        waitUntil { row(a, "A").findViewById<View>(R.id.sort_btn).visibility == View.VISIBLE }

        val rv = list(a)
        // Moving A onto C's position sends A to the end, so the order becomes B, C, A.
        touchCallback(rv).onMove(rv, rv.getChildViewHolder(row(a, "A")), rv.getChildViewHolder(row(a, "C")))
        // The list keeps the dragged row in view; the moved-away first row is scrolled back in.
        rv.scrollToPosition(0)
        waitUntil { titles(a) == listOf("B", "C", "A") }
        clickMenu(a, R.id.menu_sort_done)

        waitUntil { row(a, "A").findViewById<View>(R.id.sort_btn).visibility == View.GONE }
        // After "done" the sortIds follow list position: B=0, C=1, A=2, so the notes in insertion
        // order A, B, C read back 2, 0, 1.
        assertEquals(listOf(2, 0, 1), notes.map { stored(it).sortId })
        assertEquals(false, AppConfig.isSortColor)
        assertEquals(listOf("B", "C", "A"), offMain { NoteRepository(dao).getNotesWithLimit(0, 10) }.map { it.note })
    }

    @Test
    fun theChangeListMenuShowsFullContentRows() {
        insert("一条很长的便签")
        val a = launchMain().get()
        waitUntil { titles(a).size == 1 }
        // Rows start clipped to two title lines; after the menu action the limit is lifted to
        // Int.MAX_VALUE.
        assertEquals(2, rows(a).first().findViewById<TextView>(R.id.note_title).maxLines)

        clickMenu(a, R.id.menu_change_list)

        waitUntil { rows(a).first().findViewById<TextView>(R.id.note_title).maxLines == Int.MAX_VALUE }
    }

    @Test
    fun notesArchivedFromHomeAreListedInTheArchiveAndRestoredOrDeletedThere() {
        val swiped = insert("归档一")
        val fromSheet = insert("归档二")
        val a = launchMain().get()
        waitUntil { titles(a).size == 2 }
        // A short right swipe archives; a far one would open the bottom sheet.
        swipe(a, "归档一", 120f)
        waitUntil { stored(swiped).status == Note.NOTE_STATUS_ARCHIVE }
        waitUntil { titles(a) == listOf("归档二") }
        row(a, "归档二").performLongClick()
        idle()
        sheetClick(R.id.menu_archive)
        waitUntil { stored(fromSheet).status == Note.NOTE_STATUS_ARCHIVE }

        nav(a).navigate(R.id.nav_archive)
        waitUntil { titles(a).toSet() == setOf("归档一", "归档二") }
        // A tap opens the archived note read-only: no edit/share/delete menu.
        row(a, "归档一").performClick()
        idle()
        assertEquals(R.id.nav_show_note, nav(a).currentDestination!!.id)
        // No cml_screenshot item in the menu means the archived note has no edit entry.
        assertEquals(null, menu(a).findItem(R.id.cml_screenshot))
        nav(a).navigateUp()
        waitUntil { titles(a).size == 2 }
        row(a, "归档一").performLongClick()
        idle()
        sheetClick(R.id.menu_recycle)
        waitUntil { stored(swiped).status == Note.NOTE_STATUS_NORMAL }
        row(a, "归档二").performLongClick()
        idle()
        sheetClick(R.id.menu_delete)
        waitUntil { stored(fromSheet).status == Note.NOTE_STATUS_RECYCLE }
        waitUntil { titles(a).isEmpty() }
    }

    @Test
    fun aNoteSwipedToTheBinFromHomeComesBackWithUndoAndIsDeletedAfterTheConfirm() {
        val note = insert("要删除的")
        val a = launchMain().get()
        waitUntil { titles(a).size == 1 }

        // A swipe 100 px to the left sends the note to the bin at once while delete confirm is
        // off.
        swipe(a, "要删除的", -100f)
        waitUntil { stored(note).status == Note.NOTE_STATUS_RECYCLE }
        idle()
        // The snackbar's undo action, found by its text, restores the NORMAL status.
        AppTestSupport.viewWithText(a.window.decorView, "撤销").performClick()
        waitUntil { stored(note).status == Note.NOTE_STATUS_NORMAL }

        // With delete confirm on, the same swipe first shows a dialog, and the note reaches the
        // bin only after its positive button.
        AppConfig.prefs.edit().putBoolean("setting_index_delete_confirm", true).commit()
        waitUntil { titles(a).size == 1 }
        swipe(a, "要删除的", -100f)
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        waitUntil { stored(note).status == Note.NOTE_STATUS_RECYCLE }
    }

    @Test
    fun theRecycleBinRestoresDeletesForeverAndEmpties() {
        val restore = insert("恢复我", status = Note.NOTE_STATUS_RECYCLE)
        val destroy = insert("永久删除我", status = Note.NOTE_STATUS_RECYCLE)
        val rest = insert("清空时删除", status = Note.NOTE_STATUS_RECYCLE)
        val archived = insert("存档的", status = Note.NOTE_STATUS_ARCHIVE)
        val a = launchMain().get()
        nav(a).navigate(R.id.nav_recycle_bin)
        waitUntil { titles(a).size == 3 }

        row(a, "恢复我").performLongClick()
        idle()
        sheetClick(R.id.menu_recycle)
        waitUntil { stored(restore).status == Note.NOTE_STATUS_NORMAL }
        waitUntil { titles(a).size == 2 }
        row(a, "永久删除我").performLongClick()
        idle()
        sheetClick(R.id.menu_delete)
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        waitUntil { stored(destroy).status == Note.NOTE_STATUS_DELETE }

        // In the recycle bin, the toolbar item with id search empties the bin after its dialog is
        // confirmed.
        clickMenu(a, R.id.search)
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        waitUntil { stored(rest).status == Note.NOTE_STATUS_DELETE }
        // Emptying the bin touches only RECYCLE notes; the archived one keeps its status.
        assertEquals(Note.NOTE_STATUS_ARCHIVE, stored(archived).status)
        waitUntil { titles(a).isEmpty() }
    }

    // --- rules the jobs rest on ---

    @Test
    fun theShowMenuDeletesToTheBinAndArchivesToTheArchive() {
        val deleted = insert("删掉")
        val archived = insert("存起来")
        val a = launchMain().get()
        waitUntil { titles(a).size == 2 }

        row(a, "删掉").performClick()
        idle()
        clickMenu(a, R.id.menu_delete)
        waitUntil { stored(deleted).status == Note.NOTE_STATUS_RECYCLE }
        waitUntil { titles(a) == listOf("存起来") }
        // The list ignores a second tap within 500 ms of wall-clock time.
        Thread.sleep(600)
        row(a, "存起来").performClick()
        idle()
        clickMenu(a, R.id.menu_archive)
        waitUntil { stored(archived).status == Note.NOTE_STATUS_ARCHIVE }
    }

    @Test
    fun theListOrderFollowsTheSortSettings() {
        insert("二号", color = 1, date = "2030-01-02")
        insert("一号", color = 2, date = "2030-01-01")
        insert("三号", color = 0, date = "2030-01-03")
        val repository = NoteRepository(dao)
        fun order() = offMain { repository.getNotesWithLimit(0, 10) }.map { it.note }

        // No sort setting: sortId, then the newest row first.
        assertEquals(listOf("三号", "一号", "二号"), order())
        AppConfig.prefs.edit().putBoolean("setting_sort_date_new", true).commit()
        // Newest date first: 2030-01-03, 01-02, 01-01.
        assertEquals(listOf("三号", "二号", "一号"), order())
        AppConfig.prefs.edit().putBoolean("setting_sort_date", true).commit()
        // With both date flags set, the order is oldest date first.
        assertEquals(listOf("一号", "二号", "三号"), order())
        AppConfig.prefs.edit().putBoolean("setting_sort_color", true).putBoolean("setting_sort_date", false)
            .putBoolean("setting_sort_date_new", false).commit()
        // Colour sort alone orders by color ascending: 0 (三号), 1 (二号), 2 (一号).
        assertEquals(listOf("三号", "二号", "一号"), order())
    }

    // --- helpers ---

    private fun insert(text: String, status: Int = 0, color: Int = 0, date: String = today,
                       more: Note.() -> Unit = {}): Note {
        // Creates the note with an empty list and an empty last argument, then sets status and
        // runs more() for fields such as ringType before the insert.
        val note = Note.create(text, color, date, arrayListOf(), "").apply { this.status = status; more() }
        offMain { dao.insert(note) }
        return note
    }

    /**
     * Re-reads the row by nid so status changes made by the screens are seen; the !! fails the
     * test if the row is gone.
     */
    private fun stored(note: Note): Note = offMain { dao.findByNid(note.nid)!! }

    private fun historyCount(): Int = offMain {
        // Reads the count with raw SQL on the history table, since no DAO method for it is used
        // here.
        db.openHelper.readableDatabase.query("SELECT count(*) FROM history").use { it.moveToFirst(); it.getInt(0) }
    }

    private fun nav(a: MainActivity) = navHost(a).navController


    private fun menu(a: MainActivity): Menu = a.findViewById<Toolbar>(R.id.toolbar).menu

    private fun clickMenu(a: MainActivity, id: Int) {
        // Idles first so that menu changes made by the last navigation are in place before the
        // item is looked up.
        idle()
        // performIdentifierAction returns false when no item with that id is handled, which fails
        // the test right here.
        assertTrue(menu(a).performIdentifierAction(id, 0))
        idle()
    }

    private fun submitSearch(a: MainActivity, id: Int, query: String) {
        idle()
        val item = menu(a).findItem(id)
        // The SearchView exists as the item's action view only after it is expanded; setQuery with
        // true also submits the query.
        item.expandActionView()
        (item.actionView as SearchView).setQuery(query, true)
        idle()
    }

    /** A finger held on the view past the long-press timeout, then lifted. */
    private fun pressAndHold(view: View) {
        val down = SystemClock.uptimeMillis()
        view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 1f, 1f, 0))
        // Advances the main looper's clock past the long-press timeout, by 100 ms, so that the
        // pending long-press callback runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + 100L))
        // The UP event keeps the DOWN's downTime so the view treats it as the end of the same
        // gesture.
        view.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 1f, 1f, 0))
        idle()
    }

    private fun sheetClick(id: Int) {
        // The bottom sheet is the most recent dialog, and its menu views are found by id.
        ShadowDialog.getLatestDialog().findViewById<View>(id).performClick()
        idle()
    }

    private fun list(a: MainActivity): RecyclerView = a.findViewById(R.id.list_view)

    /** The visible note rows in list order (the adapter's spacer rows are hidden). */
    private fun rows(a: MainActivity): List<View> = list(a).let { rv ->
        (0 until rv.childCount).map { rv.getChildAt(it) }
            .filter { it.visibility == View.VISIBLE && rv.getChildLayoutPosition(it) != RecyclerView.NO_POSITION }
            .sortedBy { rv.getChildLayoutPosition(it) }
    }

    private fun titles(a: MainActivity): List<String> =
        rows(a).map { it.findViewById<TextView>(R.id.note_title).text.toString() }

    private fun row(a: MainActivity, title: String): View =
        rows(a).first { it.findViewById<TextView>(R.id.note_title).text.toString() == title }

    /** The list's swipe callback, as ItemTouchHelper drives it. */
    private fun touchCallback(rv: RecyclerView): ItemTouchHelper.Callback {
        // single() fails unless exactly one ItemTouchHelper is attached as a decoration.
        val helper = (0 until rv.itemDecorationCount).map { rv.getItemDecorationAt(it) }
            .filterIsInstance<ItemTouchHelper>().single()
        // ItemTouchHelper keeps its callback in the private field mCallback, so reflection is used
        // to reach it.
        return ItemTouchHelper::class.java.getDeclaredField("mCallback").apply { isAccessible = true }
            .get(helper) as ItemTouchHelper.Callback
    }

    /** A swipe of [dx] pixels released on the row: the last drawn offset, then the idle state. */
    private fun swipe(a: MainActivity, title: String, dx: Float) {
        val rv = list(a)
        val callback = touchCallback(rv)
        // The signed dx gives the direction: positive is a right swipe and negative a left one.
        callback.onChildDraw(Canvas(), rv, rv.getChildViewHolder(row(a, title)), dx, 0f,
            ItemTouchHelper.ACTION_STATE_SWIPE, true)
        // Clearing the selection with the idle state acts as the release that applies the swipe.
        callback.onSelectedChanged(null, ItemTouchHelper.ACTION_STATE_IDLE)
        idle()
    }

    private fun assertSharedText(a: MainActivity, text: String) {
        // nextStartedActivity takes the intent out of the queue, so each share can be checked only
        // once.
        val chooser = shadowOf(a).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        @Suppress("DEPRECATION")
        val send = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SEND, send.action)
        assertEquals("text/plain", send.type)
        assertEquals(text, send.getStringExtra(Intent.EXTRA_TEXT))
    }
}
