/*
 * Writes the legacy "mysmart.db" with raw SQLite, using ConstantTable's create and update
 * statements. It then checks that starting MainActivity copies notes, data-URI pictures and ring
 * rows into the Room database and reports reminders to the push server. It also checks that a
 * hidden preview lists the old rows without writing them, and that a tableless file ends in error
 * 1001. The Room database, the DbHelper singleton and the need_upgrade preference live across
 * tests. setUp empties or resets all three, and tearDown closes the helper and deletes the old
 * file. Old rows are added through oldNote inside oldDatabase's open database, so they exist
 * before the app is launched.
 */
package com.melbezo.su.smartcalendar

import android.content.ContentValues
import android.database.sqlite.SQLiteDatabase
import android.net.Uri
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import androidx.sqlite.db.SimpleSQLiteQuery
import app.databinding.DashboardBinding
import app.databinding.UpgradeBinding
import app.permission.DatabaseUpgrader
import com.melbezo.su.smartcalendar.AppTestSupport.current
import com.melbezo.su.smartcalendar.AppTestSupport.idle
import com.melbezo.su.smartcalendar.AppTestSupport.launchMain
import com.melbezo.su.smartcalendar.AppTestSupport.navHost
import com.melbezo.su.smartcalendar.AppTestSupport.offMain
import com.melbezo.su.smartcalendar.AppTestSupport.waitUntil
import com.melbezo.su.smartcalendar.bean.Note
import com.melbezo.su.smartcalendar.database.AppDatabase
import com.melbezo.su.smartcalendar.database.ConstantDb
import com.melbezo.su.smartcalendar.database.ConstantTable
import com.melbezo.su.smartcalendar.database.DbHelper
import com.melbezo.su.smartcalendar.tools.SharedPreferencesUtil
import com.melbezo.su.smartcalendar.viewmodels.UpgradeViewModel
import java.awt.image.BufferedImage
import java.io.ByteArrayOutputStream
import java.io.File
import java.util.Base64
import java.util.Calendar
import javax.imageio.ImageIO
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** The upgrade from the old "mysmart.db" at start, and the read-only preview of the old rows. */
@RunWith(RobolectricTestRunner::class)
class UpgradeTest {
    private val app = RuntimeEnvironment.getApplication()
    /**
     * A getter, so the AppDatabase singleton is fetched on each use.
     */
    private val db get() = AppDatabase.getInstance(app)
    /**
     * The old file's path in the app's database directory, named by ConstantDb.Database_Name.
     */
    private val oldFile get() = app.getDatabasePath(ConstantDb.Database_Name)
    /**
     * Read once, so every old note in a test gets the same date.
     */
    private val now = System.currentTimeMillis()

    @Before
    fun setUp() {
        // The Room database, the old-database helper and the "noteSP" flag outlive a test in this JVM.
        offMain { db.clearAllTables() }
        // Closes and drops the helper singleton, so the next open reads the file this test writes
        // rather than a handle on a deleted one.
        closeOldHelper()
        // With the flag true, starting the app runs the upgrade.
        SharedPreferencesUtil.putPreference("need_upgrade", true)
    }

    @After
    fun tearDown() {
        closeOldHelper()
        // deleteDatabase removes the file together with its journal files.
        SQLiteDatabase.deleteDatabase(oldFile)
    }

    // --- the jobs ---

