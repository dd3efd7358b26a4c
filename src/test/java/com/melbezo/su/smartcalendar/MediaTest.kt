/*
 * Robolectric tests that drive MainActivity through its navigation controller to check image
 * picking and scaling, the image viewer, sharing a note as a picture, edit history, the data
 * dashboard and the purge. Each test first seeds Room rows off the main thread and writes
 * preferences through AppConfig.prefs, then launches the activity and navigates. After each step
 * it settles the main looper with idle, or polls with waitUntil while work is still pending,
 * before asserting. Results are read back from the scaled copies in the external cache, from the
 * MediaStore images collection of Robolectric's media provider, and from the latest toast. Test
 * images are real JPEGs written with ImageIO, so decoding and scaling run on actual bytes.
 */
package com.melbezo.su.smartcalendar

import android.Manifest
import android.app.Activity
import android.content.ContentUris
import android.content.DialogInterface
import android.content.Intent
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.os.Environment
import android.provider.MediaStore
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.core.os.bundleOf
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.preference.ListPreference
import androidx.preference.PreferenceFragmentCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.databinding.DashboardBinding
import com.melbezo.su.smartcalendar.AppTestSupport.current
import com.melbezo.su.smartcalendar.AppTestSupport.idle
import com.melbezo.su.smartcalendar.AppTestSupport.launchMain
import com.melbezo.su.smartcalendar.AppTestSupport.navHost
import com.melbezo.su.smartcalendar.AppTestSupport.offMain
import com.melbezo.su.smartcalendar.AppTestSupport.waitUntil
import com.melbezo.su.smartcalendar.app.AppConfig
import com.melbezo.su.smartcalendar.app.ImageQuality
import com.melbezo.su.smartcalendar.base.PickImageFragment
import com.melbezo.su.smartcalendar.base.toImageFileName
import com.melbezo.su.smartcalendar.bean.History
import com.melbezo.su.smartcalendar.bean.Note
import com.melbezo.su.smartcalendar.database.AppDatabase
import com.melbezo.su.smartcalendar.tools.SharedPreferencesUtil
import com.melbezo.su.smartcalendar.viewmodels.RingViewModel
import java.awt.image.BufferedImage
import java.io.File
import javax.imageio.ImageIO
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/** Images on notes, sharing a note as a picture, edit history, the data dashboard and the purge. */
@RunWith(RobolectricTestRunner::class)
class MediaTest {
    /**
     * The Robolectric application, used by every helper for files, preferences and the content
     * resolver.
     */
    private val app = RuntimeEnvironment.getApplication()
    /**
     * A getter rather than a stored value, so each use asks AppDatabase for its instance again.
     */
    private val db get() = AppDatabase.getInstance(app)

    @Before
    fun setUp() {
        // The database and the "noteSP" preferences outlive a test in this JVM.
        offMain { db.clearAllTables() }
        // Reset to 0 before every test so each one starts from the same value of this key.
        SharedPreferencesUtil.putPreference("user_need_go_to_market", 0)
    }

    // --- the jobs, one each ---

    @Test
    fun aPickedImageIsScaledToTheLowQualityWidthAndListedOnTheAddScreen() {
        // commit writes the quality synchronously, before the activity is launched on the next
        // line.
        AppConfig.prefs.edit().putString("image_quality", "Low").commit()
        val fragment = openAddScreen(launchMain().get())
        // A 1600x800 source: at the low quality the width becomes 720 and, keeping the 2:1 ratio,
        // the height becomes 360, as the next asserts check on the cached copy named by
        // toImageFileName.
        val uri = pick(fragment, "wide", 1600, 800)

        val cached = File(app.externalCacheDir, uri.toImageFileName())
        assertEquals(720, ImageIO.read(cached).width)
        assertEquals(360, ImageIO.read(cached).height)
        // The picked image and the "add" cell.
        assertEquals(2, fragment.requireView().findViewById<RecyclerView>(R.id.images_list_view).adapter!!.itemCount)
    }

