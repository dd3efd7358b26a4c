/*
 * Tests the app's cloud features against the shared NotesServer: the note sync worker, manual and
 * automatic backups, restoring the three backup formats, restoring one previewed note, and the
 * dashboard's sync count. Some tests drive the app's screens through MainActivity's navigation.
 * Others call the sync and backup classes directly on worker threads through offMain, because Room
 * and the blocking Retrofit calls must stay off the main thread. setUp undoes the state that
 * WorkManager and LiveEventBus keep across tests and empties the database. tearDown signs out. The
 * assertions read the server's records, stored files and backup list.
 */
package com.melbezo.su.smartcalendar

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Environment
import android.os.SystemClock
import android.util.Base64
import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.ViewModelProvider
import androidx.preference.PreferenceManager
import androidx.recyclerview.widget.RecyclerView
import androidx.work.WorkManager
import androidx.work.impl.WorkManagerImpl
import androidx.work.impl.background.greedy.GreedyScheduler
import androidx.work.impl.constraints.trackers.Trackers
import app.cloudsync.BackupRepository
import app.cloudsync.CloudSyncManager
import app.cloudsync.NoteRepository
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.reflect.TypeToken
import com.jeremyliao.liveeventbus.LiveEventBus
import com.jeremyliao.liveeventbus.core.LiveEventBusCore
import com.melbezo.su.smartcalendar.AppTestSupport.idle
import com.melbezo.su.smartcalendar.AppTestSupport.offMain
import com.melbezo.su.smartcalendar.AppTestSupport.waitUntil
import com.melbezo.su.smartcalendar.api.UserApi
import com.melbezo.su.smartcalendar.api.YunApi
import com.melbezo.su.smartcalendar.app.MyApplication
import com.melbezo.su.smartcalendar.bean.Backup
import com.melbezo.su.smartcalendar.bean.Note
import com.melbezo.su.smartcalendar.bean.UploadFile
import com.melbezo.su.smartcalendar.bean.User
import com.melbezo.su.smartcalendar.database.AppDatabase
import com.melbezo.su.smartcalendar.helper.BackupUploadHelper
import com.melbezo.su.smartcalendar.helper.UserSession
import com.melbezo.su.smartcalendar.network.RetrofitUtils
import com.melbezo.su.smartcalendar.sync.NoteSyncWorkerHelper
import com.melbezo.su.smartcalendar.tools.SharedPreferencesUtil
import com.melbezo.su.smartcalendar.viewmodels.AppDataViewModel
import com.melbezo.su.smartcalendar.viewmodels.NoteViewModel
import com.melbezo.su.smartcalendar.viewmodels.SyncViewModel
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowNetworkCapabilities
import org.robolectric.shadows.ShadowToast
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileOutputStream

/** Note sync, backups, restore, preview, auto backup and the sync count, against the server stand-in. */
@RunWith(RobolectricTestRunner::class)
class CloudTest {
    /**
     * These are getters, so each use reads the current application and builds a fresh database
     * handle or API client.
     */
    private val app get() = RuntimeEnvironment.getApplication()
    private val db get() = AppDatabase.getInstance(app)
    private val server get() = AppTestSupport.server()
    private val yunApi get() = RetrofitUtils.getRetrofit().create(YunApi::class.java)

    @Before
    fun setUp() {
        // Only the side effect is wanted: the shared server is obtained before any work or request
        // starts.
        server
        runWorkAsOnADevice()
        offMain { db.clearAllTables() }
        // Reset in every test; the auto-backup test sets it to true before scheduling its work.
        SharedPreferencesUtil.putPreference("agree_privacy", false)
    }