    @Test
    fun anOldDatabaseIsUpgradedAtStartWithItsNotesPictureAndReminder() {
        // Tomorrow at 09:30, so the copied reminder is still in the future and gets reported.
        val ringAt = Calendar.getInstance().apply {
            add(Calendar.DAY_OF_MONTH, 1)
            set(Calendar.HOUR_OF_DAY, 9)
            set(Calendar.MINUTE, 30)
        }.timeInMillis
        oldDatabase {
            // bigimage holds the bytes of a data-URI string for an 8×6 JPEG.
            val milk = oldNote("买牛奶", color = 2, nid = "old-nid-1", bigimage = dataUri(jpeg(8, 6)).toByteArray())
            // Old ring types: 0 once, 1 daily, 2 workdays, 3 weekends.
            insert("rings", null, ContentValues().apply {
                // myid is the note's row id returned by insert, which links the ring to it; type 2
                // must come out as REPEAT_WORK_DAY.
                put("myid", milk); put("date", ringAt); put("type", 2)
            })
            oldNote("周五交报告")
            // A row flagged deleted must not be copied, as the two-note set below shows.
            oldNote("早已删除的便签", deleted = 1)
        }

        val activity = launchMain().get()
        val nav = navHost(activity).navController
        // HomeFragment opens the upgrade screen, which copies the notes and then goes back.
        waitUntil { SharedPreferencesUtil.getPreference("need_upgrade", true) == false && nav.currentDestination?.id == R.id.nav_home }

        // A raw select of the whole table, so rows that getActiveNotes would skip are counted too.
        val all = offMain { db.noteDao().rawQuery(SimpleSQLiteQuery("select * from notes")) }
        assertEquals(setOf("买牛奶", "周五交报告"), all.map { it.note }.toSet())
        val milk = all.single { it.note == "买牛奶" }
        assertEquals("old-nid-1", milk.nid)
        assertEquals(2, milk.color)
        assertEquals(Note.REPEAT_WORK_DAY, milk.ringType)
        assertEquals(ringAt, milk.ringTime)
        // imagesData holds a file URI; the file written during the upgrade must decode back to the
        // 8×6 picture.
        val picture = ImageIO.read(File(Uri.parse(milk.imagesData).path!!))
        assertEquals(8 to 6, picture.width to picture.height)
        // A note with no image columns gets an empty imagesData.
        assertEquals("", all.single { it.note == "周五交报告" }.imagesData)
        // The reminders are sent again from the new database to the push server.
        waitUntil { AppTestSupport.server().notifications().any { it["nid"] == "old-nid-1" && it["ring_type"] == "2" } }

        val list = activity.findViewById<RecyclerView>(R.id.list_view)
        // Two note rows, then the adapter's two spacer rows.
        waitUntil { list.adapter?.itemCount == 4 }
    }

    @Test
    fun theOldDataPreviewListsTheOldRowsAndItsMenuAddsTheDeletedOnes() {
        oldDatabase {
            oldNote("买牛奶")
            oldNote("周五交报告")
            oldNote("早已删除的便签", deleted = 1)
        }
        // After an upgrade the old file stays; only the flag is cleared.
        DatabaseUpgrader.clearUpgradeFlag()
        val activity = launchMain().get()
        val nav = navHost(activity).navController
        nav.navigate(R.id.nav_data)
        idle()
        val dashboard = DataBindingUtil.getBinding<DashboardBinding>(current(activity).requireView())!!
        // The preview is a hidden entry: the fifth tap opens it.
        repeat(5) { dashboard.cardAddEvent.performClick() }
        idle()
        assertEquals(R.id.nav_old_preview, nav.currentDestination!!.id)

        val list = current(activity).requireView().findViewById<RecyclerView>(R.id.list_view)
        // Rows not flagged deleted, then the adapter's two spacer rows.
        waitUntil { list.adapter?.itemCount == 4 && noteTexts(list).size == 2 }
        assertEquals(listOf("买牛奶", "周五交报告"), noteTexts(list))

        // The menu item adds deleted rows: three notes plus two spacer rows make 5.
        activity.findViewById<Toolbar>(R.id.toolbar).menu.performIdentifierAction(R.id.old_data_preview_old, 0)
        waitUntil { list.adapter?.itemCount == 5 && noteTexts(list).size == 3 }
        assertEquals(listOf("买牛奶", "周五交报告", "早已删除的便签"), noteTexts(list))
        // Read-only: nothing reached the new database.
        assertEquals(0, offMain { db.noteDao().getActiveNotes() }.size)
    }

    // --- rules and error paths ---

    @Test
    fun anOldDatabaseWithoutItsTablesShowsError1001AndLetsTheUserLeave() {
        // A file left by an interrupted install: the version is set, the tables are missing.
        oldFile.parentFile!!.mkdirs()
        // Only the version is set, so the helper opens the file without creating tables and the
        // copy's queries fail.
        SQLiteDatabase.openOrCreateDatabase(oldFile, null).apply { version = DbHelper.DATEBASE_VERSION; close() }

        val activity = launchMain().get()
        val nav = navHost(activity).navController
        assertEquals(R.id.nav_upgrade, nav.currentDestination!!.id)
        val binding = DataBindingUtil.getBinding<UpgradeBinding>(current(activity).requireView())!!
        // The failure still fills the progress bar and clears the flag, so the upgrade is not
        // tried again on the next start.
        waitUntil { binding.titleText.text.toString() == app.getString(R.string.upgrade_db_failure_1001) }
        assertEquals(100, binding.progressBar.progress)
        assertEquals(false, SharedPreferencesUtil.getPreference("need_upgrade", true))

        // The back key is released once the upgrade has ended.
        activity.onBackPressedDispatcher.onBackPressed()
        idle()
        assertEquals(R.id.nav_home, nav.currentDestination!!.id)
    }