    @Test
    fun theReadOnlyViewerOpensAtThePositionAndSavesThatImageToThePicturesCollection() {
        // Three 40x30 JPEGs in the app pictures folder; the viewer is later expected to save b,
        // the middle one, byte for byte.
        val files = listOf("a", "b", "c").map { picture("$it.jpeg", 40, 30) }
        val activity = launchMain().get()
        val ring = ViewModelProvider(activity)[RingViewModel::class.java]
        // The viewer takes its paths from the activity-scoped RingViewModel, so they are added
        // before navigating.
        files.forEach { ring.addPath(Uri.fromFile(it).toString()) }
        // position is zero-based: 1 selects the second of three images, hence the title 2/3.
        navHost(activity).navController.navigate(R.id.nav_select_image_show, bundleOf("editable" to false, "position" to 1))
        idle()
        assertEquals("2/3", activity.supportActionBar!!.title)

        // The save item copies the image on screen, not the first one, into the shared Pictures
        // collection.
        toolbarMenu(activity).performIdentifierAction(R.id.menu_item_save_modal, 0)
        idle()

        // single also proves that exactly one picture was written.
        val saved = savedPictures().single()
        assertEquals("b.jpeg", saved.name)
        // savedPictures strips the trailing slash from RELATIVE_PATH, so the folder compares as
        // Pictures followed by the directory name resource.
        assertEquals("Pictures/" + app.getString(R.string.external_storage_directory_name), saved.folder)
        assertArrayEquals(files[1].readBytes(), saved.bytes)
        assertEquals(app.getString(R.string.save_image_completed), ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun aNoteIsDrawnInTheChosenStyleAndSavedAsAJpegPicture() {
        AppConfig.prefs.edit().putString("setting_share_style", "Black").commit()
        // Four 20x20 images; with four cells the share grid is expected to use two columns.
        val images = (1..4).map { Uri.fromFile(picture("s$it.jpeg", 20, 20)).toString() }
        val note = Note.create("周末去爬山", 0, "2024-05-01 08:00", ArrayList(images), "")
        val activity = launchMain().get()
        navHost(activity).navController.navigate(R.id.nav_share_note, bundleOf("note" to note))
        idle()

        val view = current(activity).requireView()
        assertEquals(ContextCompat.getColor(app, R.color.black_background), background(view))
        assertEquals("周末去爬山", view.findViewById<TextView>(R.id.content_text).text.toString())
        val grid = view.findViewById<RecyclerView>(R.id.images_list_view)
        assertEquals(4, grid.adapter!!.itemCount)
        assertEquals(2, (grid.layoutManager as GridLayoutManager).spanCount)

        // The fab captures the drawn note; the capture finishes later, so the test polls for the
        // success toast instead of relying on idle.
        view.findViewById<View>(R.id.fab).performClick()
        waitUntil { ShadowToast.getTextOfLatestToast() == app.getString(R.string.capture_success) }
        val saved = savedPictures().single()
        assertEquals("Pictures/" + app.getString(R.string.app_name), saved.folder)
        assertTrue(saved.name.endsWith(".jpeg"))
        // The picture is as wide as the note view.
        assertEquals(view.findViewById<View>(R.id.capture_image).width, ImageIO.read(saved.bytes.inputStream()).width)
    }

    @Test
    fun theShareSettingsOpenFromTheShareScreenAndTheChosenStyleShowsOnReturn() {
        val note = Note.create("分享设置", 0, "2024-05-01 08:00", arrayListOf(), "")
        val activity = launchMain().get()
        val nav = navHost(activity).navController
        nav.navigate(R.id.nav_share_note, bundleOf("note" to note))
        idle()

        // On the share screen, menu_item_share opens the share settings, as the destination id
        // check confirms.
        toolbarMenu(activity).performIdentifierAction(R.id.menu_item_share, 0)
        idle()
        assertEquals(R.id.nav_share_setting, nav.currentDestination!!.id)
        val settings = current(activity) as PreferenceFragmentCompat
        listOf("setting_share_by", "setting_share_title", "setting_share_image").forEach {
            assertTrue(it, settings.findPreference<androidx.preference.Preference>(it) != null)
        }
        // Setting the ListPreference value stores it; returning to the share screen must then
        // repaint the background in gold.
        settings.findPreference<ListPreference>("setting_share_style")!!.value = "Gold"

        nav.popBackStack()
        idle()
        assertEquals(ContextCompat.getColor(app, R.color.gold_background), background(current(activity).requireView()))
    }

    @Test
    fun theHistoryListsEverySavedVersionOpensOneReadOnlyAndIsCleaned() {
        val note = Note.create("第一版", 0, "2024-05-01 08:00", arrayListOf(), "")
        // Two history rows come from the same note object, the second after its text changed, so
        // the list must show two versions.
        offMain {
            db.historyDao().insert(History.fromNote(note))
            note.note = "第二版"
            db.historyDao().insert(History.fromNote(note))
        }
        val activity = launchMain().get()
        val nav = navHost(activity).navController
        nav.navigate(R.id.nav_history_preview)
        idle()
        val list = current(activity).requireView().findViewById<RecyclerView>(R.id.list_view)
        // Rows appear only after the database load, so the test waits until both are laid out.
        waitUntil { list.childCount == 2 }
        // Newest first.
        assertEquals("第二版", list.getChildAt(0).findViewById<TextView>(R.id.note_title).text.toString())

        // The second row is the older version, since the list shows the newest first.
        list.getChildAt(1).performClick()
        idle()
        assertEquals(R.id.nav_show_note, nav.currentDestination!!.id)
        val args = nav.currentBackStackEntry!!.arguments!!
        assertEquals("第一版", (args.getSerializable("note") as Note).note)
        // A history version opens on the show screen with editable false.
        assertEquals(false, args.getBoolean("editable"))

        nav.popBackStack()
        idle()
        // menu_clean asks for confirmation; after the positive button, both the list and the
        // history table must be empty.
        toolbarMenu(activity).performIdentifierAction(R.id.menu_clean, 0)
        confirm()
        waitUntil { list.childCount == 0 }
        assertEquals(0, countHistory())
    }

    @Test
    fun theDashboardCountsNotesPerStatusAndHistoryAndLinksToThePreviews() {
        offMain {
            // Seven notes: two with status 0, three with status 1, and one each with 2 and 3.
            // Together with the single history row, these yield the counts 2, 3, 1, 1 and 1
            // asserted below.
            listOf(0, 0, 3, 2, 1, 1, 1).forEach { db.noteDao().insert(note("状态$it", it)) }
            db.historyDao().insert(History.fromNote(note("历史", 0)))
        }
        val activity = launchMain().get()
        val nav = navHost(activity).navController
        nav.navigate(R.id.nav_data)
        idle()
        val binding = DataBindingUtil.getBinding<DashboardBinding>(current(activity).requireView())!!
        // The counts fill in after the database queries, so the test waits on two of them before
        // reading the rest.
        waitUntil { binding.pendingCountText.text.toString() == "1" && binding.todayCountText.text.toString() == "2" }
        assertEquals("1", binding.weekCountText.text.toString())   // archived
        assertEquals("1", binding.monthCountText.text.toString())  // recycle bin
        assertEquals("3", binding.yearCountText.text.toString())   // destroyed

        // cardProfile leads to the purge screen and, below, cardSettings leads to the history
        // list.
        binding.cardProfile.performClick()
        idle()
        assertEquals(R.id.nav_destroy_preview, nav.currentDestination!!.id)
        nav.popBackStack()
        idle()
        binding.cardSettings.performClick()
        idle()
        assertEquals(R.id.nav_history_preview, nav.currentDestination!!.id)
    }

    @Test
    fun thePurgeListsAllNotesAndDeletesOnlyTheDestroyedOnes() {
        // Statuses 0, 1, 1, 2, 3: the purge removes only the two status-1 notes, leaving 0, 2 and
        // 3.
        offMain { listOf(0, 1, 1, 2, 3).forEach { db.noteDao().insert(note("便签$it", it)) } }
        val activity = launchMain().get()
        navHost(activity).navController.navigate(R.id.nav_destroy_preview)
        idle()
        // The screen explains itself first.
        (ShadowDialog.getLatestDialog() as AlertDialog).dismiss()
        val list = current(activity).requireView().findViewById<RecyclerView>(R.id.list_view)
        // Five notes and the adapter's two spacer rows.
        waitUntil { list.adapter?.itemCount == 7 }

        // delete_all asks for confirmation; afterwards the three remaining notes plus the two
        // spacer rows make the adapter count 5.
        toolbarMenu(activity).performIdentifierAction(R.id.delete_all, 0)
        confirm()
        waitUntil { list.adapter?.itemCount == 5 }
        assertEquals(listOf(0, 2, 3), statuses())
    }

    // --- the rules these jobs rest on ---

    @Test
    fun withoutVipTheOriginalQualityFallsBackToTheMiddleWidth() {
        // Original is requested, but the test waits for the remote config to lower it to MIDDLE
        // before picking.
        AppConfig.prefs.edit().putString("image_quality", "Original").commit()
        val activity = launchMain().get()
        // The remote config of a user without VIP resets the setting.
        waitUntil { AppConfig.imageQuality == ImageQuality.MIDDLE }
        // A 3000x100 image; at MIDDLE quality its width is capped at 1440.
        val uri = pick(openAddScreen(activity), "huge", 3000, 100)
        assertEquals(1440, ImageIO.read(File(app.externalCacheDir, uri.toImageFileName())).width)
    }

    @Test
    fun theAddScreenTakesNineImagesAndRefusesATenth() {
        val fragment = openAddScreen(launchMain().get())
        // Nine picks fill the limit; the adapter then holds nine images plus the add cell.
        repeat(9) { pick(fragment, "p$it", 10, 10) }

        // The tenth tap starts no picker, so tapAddImage returns null and a max_images toast
        // appears, while the count stays at 10.
        assertEquals(null, tapAddImage(fragment))
        assertEquals(app.getString(R.string.max_images), ShadowToast.getTextOfLatestToast())
        assertEquals(10, fragment.requireView().findViewById<RecyclerView>(R.id.images_list_view).adapter!!.itemCount)
    }

    @Test
    fun removingInTheEditableViewerKeepsThePageInRangeAndTheLastRemovalClosesIt() {
        val paths = listOf("x", "y").map { "file:///sdcard/$it.jpeg" }
        val activity = launchMain().get()
        val ring = ViewModelProvider(activity)[RingViewModel::class.java]
        paths.forEach { ring.addPath(it) }
        val nav = navHost(activity).navController
        nav.navigate(R.id.nav_select_image_show, bundleOf("editable" to true, "position" to 1))
        idle()
        // Opened at position 1, the second of two pages.
        assertEquals("2/2", activity.supportActionBar!!.title)

        // In the editable viewer, menu_item_share removes the image on screen: from page 2 of 2,
        // only the first path remains and the title drops to 1/1.
        toolbarMenu(activity).performIdentifierAction(R.id.menu_item_share, 0)
        idle()
        assertEquals(listOf(paths[0]), ring.paths.value)
        assertEquals("1/1", activity.supportActionBar!!.title)

        // Removing the last image leaves nothing to show, so the viewer closes and the home screen
        // is current again.
        toolbarMenu(activity).performIdentifierAction(R.id.menu_item_share, 0)
        idle()
        assertEquals(R.id.nav_home, nav.currentDestination!!.id)
    }

    @Test
    fun withTitleAndImagesSwitchedOffTheSharePictureShowsNeither() {
        // With both switches off, the title and the image grid of the share picture must be GONE
        // even though the note has an image.
        AppConfig.prefs.edit().putBoolean("setting_share_title", false).putBoolean("setting_share_image", false).commit()
        val note = Note.create("只有正文", 0, "2024-05-01 08:00", arrayListOf("file:///sdcard/p.jpeg"), "")
        val activity = launchMain().get()
        navHost(activity).navController.navigate(R.id.nav_share_note, bundleOf("note" to note))
        idle()
        val view = current(activity).requireView()
        assertEquals(View.GONE, view.findViewById<View>(R.id.note_title).visibility)
        assertEquals(View.GONE, view.findViewById<View>(R.id.images_list_view).visibility)
    }

    // --- helpers ---

    private fun note(text: String, status: Int) =
        Note.create(text, 0, "2024-05-01 08:00", arrayListOf(), "").also { it.status = status }

    private fun countHistory(): Int = offMain {
        // Counts history rows with raw SQL through the open helper, off the main thread.
        db.openHelper.readableDatabase.query("SELECT count(*) FROM history").use { it.moveToFirst(); it.getInt(0) }
    }

    private fun statuses(): List<Int> = offMain {
        // generateSequence stops at the first null, that is when moveToNext fails, so it collects
        // every row's status in ascending order.
        db.openHelper.readableDatabase.query("SELECT status FROM notes ORDER BY status").use { c ->
            generateSequence { if (c.moveToNext()) c.getInt(0) else null }.toList()
        }
    }


    /**
     * Menu items are triggered through the activity's Toolbar menu rather than through a fragment.
     */
    private fun toolbarMenu(activity: MainActivity) = activity.findViewById<Toolbar>(R.id.toolbar).menu

    /** The colour of the share screen's root (root_view). */
    private fun background(view: View) = (view.background as ColorDrawable).color

    /**
     * idle first so the dialog exists, then the positive button, then idle again so the confirmed
     * work runs.
     */
    private fun confirm() {
        idle()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idle()
    }

    /** A real JPEG in the app's pictures folder, where saved notes keep their images. */
    private fun picture(name: String, width: Int, height: Int): File =
        jpeg(File(app.getExternalFilesDir(Environment.DIRECTORY_PICTURES), name), width, height)

    private fun jpeg(file: File, width: Int, height: Int): File {
        file.parentFile!!.mkdirs()
        // A black TYPE_INT_RGB image of the given size, encoded as JPEG so the app decodes real
        // bytes.
        ImageIO.write(BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), "jpg", file)
        return file
    }

    /**
     * One MediaStore row: its display name, its relative path without the trailing slash, and the
     * file contents.
     */
    private class Saved(val name: String, val folder: String, val bytes: ByteArray)

    /** The pictures in the MediaStore collection (Robolectric's media provider keeps the files). */
    private fun savedPictures(): List<Saved> {
        val images = MediaStore.Images.Media.EXTERNAL_CONTENT_URI
        val columns = arrayOf(MediaStore.Images.Media._ID, MediaStore.Images.Media.DISPLAY_NAME, MediaStore.MediaColumns.RELATIVE_PATH)
        /**
         * Queries the whole external images collection; each row is then opened through its _ID
         * Uri and read completely.
         */
        return app.contentResolver.query(images, columns, null, null, null)!!.use { c ->
            generateSequence { if (c.moveToNext()) c else null }.map {
                val bytes = app.contentResolver.openInputStream(ContentUris.withAppendedId(images, it.getLong(0)))!!.use { s -> s.readBytes() }
                // The column indexes follow the columns array: 0 is _ID, 1 is DISPLAY_NAME and 2
                // is RELATIVE_PATH.
                Saved(it.getString(1), it.getString(2).trimEnd('/'), bytes)
            }.toList()
        }
    }

    private fun openAddScreen(activity: MainActivity): PickImageFragment<*> {
        // Granted before, so the screen asks for nothing when it opens.
        shadowOf(app).grantPermissions(Manifest.permission.INTERNET, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.SCHEDULE_EXACT_ALARM, Manifest.permission.USE_EXACT_ALARM)
        navHost(activity).navController.navigate(R.id.nav_add_note)
        idle()
        return current(activity) as PickImageFragment<*>
    }

    /** Taps the "add" cell after the images; returns the picker the app started, if any. */
    private fun tapAddImage(fragment: PickImageFragment<*>): Intent? {
        val list = fragment.requireView().findViewById<RecyclerView>(R.id.images_list_view)
        // The add cell is the last adapter position, after all the images.
        val last = list.adapter!!.itemCount - 1
        // Scrolled into view first, because findViewHolderForAdapterPosition finds only bound
        // rows.
        list.scrollToPosition(last)
        idle()
        list.findViewHolderForAdapterPosition(last)!!.itemView.findViewById<View>(R.id.image).performClick()
        idle()
        // The latest activity started for a result, or null when the tap started none.
        return shadowOf(fragment.requireActivity()).nextStartedActivityForResult?.intent
    }

    /** Picks an image through the app's picker; the system answers with a content Uri of the gallery. */
    private fun pick(fragment: PickImageFragment<*>, name: String, width: Int, height: Int): Uri {
        val picker = tapAddImage(fragment)!!
        val wanted = picker.getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)!!
        assertEquals(Intent.ACTION_GET_CONTENT to "image/*", wanted.action to wanted.type)
        val uri = Uri.parse("content://media.test.gallery/images/$name")
        // The content Uri is backed by a JPEG written to the internal cache, so reading it yields
        // real image bytes.
        shadowOf(app.contentResolver).registerInputStream(uri, jpeg(File(app.cacheDir, "$name.jpg"), width, height).inputStream())
        // Delivers RESULT_OK with the Uri as data, the way a gallery answers the picker.
        shadowOf(fragment.requireActivity()).receiveResult(picker, Activity.RESULT_OK, Intent().setData(uri))
        // The pick is done when loading has ended and the scaled copy exists in the external cache
        // under toImageFileName.
        waitUntil { !fragment.isImageLoading && File(app.externalCacheDir, uri.toImageFileName()).exists() }
        return uri
    }
}