    /**
     * The test JVM keeps WorkManager and LiveEventBus from one test to the next, and Robolectric
     * differs from a device in two points they check; this sets them as on an online device.
     */
    private fun runWorkAsOnADevice() {
        // The app runs in its default process, named after the package (Robolectric leaves the
        // name unset); WorkManager's in-process scheduler runs work only there, and keeps what it
        // decided once: it is told, so that no check on another thread decides otherwise.
        val workManager = WorkManager.getInstance(app) as WorkManagerImpl
        workManager.applicationContext.applicationInfo.processName = app.packageName
        workManager.schedulers.filterIsInstance<GreedyScheduler>().forEach {
            // The private field is reached by reflection, so its name must match the WorkManager
            // in use or getDeclaredField throws.
            GreedyScheduler::class.java.getDeclaredField("mInDefaultProcess").apply { isAccessible = true }.set(it, true)
        }
        // An online device's network is validated; the CONNECTED constraint waits for that.
        val connectivity = app.getSystemService(ConnectivityManager::class.java)
        val capabilities = ShadowNetworkCapabilities.newInstance()
        shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
        shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)
        // Sets the capabilities on the currently active network, which is the one WorkManager's
        // tracker queries.
        shadowOf(connectivity).setNetworkCapabilities(connectivity.activeNetwork, capabilities)
        // WorkManager's network tracker keeps the state it last read while it still tracks work
        // (a cancelled work that waited for the network stays tracked), and Robolectric drops its
        // network callback between tests: it reads the state anew, as the callback would report it.
        Trackers.getInstance(app, workManager.workTaskExecutor).networkStateTracker.let { it.setState(it.initialState) }
        // Work left by earlier tests (their delayed starts went with their main looper) would hold
        // up the unique sync chain.
        workManager.cancelAllWork().result.get()
        // Removes finished work records, so this test's unique work names start with no leftover
        // chain.
        workManager.pruneWork().result.get()
        // LiveEventBus registers its receiver of cross-process posts once, on the first test's
        // application; point it at this one.
        LiveEventBusCore::class.java.getDeclaredField("isRegisterReceiver").apply { isAccessible = true }
            .setBoolean(LiveEventBusCore.get(), false)
        LiveEventBus.config().setContext(app)
        // With a push id at hand the home screen's start-up report (then config and sync) goes at
        // once, not a second later, when the next test may have signed in another user.
        SharedPreferencesUtil.putPreference("push-id", "cloud-test")
        MyApplication.getInstance().loadHeaderCache()
    }

    @After
    fun tearDown() {
        // Every test signs in through login, so signing out here keeps a session from leaking into
        // the next test.
        UserSession.logout()
    }

    /** Registers (or signs in) through the app's UserApi and keeps the session as the login screen does. */
    private fun login(email: String, password: String = "secret1"): User {
        val api = RetrofitUtils.getRetrofit().create(UserApi::class.java)
        val user = offMain {
            // The display name is the part of the address before '@'. If the address is already
            // registered, the call fails and the login below is used with the same password.
            val registered = api.registerAccount(email, email.substringBefore('@'), "test", password).execute().body()!!
            (if (registered.isSuccess) registered else api.loginApp(email, password).execute().body()!!).data
        }
        // Saves the session as the login screen does, so the user's email and sync version key are
        // in effect before any sync.
        UserSession.saveUser(user)
        return user
    }

    /** A small real JPEG in the app's pictures folder, where the note screens keep images. */
    private fun jpeg(name: String): File {
        val file = File(app.getExternalFilesDir(Environment.DIRECTORY_PICTURES), name)
        // Writes into the same folder that the restore assertions look in for downloaded images.
        FileOutputStream(file).use { it.write(jpegBytes()) }
        return file
    }

    private fun jpegBytes(): ByteArray {
        // A 4x4 red bitmap is enough to give a valid JPEG, compressed at quality 90.
        val bitmap = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.RED) }
        return ByteArrayOutputStream().also { bitmap.compress(Bitmap.CompressFormat.JPEG, 90, it) }.toByteArray()
    }

    /**
     * The image is sent inline as a data URI, in the same form as the image uploads in backups.
     */
    private fun dataUri(bytes: ByteArray) = "data:image/jpeg;base64," + Base64.encodeToString(bytes, Base64.DEFAULT)

    /**
     * Base64.DEFAULT ends the output with a newline. That is why the JSON built from it below
     * calls trim().
     */
    private fun base64(text: String) = Base64.encodeToString(text.toByteArray(), Base64.DEFAULT)

    private fun insert(vararg notes: Note) = offMain { notes.forEach { db.noteDao().insert(it) } }

    /**
     * getActiveNotes leaves out notes in the deleted status, as the delete test relies on.
     */
    private fun notes(): List<Note> = offMain { db.noteDao().getActiveNotes() }

    private fun backups(): List<Backup> = offMain { yunApi.listBackups().execute().body()!!.data }

    /**
     * The per-user sync version is stored under the email followed by "_app_sync_version",
     * defaulting to 0 when no sync has stored one.
     */
    private fun versionOf(email: String) = SharedPreferencesUtil.getPreference(email + "_app_sync_version", 0) as Int

    /** One sync pass as the worker runs it, after queueing every local note as a login does. */
    private fun syncAll() = offMain {
        // Queues every stored note first, because the sync pass sends only what its queue holds.
        NoteSyncWorkerHelper(app).ensureWorkForAllNotes()
        NoteSyncWorkerHelper(app).performSync(0)
    }

    /** One sync pass of the worker, sending what the queue holds. */
    private fun sync() = offMain { NoteSyncWorkerHelper(app).performSync(0) }

    /** Another device of the same user sends these changes. */
    private fun otherDeviceSends(vararg notes: Note) = offMain {
        val manager = CloudSyncManager(app)
        // Each note is built into a sync item the way the app builds one, so the server stores it
        // like any other client's change.
        val items = notes.map { manager.buildSyncData(app, it, 0) }
        // Posts the whole list in one request, as a second device would, and returns the server's
        // data; the !! fails the test on an empty answer.
        manager.fetchSyncList(Gson().toJson(items), 0)!!.data
    }

    /** A backup file as a client of that version wrote it: Yun/upload (type backup), then Backup/upload. */
    private fun uploadBackup(email: String, name: String, content: String, num: Int, version: String) = offMain {
        val repository = BackupRepository()
        // The file goes up first under the name "<name>.st". The record below then points to it as
        // "<email>/<name>.st".
        assertTrue(repository.uploadBackupFile(UploadFile("$name.st", "backup", "$name.st", content))!!.isSuccess)
        // The record carries the note count and the format version ("v1", "v2" or "v3") that the
        // restore code uses to choose a parser.
        assertTrue(repository.uploadBackupChunk("$email/$name.st", num, content.length.toLong(), version)!!.isSuccess)
    }

    private fun uploadImage(name: String) = offMain {
        // Uploaded with type "image", so that a backup's image names can be downloaded by name
        // during restore.
        assertTrue(BackupRepository().uploadBackupFile(UploadFile(name, "image", "", dataUri(jpegBytes())))!!.isSuccess)
    }

    private fun openBackups(): Pair<MainActivity, RecyclerView> {
        val activity = AppTestSupport.launchMain().get()
        AppTestSupport.navHost(activity).navController.navigate(R.id.nav_backup)
        idle()
        return activity to activity.findViewById(R.id.list_view)
    }

    /**
     * Only the rows the RecyclerView has laid out are returned, which is every row for the short
     * lists these tests use.
     */
    private fun rows(list: RecyclerView) = (0 until list.childCount).map { list.getChildAt(it) }

    private fun snackbarText(activity: MainActivity): String? =
        activity.findViewById<TextView>(com.google.android.material.R.id.snackbar_text)?.text?.toString()

    private fun toolbarMenu(activity: MainActivity) = activity.findViewById<Toolbar>(R.id.toolbar).menu

    /** Restores the only backup through its row's restore icon and returns the screen's report. */
    private fun restoreFromScreen(): String {
        val (activity, list) = openBackups()
        waitUntil { list.childCount == 1 }
        // Taps the restore icon of the only row. The screen reports its result in a snackbar,
        // which restoreFromScreen waits for.
        list.getChildAt(0).findViewById<View>(R.id.resume_backup).performClick()
        waitUntil { snackbarText(activity)?.startsWith("恢复完成") == true }
        return snackbarText(activity)!!
    }

    /** Drags a row left past the swipe threshold and lets go, drawing frames as the list would. */
    private fun swipeLeft(list: RecyclerView, row: View) {
        // Drawing the list on each move lets the swipe code run its per-frame drawing, as during a
        // real drag.
        val canvas = Canvas(Bitmap.createBitmap(list.width, list.height, Bitmap.Config.ARGB_8888))
        val y = row.top + row.height / 2f
        // The drag starts 10 px inside the right edge and moves width/10 ten times, so it ends at
        // x = -10 and crosses the full width.
        val startX = list.width - 10f
        val down = SystemClock.uptimeMillis()
        list.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, startX, y, 0))
        var x = startX
        for (i in 1..10) {
            x -= list.width / 10f
            // The moves are 16 ms apart, about one frame each, and all share the down time as
            // their gesture start.
            list.dispatchTouchEvent(MotionEvent.obtain(down, down + i * 16, MotionEvent.ACTION_MOVE, x, y, 0))
            list.draw(canvas)
        }
        // Releasing the finger past the threshold completes the swipe, and idle() then runs the
        // callbacks it posted.
        list.dispatchTouchEvent(MotionEvent.obtain(down, down + 200, MotionEvent.ACTION_UP, x, y, 0))
        idle()
    }

    @Test
    fun aNoteChangeIsQueuedAndTheSyncWorkerSendsIt() {
        val user = login("cloud-sync@example.com")
        val activity = AppTestSupport.launchMain().get()
        // The start-up sync pass (after the device report) stores the user's version: let it end
        // first, so that only the worker sends the note.
        waitUntil { SharedPreferencesUtil.getPreference(UserSession.getSyncVersionKey(), -1) != -1 }
        waitUntil { toolbarMenu(activity).findItem(R.id.menu_cloud_sync_status) != null }
        val cloud = toolbarMenu(activity).findItem(R.id.menu_cloud_sync_status)
        // createdFromResId tells which drawable the menu icon was built from.
        assertEquals(R.drawable.cloud_ok, shadowOf(cloud.icon).createdFromResId)
        val events = mutableListOf<String>()
        // Collects every sync result the worker posts on the bus, so the check below cannot miss
        // one that arrives between polls.
        LiveEventBus.get("app_sync_result", String::class.java).observeForever { events.add(it) }

        val image = jpeg("sync-photo.jpeg")
        // The second argument is the note's color; the image is referred to by its local path.
        val note = Note.create("带图的便签", 1, "2030-05-01 09:00", arrayListOf(image.path), "")
        ViewModelProvider(activity)[NoteViewModel::class.java].insertNote(note)

        // insertNote -> syncNote -> CloudSyncManager.enqueueNoteSync -> WorkManager -> NoteSyncWorker.
        waitUntil(20000) { server.syncRecords(user.email).containsKey(note.nid) }
        // The worker posts "success" after the upload, so the local cleanup checked below comes
        // after this point.
        waitUntil { "success" in events }
        // Images are stored on the server under their file name with ".img" added, and the sync
        // record's data refers to that name.
        assertNotNull(server.file(user.email, "image", "sync-photo.jpeg.img"))
        val record = server.syncRecords(user.email)[note.nid]!!
        assertTrue((record["data"] as String).contains("sync-photo.jpeg.img"))
        // An empty sync queue means the worker has finished with the note.
        waitUntil { offMain { db.syncWorkerDao().getAll() }.isEmpty() }
        // After the send, the locally stored version equals the version the server gave the
        // record.
        assertEquals(record["version"], versionOf(user.email))

        // The icon follows the sync switch and the login.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("setting_open_sync", false).commit()
        // The icon changes as soon as the preference changes, with no menu refresh in between.
        assertEquals(R.drawable.cloud_fail, shadowOf(cloud.icon).createdFromResId)
        PreferenceManager.getDefaultSharedPreferences(app).edit().remove("setting_open_sync").commit()
        assertEquals(R.drawable.cloud_ok, shadowOf(cloud.icon).createdFromResId)
        UserSession.logout()
        // Signing out does not change the icon by itself. The menu must be rebuilt, so the item is
        // looked up again after the refresh.
        activity.invalidateOptionsMenu()
        idle()
        assertEquals(R.drawable.cloud_fail, shadowOf(toolbarMenu(activity).findItem(R.id.menu_cloud_sync_status).icon).createdFromResId)
    }

    @Test
    fun twoDevicesOfOneUserEndWithTheSameNotes() {
        val user = login("cloud-devices@example.com")
        // Device A writes two notes and syncs.
        insert(Note.create("A 的第一条", 0, "2030-01-01", arrayListOf(), ""), Note.create("A 的第二条", 2, "2030-01-02", arrayListOf(), ""))
        syncAll()
        val deviceA = notes()
        val versionA = versionOf(user.email)

        // Device B starts empty, writes its own note and syncs.
        offMain { db.clearAllTables() }
        // A version of 0 makes the pass for device B download everything the server holds,
        // including A's two notes.
        SharedPreferencesUtil.putPreference(UserSession.getSyncVersionKey(), 0)
        val photo = jpeg("device-b.jpeg")
        insert(Note.create("B 的便签", 1, "2030-01-03", arrayListOf(photo.path), ""))
        syncAll()
        val deviceB = notes()

        // Back on device A: its next sync brings B's note, image included.
        photo.delete()
        offMain { db.clearAllTables(); deviceA.forEach { db.noteDao().insert(it) } }
        // Restoring A's version makes its next pass fetch only the changes made after A's own
        // sync, which is B's note.
        SharedPreferencesUtil.putPreference(UserSession.getSyncVersionKey(), versionA)
        sync()

        val expected = setOf("A 的第一条", "A 的第二条", "B 的便签")
        assertEquals(expected, deviceB.map { it.note }.toSet())
        // Both devices must hold the same notes with the same nids, not just the same texts.
        assertEquals(deviceB.map { it.nid to it.note }.toSet(), notes().map { it.nid to it.note }.toSet())
        val fromB = notes().single { it.note == "B 的便签" }
        assertTrue(File(app.getExternalFilesDir(Environment.DIRECTORY_PICTURES), "device-b.jpeg").exists())
        assertTrue(fromB.imagesData.endsWith("device-b.jpeg"))
    }

    @Test
    fun backUpUploadsEveryActiveNoteWithItsImagesThenRecordsTheBackup() {
        val user = login("cloud-backup@example.com")
        val photo = jpeg("backup-photo.jpeg")
        // A note in the deleted status is left out of the backup, while an archived one is kept,
        // so the backup holds 2 notes.
        val destroyed = Note.create("已彻底删除", 0, "2030-02-01", arrayListOf(), "").apply { status = Note.NOTE_STATUS_DELETE }
        insert(
            Note.create("要备份的便签", 0, "2030-02-02", arrayListOf(photo.path), ""),
            Note.create("存档的便签", 3, "2030-02-03", arrayListOf(), "").apply { status = Note.NOTE_STATUS_ARCHIVE },
            destroyed
        )
        val (activity, list) = openBackups()
        waitUntil { toolbarMenu(activity).findItem(R.id.action_backup) != null }

        // Runs the menu item's action as a tap on it would.
        toolbarMenu(activity).performIdentifierAction(R.id.action_backup, 0)

        waitUntil { list.childCount == 1 }
        assertEquals("备份成功，共 2 条便签", snackbarText(activity))
        assertNotNull(server.file(user.email, "image", "backup-photo.jpeg.img"))
        val backup = backups().single()
        assertEquals(2, backup.num)
        // A manual backup is recorded with the type "cos_v3"; automatic ones use "cos_v4".
        assertEquals("cos_v3", backup.type)
        val path = offMain { yunApi.downloadBackup(backup.id).execute().body()!!.data.content }
        // Only fields with @Expose are read, as the backup is written. The note text is stored in
        // Base64 and decoded below.
        val saved: List<Note> = GsonBuilder().excludeFieldsWithoutExposeAnnotation().create()
            .fromJson(server.file(user.email, "backup", path.substringAfter('/')), object : TypeToken<List<Note>>() {}.type)
        assertEquals(setOf("要备份的便签", "存档的便签"), saved.map { String(Base64.decode(it.note, Base64.DEFAULT)) }.toSet())
        assertEquals(listOf("backup-photo.jpeg.img"), saved.single { it.imagesList.isNotEmpty() }.imagesList)
        assertTrue(rows(list).single().findViewById<TextView>(R.id.backup_number).text.startsWith("便签数：2"))
    }

    @Test
    fun backupsAreListedAndDeletedAndAnExpiredLoginSignsOut() {
        val user = login("cloud-list@example.com")
        insert(Note.create("一条便签", 0, "2030-03-01", arrayListOf(), ""))
        // Two backups in a row give the list two rows for the delete step.
        offMain { BackupUploadHelper(app, user.email).runBackup(); BackupUploadHelper(app, user.email).runBackup() }
        val (activity, list) = openBackups()
        waitUntil { list.childCount == 2 }

        rows(list).first().findViewById<View>(R.id.delete_backup).performClick()
        idle()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        waitUntil { list.childCount == 1 }
        assertEquals(1, backups().size)

        // From here the server rejects the user's tokens, and opening the screen again sends
        // requests that get that answer.
        server.expireTokens(user.email)
        AppTestSupport.navHost(activity).navController.navigate(R.id.nav_backup)
        // Any of the screen's requests signs out on its answer; the toast comes with the list's.
        waitUntil { ShadowToast.getTextOfLatestToast() == activity.getString(R.string.unauthorized_error) }
        assertFalse(UserSession.isLoggedIn())

        // Signed out, the backup action only says so again.
        val toasts = ShadowToast.shownToastCount()
        toolbarMenu(activity).performIdentifierAction(R.id.action_backup, 0)
        idle()
        assertEquals(toasts + 1, ShadowToast.shownToastCount())
        assertEquals(activity.getString(R.string.unauthorized_error), ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun restoresAServerBackupMatchingNotesByTextAndDate() {
        val user = login("cloud-v1@example.com")
        insert(Note.create("同一条便签", 0, "2020-01-05", arrayListOf(), ""))
        // v1 ("server"): plain text, "Color" and "setTime"; no nid, so duplicates are found by text and date.
        val content = """[{"note":"同一条便签","Color":3,"uuid":"u-1","setTime":"Jan 5, 2020 3:04:05 PM","location":"上海"},
            {"note":"新的一条","Color":1,"uuid":"u-2","setTime":"Feb 7, 2021 14:30:00"}]"""
        // The report must count two restored notes with one of them replacing a stored note,
        // matched by the same text and date.
        uploadBackup(user.email, "old-server", content, 2, "v1")

        // The time part of setTime is dropped: "Jan 5, 2020 3:04:05 PM" restores as the date
        // 2020-01-05.
        assertEquals("恢复完成：共 2 条便签，其中覆盖 1 条", restoreFromScreen())
        val restored = notes().sortedBy { it.date }
        assertEquals(listOf("同一条便签" to "2020-01-05", "新的一条" to "2021-02-07"), restored.map { it.note to it.date })
        // The matched note takes its color and location from the backup entry.
        assertEquals(3, restored[0].color)
        assertEquals("上海", restored[0].location)
    }

    @Test
    fun restoresACosBackupWithImagesMatchingNotesByNid() {
        val user = login("cloud-v2@example.com")
        // The backup entry with the same nid replaces this note, which makes one of the two
        // restored notes a replacement.
        insert(Note.create("旧的文字", 0, "2030-04-01", arrayListOf(), "").apply { nid = "nid-v2-1" })
        uploadImage("cos-photo.img")
        // v2 ("cos"): Base64 text, "color", "dateBean", "ringBean" and "imageTags" of uploaded images.
        val content = """[{"note":"${base64("新的文字").trim()}","color":2,"nid":"nid-v2-1","uuid":"u-1","deleted":0,
              "dateBean":{"year":"2030","month":"4","day":"2"},"isRing":true,"ringBean":{"repeatType":1,"ringDate":1900000000000},
              "imageTags":["cos-photo.img"]},
            {"note":"${base64("另一条").trim()}","color":4,"nid":"nid-v2-2","uuid":"u-2","isRing":false}]"""
        uploadBackup(user.email, "old-cos", content, 2, "v2")

        // The first entry's nid matches the stored note, so it counts as the one replacement; the
        // second is added as new.
        assertEquals("恢复完成：共 2 条便签，其中覆盖 1 条", restoreFromScreen())
        val first = offMain { db.noteDao().get("nid-v2-1") }!!
        assertEquals("新的文字", first.note)
        // ringDate and repeatType from ringBean become the note's ring time and repeat type.
        assertEquals(1900000000000L, first.ringTime)
        assertEquals(1, first.ringType)
        // The image named in imageTags is downloaded and stored as a file: URI, and the file must
        // exist on disk.
        assertTrue(first.imagesData.startsWith("file:"))
        assertTrue(File(android.net.Uri.parse(first.imagesData).path!!).exists())
        assertEquals(setOf("nid-v2-1", "nid-v2-2"), notes().map { it.nid }.toSet())
    }

    @Test
    fun restoresAGsonBackupDownloadingItsImages() {
        val user = login("cloud-v3@example.com")
        uploadImage("gson-photo.jpeg.img")
        // v3 ("cos_v3"): the Gson form of Note with Base64 text and the uploaded images' names.
        val note = Note.create(base64("带图片的备份"), 5, "2030-05-05 08:00", arrayListOf(), "").apply {
            imagesList.add("gson-photo.jpeg.img")
        }
        uploadBackup(user.email, "gson", Gson().toJson(listOf(note)), 1, "v3")

        // The store is empty, so the single note is new and none is replaced.
        assertEquals("恢复完成：共 1 条便签，其中覆盖 0 条", restoreFromScreen())
        val restored = notes().single()
        assertEquals(note.nid, restored.nid)
        assertEquals("带图片的备份", restored.note)
        assertEquals(5, restored.color)
        // The ".img" suffix used on the server is dropped locally, so "gson-photo.jpeg.img" is
        // saved as "gson-photo.jpeg".
        assertTrue(restored.imagesData.endsWith("gson-photo.jpeg"))
        assertTrue(File(app.getExternalFilesDir(Environment.DIRECTORY_PICTURES), "gson-photo.jpeg").exists())
    }

    @Test
    fun aPreviewedBackupNoteIsRestoredBySwipingIt() {
        val user = login("cloud-preview@example.com")
        insert(Note.create("预览一", 0, "2030-06-01", arrayListOf(), ""), Note.create("预览二", 1, "2030-06-02", arrayListOf(), ""))
        offMain { BackupUploadHelper(app, user.email).runBackup() }
        // The notes are removed locally, so the only way to get one back is to restore it from the
        // preview.
        offMain { db.clearAllTables() }
        val (activity, backupList) = openBackups()
        waitUntil { backupList.childCount == 1 }

        // Tapping the backup row opens its preview instead of restoring it.
        backupList.getChildAt(0).performClick()
        waitUntil { AppTestSupport.navHost(activity).navController.currentDestination?.id == R.id.nav_backup_preview }
        val list = activity.findViewById<RecyclerView>(R.id.list_view)
        // Two notes, then the adapter's two spacer rows.
        waitUntil { list.adapter?.itemCount == 4 && list.childCount == 4 }
        // The first row's title is remembered, so the test can check that exactly that note came
        // back.
        val text = list.getChildAt(0).findViewById<TextView>(R.id.note_title).text.toString()

        swipeLeft(list, list.getChildAt(0))

        waitUntil { snackbarText(activity) == "恢复成功" }
        waitUntil { notes().isNotEmpty() }
        // Gives any further inserts time to land, so the check below proves that only the swiped
        // note was restored.
        Thread.sleep(300)
        assertEquals(listOf(text), notes().map { it.note })
    }

    @Test
    fun autoBackupIsScheduledAndReplacesThePreviousAutomaticBackup() {
        val user = login("cloud-auto@example.com")
        insert(Note.create("自动备份的便签", 0, "2030-07-01", arrayListOf(), ""))
        offMain { BackupUploadHelper(app, user.email).runBackup() }
        SharedPreferencesUtil.putPreference("agree_privacy", true)
        // The "One" interval is chosen in the settings before scheduling.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("setting_auto_backup", "One").commit()
        val sync = SyncViewModel(app)
        try {
            sync.checkAutoWorker()
            // The automatic backup runs as scheduled work, so it gets a longer wait than the other
            // conditions.
            waitUntil(20000) { backups().any { it.type == "cos_v4" } }
            val first = backups().single { it.type == "cos_v4" }

            // Choosing another interval in the settings schedules the work anew; it backs up again.
            sync.setAutoSyncInterval("Seven")
            // The new automatic backup replaces the earlier one, so exactly one "cos_v4" remains
            // and its id has changed. The manual "cos_v3" backup stays.
            waitUntil(20000) { backups().count { it.type == "cos_v4" } == 1 && backups().none { it.id == first.id } }
            assertEquals(1, backups().count { it.type == "cos_v3" })
        } finally {
            // Cancels the scheduled work and clears the setting, so no automatic backup runs
            // during later tests.
            sync.disableAutoSync()
            PreferenceManager.getDefaultSharedPreferences(app).edit().remove("setting_auto_backup").commit()
        }
    }

    @Test
    fun theDataDashboardCountsTheUsersNotesOnTheServer() {
        login("cloud-count@example.com")
        insert(Note.create("计数一", 0, "2030-08-01", arrayListOf(), ""), Note.create("计数二", 0, "2030-08-02", arrayListOf(), ""))
        syncAll()
        // One of the two synced notes comes back from another device marked deleted, so the server
        // counts 1.
        otherDeviceSends(notes().first().apply { status = Note.NOTE_STATUS_DELETE })

        val model = AppDataViewModel(app)
        var count: Int? = null
        // syncCount is filled asynchronously, so the test waits until it has a value.
        model.syncCount.observeForever { count = it }
        waitUntil { count != null }
        assertEquals(1, count)
    }

    // ---------------------------------------------------------------- rules

    @Test
    fun restoredNotesReplaceStoredOnesByNidOrElseByTextAndDate() {
        // The repository is used directly, to check its matching rules without any screen or
        // network.
        val repository = NoteRepository(db.noteDao())
        insert(
            Note.create("旧的文字", 0, "2030-03-03", arrayListOf(), "").apply { nid = "n-1" },
            Note.create("同样的文字", 0, "2030-03-04", arrayListOf(), "").apply { nid = "n-2" }
        )
        val byNid = Note.create("新的文字", 1, "2030-03-05", arrayListOf(), "").apply { nid = "n-1" }
        val byTextAndDate = Note.create("同样的文字", 2, "2030-03-04", arrayListOf(), "").apply { nid = "" }
        val ownNid = Note.create("同样的文字", 3, "2030-03-04", arrayListOf(), "").apply { nid = "n-3" }

        // saveNote returns true when the note replaced a stored note: here the stored note with
        // nid "n-1".
        assertTrue(offMain { repository.saveNote(byNid) })
        // An empty nid falls back to text and date, so this note replaces "n-2" and brings its
        // color 2.
        assertTrue(offMain { repository.saveNote(byTextAndDate) })
        // A note that has its own nid is never merged by its text.
        assertFalse(offMain { repository.saveNote(ownNid) })

        val stored = notes().associateBy { it.nid }
        assertEquals(setOf("n-1", "n-2", "n-3"), stored.keys)
        assertEquals("新的文字", stored["n-1"]!!.note)
        assertEquals(2, stored["n-2"]!!.color)
    }

    @Test
    fun deleteRecordsFromAnotherDeviceAreApplied() {
        login("cloud-delete@example.com")
        val kept = Note.create("留下的", 0, "2030-09-01", arrayListOf(), "")
        val gone = Note.create("另一台设备删掉的", 0, "2030-09-02", arrayListOf(), "")
        insert(kept, gone)
        syncAll()

        val unknown = Note.create("本机没有的", 0, "2030-09-03", arrayListOf(), "").apply { status = Note.NOTE_STATUS_DELETE }
        // The delete record carries the synced note's nid and uuid. The second note's nid was
        // never stored on this device.
        otherDeviceSends(Note.create("x", 0, "2030-09-02", arrayListOf(), "").apply { nid = gone.nid; uuid = gone.uuid; status = Note.NOTE_STATUS_DELETE }, unknown)
        sync()

        // The note is kept with the deleted status instead of being removed, so it drops out of
        // the active notes.
        assertEquals(Note.NOTE_STATUS_DELETE, offMain { db.noteDao().get(gone.nid) }!!.status)
        assertEquals(listOf("留下的"), notes().map { it.note })
        // A delete for a note this device never had adds nothing.
        assertNull(offMain { db.noteDao().get(unknown.nid) })
    }

    @Test
    fun theSyncVersionIsKeptPerUser() {
        val first = login("cloud-version-a@example.com")
        insert(Note.create("甲一", 0, "2030-10-01", arrayListOf(), ""), Note.create("甲二", 0, "2030-10-02", arrayListOf(), ""))
        syncAll()
        // Work another test left running may have synced for this user too: the rule is only that
        // each user keeps its own version.
        val firstVersion = versionOf(first.email)
        // Two notes were sent, so the version is at least 2; it may be higher if other work also
        // synced for this user.
        assertTrue(firstVersion >= 2)

        // The second account already has one note from its other device.
        val second = login("cloud-version-b@example.com")
        offMain { db.clearAllTables() }
        val elsewhere = Note.create("乙在别处写的", 0, "2030-10-03", arrayListOf(), "")
        // A copy with the same text, date and nid is sent as the second user's other device, so
        // the sync below brings it down.
        otherDeviceSends(Note.create(elsewhere.note, 0, elsewhere.date, arrayListOf(), "").apply { nid = elsewhere.nid })
        syncAll()

        assertEquals(listOf("乙在别处写的"), notes().map { it.note })
        assertTrue(versionOf(second.email) >= 1)
        // The second user's syncs leave the first user's stored version as it was.
        assertEquals(firstVersion, versionOf(first.email))
    }

    @Test
    fun aBackupOverTheQuotaIsRefused() {
        val user = login("cloud-quota@example.com")
        insert(Note.create("占空间的便签", 0, "2030-11-01", arrayListOf(), ""))
        offMain { BackupUploadHelper(app, user.email).runBackup() }
        // The quota is set far below the size of the existing backup, so the next backup must be
        // refused.
        server.setQuota(10)
        try {
            val (activity, list) = openBackups()
            waitUntil { list.childCount == 1 }
            // The quota is asked for with the list; give its answer time to arrive too.
            val settled = System.currentTimeMillis() + 1000
            // Pumps the looper for one second of wall time, so the quota answer is applied before
            // the action runs.
            waitUntil { System.currentTimeMillis() > settled }

            toolbarMenu(activity).performIdentifierAction(R.id.action_backup, 0)
            idle()

            val dialog = ShadowDialog.getLatestDialog() as AlertDialog
            assertTrue(dialog.findViewById<TextView>(android.R.id.message)!!.text.startsWith("云空间不足"))
            // The wait would let a started upload reach the server; the count must still be one.
            Thread.sleep(500)
            assertEquals(1, backups().size)
        } finally {
            // Puts the quota back to 10 * 1024 * 1024, so later tests can back up.
            server.setQuota(10L * 1024 * 1024)
        }
    }
}