    @Test
    fun onlyDecodableDataImagePartsBecomePicturesBigImageFirst() {
        oldDatabase {
            oldNote(
                "三张旧图",
                bigimage = "${dataUri(jpeg(4, 4))}&/sdcard/old/photo.jpg&data:image/png;base64,iVBORw0KG&".toByteArray(),
                images = dataUri(jpeg(2, 3))
            )
        }

        // Calls the upgrade directly, off the main thread inside runBlocking; the test treats 0 as
        // success.
        assertEquals(0, offMain { runBlocking { UpgradeViewModel(app).startUpgrade(app) } })
        idle()

        val note = offMain { db.noteDao().getActiveNotes() }.single()
        // imagesData is a comma-separated list of file URIs in order, each decoded to its size.
        val sizes = note.imagesData.split(",").map { ImageIO.read(File(Uri.parse(it).path!!)).let { i -> i.width to i.height } }
        assertEquals(listOf(4 to 4, 2 to 3), sizes)
        assertFalse(note.imagesData.contains("photo.jpg"))
        // The old row had no nid, so both nid and uuid must have been generated during the copy.
        assertTrue(note.nid.isNotEmpty() && note.uuid.isNotEmpty())
    }

    // --- helpers ---

    private fun closeOldHelper() {
        // The helper is a static singleton that outlives a single test.
        DbHelper.dbHelperInstance?.close()
        DbHelper.dbHelperInstance = null
    }

    /** Writes "mysmart.db" as the old version left it: ConstantTable's schema at version 11. */
    private fun oldDatabase(rows: SQLiteDatabase.() -> Unit) {
        oldFile.parentFile!!.mkdirs()
        SQLiteDatabase.openOrCreateDatabase(oldFile, null).apply {
            // Applied in order, the create statement and then each update build the schema the
            // last old version used, for both tables.
            listOf(
                ConstantTable.SQL_CREATE_NOTE, ConstantTable.SQL_NOTE_UPDATE1, ConstantTable.SQL_NOTE_UPDATE2,
                ConstantTable.SQL_NOTE_UPDATE3, ConstantTable.SQL_NOTE_UPDATE4, ConstantTable.SQL_NOTE_UPDATE5,
                ConstantTable.SQL_NOTE_UPDATE6, ConstantTable.SQL_NOTE_UPDATE7, ConstantTable.SQL_NOTE_UPDATE7_1,
                ConstantTable.SQL_CREATE_RING, ConstantTable.SQL_RING_UPDATE1, ConstantTable.SQL_NOTE_UPDATE8
            ).forEach { execSQL(it) }
            // The version equals DbHelper's, so opening the file through SQLiteOpenHelper runs
            // neither onCreate nor onUpgrade.
            version = DbHelper.DATEBASE_VERSION
            // Rows are inserted while the database is open, before close().
            rows()
            close()
        }
    }

    private fun SQLiteDatabase.oldNote(
        content: String, color: Int = 0, deleted: Int = 0, nid: String? = null,
        bigimage: ByteArray? = null, images: String? = null
    ): Long = insert("mysmart", null, ContentValues().apply {
        // Insert returns the new row id, which callers use as a ring's myid, or -1 if the insert
        // fails.
        put("content", content); put("date", now); put("color", color); put("deleted", deleted)
        // A null argument leaves its column out of the insert, so the table's default applies.
        nid?.let { put("nid", it) }
        bigimage?.let { put("bigimage", it) }
        images?.let { put("images", it) }
    })

    private fun jpeg(width: Int, height: Int): ByteArray = ByteArrayOutputStream().also {
        // TYPE_INT_RGB has no alpha channel, which the JPEG writer cannot store.
        ImageIO.write(BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), "jpg", it)
    }.toByteArray()

    /**
     * Builds the "data:image/jpeg;base64," form with the standard, padded Base64 encoder.
     */
    private fun dataUri(bytes: ByteArray) = "data:image/jpeg;base64," + Base64.getEncoder().encodeToString(bytes)


    /**
     * Only attached child views are read. mapNotNull drops rows without a note_title, such as
     * spacers, and the filter drops empty titles.
     */
    private fun noteTexts(list: RecyclerView): List<String> = (0 until list.childCount).mapNotNull {
        list.getChildAt(it).findViewById<TextView>(R.id.note_title)?.text?.toString()
    }.filter { it.isNotEmpty() }
}
