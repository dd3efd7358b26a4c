/*
 * Shows the home list of notes with search, a per-note bottom-sheet menu, swipe actions,
 * drag-based custom sorting, a configurable background and a cloud-sync status icon. onCreate
 * either navigates to the upgrade screen or starts device reporting, config refresh and sync in
 * the background, then subscribes to the notes LiveData and to event-bus keys. search() posts a
 * query to the view model, and each resulting notes emission flows through onNotesLoaded into the
 * adapter, followed by a widget broadcast. Shared fields such as searchText, scrollToTop,
 * lastInsertedId and customSorting carry state between these callbacks. The nested listener
 * classes hold the fragment and call its private members directly.
 */
package com.melbezo.su.smartcalendar.ui

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.SearchView
import androidx.navigation.ActionOnlyNavDirections
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.adapter.NoteAdapter
import app.permission.DatabaseUpgrader
import app.util2.logError
import app.util2.navigate2
import app.util2.setDebouncedClickListener
import app.util2.setupVerticalLayout
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.google.android.material.snackbar.Snackbar
import com.jeremyliao.liveeventbus.LiveEventBus
import com.melbezo.su.smartcalendar.R
import com.melbezo.su.smartcalendar.app.AppConfig
import com.melbezo.su.smartcalendar.app.MyApplication
import com.melbezo.su.smartcalendar.base.BaseFragment
import com.melbezo.su.smartcalendar.bean.Note
import com.melbezo.su.smartcalendar.helper.UserSession
import com.melbezo.su.smartcalendar.tools.SharedPreferencesUtil
import com.melbezo.su.smartcalendar.views.AdView
import com.melbezo.su.smartcalendar.views.HomeSwipeViewCallback
import com.melbezo.su.smartcalendar.widgets.NoteListWidget
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * The inflated view is kept in contentView across view recreation, so the one-time setup in
 * onViewCreated runs at most once per fragment instance.
 */
class HomeFragment : BaseFragment() {

    // UI相关
    private var contentView: View? = null
    /**
     * Guards setupList and the initial search() so a reused contentView does not get a second
     * touch helper, a second set of click listeners or a second ad load.
     */
    private var viewCreated = false

    // 笔记相关
    private val noteAdapter by lazy { NoteAdapter(true, false, true, AppConfig.isFullContent, true) }
    /**
     * Built on first show; every entry acts on selectedNote, so that field must be set before
     * show() is called.
     */
    private val menuDialog by lazy { createNoteMenuDialog() }
    /**
     * Set by a tap on a list item or by a far-right swipe; while it is null, share, archive and
     * delete only dismiss the menu.
     */
    private var selectedNote: Note? = null
    /**
     * Cached custom background loaded from the cache file; cleared by onBackgroundUpdated so the
     * next updateBackground reads the file again.
     */
    private var background: Drawable? = null

    // 搜索相关
    private var searchText = ""
    /**
     * Last background preference that was applied; onBackgroundUpdated resets it so the equality
     * check in updateBackground fails and the image is set again.
     */
    private var currentBackground: String = ""


    // 滑动相关
    private val swipeController by lazy {
        // The boolean passed here is computed once at lazy creation from isNoteMenuSwipe and
        // isFullContent; changing either setting later does not reach this controller.
        HomeSwipeViewCallback(requireContext(), AppConfig.isNoteMenuSwipe && !AppConfig.isFullContent).apply {
            setSwipeActionListener(SwipeActionHandler(this@HomeFragment))
        }
    }

    /**
     * When true, the next list submission jumps to row 0 and clears the flag; observeEvents,
     * search collapse and sort-config changes set it.
     */
    private var scrollToTop = true
    /**
     * -1 means no pending scroll; onInsertNote stores the new note id here, and onUpdateNote
     * stores 0.
     */
    private var lastInsertedId = -1
    /**
     * While true, onNotesLoaded ignores emissions so the user's in-progress drag order is not
     * replaced by a fresh query result.
     */
    private var customSorting = false

    // 菜单项
    private var searchMenuItem: MenuItem? = null
    private var sortDoneMenuItem: MenuItem? = null
    private var cloudStatusMenuItem: MenuItem? = null

    // 偏好设置
    private val preferences: SharedPreferences by lazy {
        // Private "noteSP" preferences on the application context; only the access-token key is
        // watched, through userPrefsListener.
        requireContext().applicationContext.getSharedPreferences("noteSP", Context.MODE_PRIVATE)
    }

    /**
     * Kept in fields because SharedPreferences holds change listeners weakly and unregistering
     * needs the same instance; registered in onResume and removed in onPause, so the icon reacts
     * only while resumed.
     */
    private val appPrefsListener = SharedPreferences.OnSharedPreferenceChangeListener { _, key ->
        if (key == "setting_open_sync") updateCloudIcon()
    }
    // 用户相关偏好设置监听器
    private val userPrefsListener = SharedPreferences.OnSharedPreferenceChangeListener { _, key ->
        if (key == "v3_api_access_token") updateCloudIcon()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setHasOptionsMenu(true)

        // The upgrade check runs first; when an upgrade is needed, no sync work is started. Any
        // exception is logged and its message is passed to onMessageReceived.
        try {
            if (DatabaseUpgrader.needsUpgrade(requireContext())) {
                navigate2(ActionOnlyNavDirections(R.id.action_nav_home_to_nav_upgrade))
            } else {
                // The four calls run one after another inside a single coroutine that is not
                // awaited, so onCreate continues immediately.
                GlobalScope.launch {
                    userViewModel.reportDevice()
                    easyViewModel.refreshConfig()
                    syncViewModel.syncMust()
                    syncViewModel.checkAutoWorker()
                }
            }
        } catch (e: Exception) {
            requireContext().logError(e)
            onMessageReceived(e.message.toString())
        }

        // These run on both branches, including when navigation to the upgrade screen was
        // requested.
        observeEvents()
        handleNoteLink()
        showGoMarket()
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Returns the cached view when the fragment's view is recreated from the back stack,
        // keeping the list and its scroll state.
        return contentView ?: inflater.inflate(R.layout.fragment_home, container, false).also {
            contentView = it
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        if (!viewCreated) {
            super.onViewCreated(view, savedInstanceState)
            viewCreated = true
            setupList()
            search()
        }
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        inflater.inflate(R.menu.main, menu)

        // Collapsing the search box calls search() with no argument, which clears the filter and
        // makes the next result scroll to the top.
        menu.findItem(R.id.menu_find).setOnActionExpandListener(object : MenuItem.OnActionExpandListener {
            override fun onMenuItemActionCollapse(item: MenuItem): Boolean {
                scrollToTop = true
                search()
                return true
            }

            override fun onMenuItemActionExpand(item: MenuItem): Boolean = true
        })

        searchMenuItem = menu.findItem(R.id.menu_find)
        val searchView = searchMenuItem?.actionView as SearchView
        // Restores a search after the menu is rebuilt; setQuery with submit=true also fires
        // onQueryTextSubmit, which runs search() again with the same text.
        if (searchText.isNotEmpty()) {
            searchMenuItem?.expandActionView()
            searchView.setQuery(searchText, true)
        }
        searchView.setOnQueryTextListener(SearchQueryListener(searchView, this))

        sortDoneMenuItem = menu.findItem(R.id.menu_sort_done)
        sortDoneMenuItem?.setOnMenuItemClickListener { onSortMenuClick(it) }
        // This item toggles the adapter's full-content mode.
        menu.findItem(R.id.menu_change_list).setOnMenuItemClickListener { onSyncMenuClick(it) }

        // 云同步状态菜单项
        cloudStatusMenuItem = menu.findItem(R.id.menu_cloud_sync_status)
        cloudStatusMenuItem?.setOnMenuItemClickListener { onCloudStatusClick(it) }

        // Needed here because cloudStatusMenuItem was only just assigned; earlier calls found it
        // null and did nothing.
        updateCloudIcon()
    }

    override fun onPrepareOptionsMenu(menu: Menu) {
        super.onPrepareOptionsMenu(menu)
        // Refreshes the icon every time the menu is prepared, which covers state changes made
        // while the fragment was paused.
        updateCloudIcon()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onResume() {
        super.onResume()
        updateBackground()
        updateCloudIcon() // 页面显示时更新图标状态
        AppConfig.prefs.registerOnSharedPreferenceChangeListener(appPrefsListener)
        preferences.registerOnSharedPreferenceChangeListener(userPrefsListener)
    }

    override fun onPause() {
        super.onPause()
        AppConfig.prefs.unregisterOnSharedPreferenceChangeListener(appPrefsListener)
        preferences.unregisterOnSharedPreferenceChangeListener(userPrefsListener)
    }

    /**
     * Stores the query so onNotesLoaded can attach it to each note and menu recreation can restore
     * it; the default empty query removes the filter.
     */
    public fun search(query: String = "") {
        searchText = query
        noteViewModel.postQuery(0, searchText)
    }

    private fun setupList() {
        // Requires the view to exist, so this may only be called from onViewCreated or later.
        val root = requireView()

        // 按钮设置
        root.findViewById<FloatingActionButton>(R.id.fab).setDebouncedClickListener {
            navigate2(HomeFragmentDirections.actionEdit())
        }

        // RecyclerView设置
        root.findViewById<RecyclerView>(R.id.list_view).apply {
            setHasFixedSize(true)
            setupVerticalLayout()
            adapter = noteAdapter

            // One ItemTouchHelper serves both the swipe callback and the adapter; the adapter
            // receives it so it can start drags itself.
            ItemTouchHelper(swipeController).also {
                it.attachToRecyclerView(this)
                noteAdapter.setItemTouchHelper(it)
            }
        }

        // 事件监听
        noteAdapter.setOnItemClickListener {
            selectedNote = it
            menuDialog.show()
        }

        // SwipeRefresh设置
        root.findViewById<SwipeRefreshLayout>(R.id.swipe_refresh).apply {
            // Pull-to-refresh is disabled here; the listener re-runs search() only if the layout
            // is enabled somewhere else.
            isEnabled = false
            setOnRefreshListener { onRefresh() }
        }

        updateBackground()

        // 广告设置
        root.findViewById<AdView>(R.id.ad_view).loadAd(requireActivity(), "YOUR_AD_PLACEMENT_ID", false, "home", true) {
            showAdAlertMessage {
                navigate2(NoteNavDirections.actionWithoutArgs())
            }
        }
    }

    // 创建弹出菜单
    @SuppressLint("InflateParams")
    private fun createNoteMenuDialog(): BottomSheetDialog {
        // Each of the five ids must exist in note_menu, otherwise the !! throws the first time the
        // dialog is built.
        return BottomSheetDialog(requireContext()).apply {
            setContentView(layoutInflater.inflate(R.layout.note_menu, null))
            findViewById<LinearLayout>(R.id.menu_share)!!.setOnClickListener { shareNote(it) }
            findViewById<LinearLayout>(R.id.menu_upload)!!.setOnClickListener { uploadNote(it) }
            findViewById<LinearLayout>(R.id.menu_sort)!!.setOnClickListener { startSortFromMenu(it) }
            findViewById<LinearLayout>(R.id.menu_archive)!!.setOnClickListener { archiveNote(it) }
            findViewById<LinearLayout>(R.id.menu_delete)!!.setOnClickListener { deleteNote(it) }
        }
    }


    private fun onSyncMenuClick(item: MenuItem): Boolean {
        noteAdapter.toggleFullContent()
        return true
    }

    // 更新云同步状态图标
    private fun updateCloudIcon() {
        // Does nothing until onCreateOptionsMenu has stored the item. The icon shows cloud_ok only
        // when both checks pass; for example, logged in with sync off gives cloud_fail.
        cloudStatusMenuItem?.let { menuItem ->
            // 只有在Fragment附加到Activity且Context可用时才执行
            if (isAdded && context != null) {
                val isLoggedIn = UserSession.isLoggedIn()
                val isSyncEnabled = AppConfig.isOpenSync

                // 根据状态设置不同的图标
                menuItem.icon = when {
                    isLoggedIn && isSyncEnabled -> requireContext().getDrawable(R.drawable.cloud_ok)
                    else -> requireContext().getDrawable(R.drawable.cloud_fail)
                }
            }
        }
    }

    // 点击方法，显示云同步状态信息
    private fun onCloudStatusClick(item: MenuItem): Boolean {
        showCloudSyncStatus()
        return true
    }

    // 显示云同步状态信息弹窗
    private fun showCloudSyncStatus() {
        // 只有在Fragment附加到Activity且Context可用时才执行
        if (isAdded && context != null) {
            val isLoggedIn = UserSession.isLoggedIn()
            val isSyncEnabled = AppConfig.isOpenSync

            // Login is checked before sync, so a logged-out user with sync turned on still sees
            // the login message.
            val message = when {
                !isLoggedIn -> "当前未登录账号，无法使用云同步功能"
                !isSyncEnabled -> "云同步功能未开启，请在设置中开启云同步"
                else -> "云同步功能正常，数据将自动同步到云端"
            }

            AlertDialog.Builder(requireContext())
                .setTitle("云同步状态")
                .setMessage(message)
                .setPositiveButton(getString(R.string.ok)) { dialog, _ -> dialog.dismiss() }
                .show()
        }
    }

    private fun handleNoteLink() {
        // Reads the "show_note" extra from the activity intent. It is split on "/", the last
        // segment is used as the note key, and the second-to-last is parsed as a notification id.
        // For a value ending in /12/34, note "34" is opened and notification 12 is marked read.
        requireActivity().intent?.getStringExtra("show_note")?.let { targetNote ->
            if (targetNote.startsWith("ixdatro://home/")) {
                val args = targetNote.split("/")
                noteViewModel.getNote(args.last()).observe(this@HomeFragment) { note ->
                    openNoteDetail(note)
                }
                notificationViewModel.readNotification(args[args.size - 2].toInt())
            }
        }
    }

    private fun openNoteDetail(note: Note?) {
        note?.let {
            // The second argument is true only for notes whose status is 0.
            navigate2(HomeFragmentDirections.actionToShowNote(it, it.status == 0))
        }
    }

    private fun getNoteAt(position: Int): Note? {
        // Reads the view model's current list, not the adapter; a negative or out-of-range
        // position gives null, so swipe handlers then do nothing.
        return if (position < 0) null else noteViewModel.notes.value?.getOrNull(position)
    }

    private fun updateBackground() {
        val prefBg = AppConfig.background

        // Skips reloading when the preference has not changed since the last apply, which is the
        // usual case on each onResume.
        if (currentBackground == prefBg) {
            onMessageReceived("background not change")
            return
        }

        currentBackground = prefBg
        // The custom image is loaded from background.jpeg in the external cache only when no
        // drawable is cached; if the file is missing, the ImageView is left unchanged.
        if (prefBg == "custom") {
            if (background == null) {
                val backgroundFile = File(requireContext().externalCacheDir, "background.jpeg")
                if (backgroundFile.exists()) {
                    background = Drawable.createFromPath(backgroundFile.absolutePath)
                }
            }
            background?.let {
                requireView().findViewById<ImageView>(R.id.home_bg).setImageDrawable(it)
            }
        } else {
            // Letters A to G select fixed resource ids; any other value falls back to
            // R.color.white.
            val bgId = when (prefBg) {
                "A" -> 2131230938
                "B" -> 2131230939
                "C" -> 2131230940
                "D" -> 2131230941
                "E" -> 2131230942
                "F" -> 2131230943
                "G" -> 2131230944
                else -> R.color.white
            }
            requireView().findViewById<ImageView>(R.id.home_bg).setImageResource(bgId)
        }
    }

    // 分享笔记内容
    private fun shareNote(view: View) {
        clickEvent()
        menuDialog.dismiss()
        easyViewModel.log("share_note")
        // Sends the note's noteData() text as plain text through a system chooser; nothing is sent
        // when no note is selected.
        selectedNote?.let { note ->
            val shareIntent = Intent(Intent.ACTION_SEND).apply {
                type = "text/plain"
                putExtra(Intent.EXTRA_TEXT, note.noteData())
            }
            startActivity(Intent.createChooser(shareIntent, getString(R.string.share)))
        }
    }

    private fun uploadNote(view: View) {
        clickEvent()
        // Navigates to the backup screen without passing the selected note.
        navigate2(ActionOnlyNavDirections(R.id.action_nav_home_to_backup))
        menuDialog.dismiss()
    }

    private fun startSortFromMenu(view: View) {
        clickEvent()
        enterCustomSort()
        menuDialog.dismiss()
    }

    private fun archiveNote(view: View) {
        clickEvent()
        menuDialog.dismiss()
        selectedNote?.let { noteViewModel.archiveNote(it) }
    }

    private fun deleteNote(view: View) {
        clickEvent()
        menuDialog.dismiss()
        selectedNote?.let { note ->
            noteViewModel.deleteNote(note)
        }
    }

    private fun observeEvents() {
        // Set before the first emission so the initial load lands at the top of the list.
        scrollToTop = true

        // Notes are observed with the fragment as the owner, while every event-bus observer below
        // is tied to the activity's lifecycle instead.
        noteViewModel.notes.observe(this) { notes ->
            onNotesLoaded(notes)
        }

        LiveEventBus.get("sort_config", String::class.java).observe(requireActivity()) { key ->
            onSortConfigChanged(key)
        }

        LiveEventBus.get("update_font_size", String::class.java).observe(requireActivity()) { key ->
            onFontSizeChanged(key)
        }

        LiveEventBus.get("update_list_alpha", String::class.java).observe(requireActivity()) { key ->
            onListAlphaChanged(key)
        }

        LiveEventBus.get("resume_sync_result", String::class.java).observe(requireActivity()) { msg ->
            onSyncProgressChanged(msg)
        }

        LiveEventBus.get("list_insert_note", Int::class.java).observe(requireActivity()) { id ->
            onInsertNote(id)
        }

        LiveEventBus.get("list_update_note", Int::class.java).observe(requireActivity()) { id ->
            onUpdateNote(id)
        }

        LiveEventBus.get("push_notification_id", Int::class.java).observe(requireActivity()) { id ->
            onPushNotificationId(id)
        }

        LiveEventBus.get("get_push_id", String::class.java).observe(requireActivity()) { pushId ->
            onPushIdReceived(pushId)
        }

        LiveEventBus.get("background_update", String::class.java).observe(requireActivity()) { data ->
            onBackgroundUpdated(data)
        }

        // Only runs fixDateSortBug; failures are logged and not rethrown, so the observers stay
        // registered.
        loadNotes()
    }

    private fun loadNotes() {
        try {
            easyViewModel.fixDateSortBug()
        } catch (e: Exception) {
            requireContext().logError(e)
        }
    }

    private fun onNotesLoaded(notes: List<Note>) {
        onMessageReceived("get data sorting $customSorting")

        // Emissions that arrive during custom sorting are dropped, not queued.
        if (customSorting) return

        // Finds the row of the last inserted id and keeps 0 when it is absent. For ids [5, 9, 3]
        // and lastInsertedId 9, tempPosition becomes 1.
        var tempPosition = 0
        notes.forEachIndexed { index, note ->
            note.search = searchText
            if (note.id == lastInsertedId) {
                tempPosition = index
            }
        }

        noteAdapter.setNotes(notes)
        // The scroll runs in the submitList commit callback, after the diff is applied, so the
        // target row exists in the RecyclerView.
        noteAdapter.submitList(notes) { scrollToTempPosition(tempPosition) }

        // Update widget
        val intent = Intent(requireContext(), NoteListWidget::class.java).apply {
            // Tells NoteListWidget to refresh after every accepted list update.
            action = "note_widget_list_update"
        }
        requireActivity().sendBroadcast(intent)
    }

    private fun scrollToTempPosition(tempPosition: Int) {
        // scrollToTop takes priority and clears only itself; a pending lastInsertedId is kept and
        // used on a later emission.
        if (scrollToTop) {
            view?.findViewById<RecyclerView>(R.id.list_view)?.scrollToPosition(0)
            scrollToTop = false
        } else if (lastInsertedId != -1) {
            try {
                if (tempPosition < noteAdapter.itemCount) {
                    view?.findViewById<RecyclerView>(R.id.list_view)
                        ?.smoothScrollToPosition(tempPosition)
                }
            } catch (e: Exception) {
                // ignore
            }
            // Reset after one attempt, so each insert or update causes at most one scroll.
            lastInsertedId = -1
        }
    }

    private fun onSortConfigChanged(key: String?) {
        // A sort change reloads with an empty query and jumps to the top.
        scrollToTop = true
        search()
    }

    private fun onFontSizeChanged(key: String?) {
        noteAdapter.refreshTextSize()
    }

    private fun onListAlphaChanged(key: String?) {
        noteAdapter.refreshAlpha()
    }

    private fun onSyncProgressChanged(msg: String?) {
        // 检查Fragment是否已附加到Activity且Context可用
        if (!isAdded || context == null) {
            return
        }

        // Only the exact message "start" shows the progress view; any other value, including null,
        // hides it.
        view?.findViewById<View>(R.id.progressView)?.visibility =
            if ("start" == msg) View.VISIBLE else View.GONE
    }

    private fun onInsertNote(id: Int) {
        lastInsertedId = id
    }

    private fun onUpdateNote(id: Int) {
        // Only under manual ordering, where the list order does not depend on colour or date, does
        // an update request a scroll.
        if (!AppConfig.isSortColor && !AppConfig.isSortDate && !AppConfig.isSortDateNew) {
            lastInsertedId = 0
        }
    }

    private fun onPushNotificationId(id: Int) {
        notificationViewModel.readNotification(id)
    }

    /**
     * The push id is put into the application's header cache under "Push-Id" and saved as a
     * preference; on failure it is logged only while a context is available.
     */
    private fun onPushIdReceived(pushId: String) {
        try {
            val headerCache = MyApplication.instance.getHeaderCache()
            headerCache.put("Push-Id", pushId)
            SharedPreferencesUtil.putPreference("push-id", pushId)
        } catch (e: Exception) {
            context?.let { it.logError(e) }
        }
    }

    private fun onBackgroundUpdated(data: String?) {
        // Only clears the cache; the new image is applied on the next updateBackground, which
        // onResume calls.
        background = null
        currentBackground = ""
    }

    private fun onRefresh() {
        search()
    }

    private fun onSortMenuClick(item: MenuItem): Boolean {
        endCustomSort()
        return true
    }

    /**
     * Hides search, shows the done item, enables swapping in both the swipe controller and the
     * adapter, and blocks incoming list updates through customSorting.
     */
    private fun enterCustomSort() {
        customSorting = true
        searchMenuItem?.isVisible = false
        sortDoneMenuItem?.isVisible = true
        swipeController.setSwapEnable(true)
        noteAdapter.setSortEnabled(true)
    }

    private fun endCustomSort() {
        // Shows progress on the main thread before the background work starts.
        view?.findViewById<TextView>(R.id.home_message)?.text = getString(R.string.starting_custom_sort)
        view?.findViewById<View>(R.id.progressView)?.visibility = View.VISIBLE

        // Runs off the main thread. It resets the sort settings, then saves each note with its
        // adapter index as sortId; for adapter order [c, a, b], c gets 0, a gets 1 and b gets 2.
        GlobalScope.launch {
            AppConfig.resetSortSettings()

            noteAdapter.getNotes().forEachIndexed { index, note ->
                note.sortId = index
                noteViewModel.saveNote(note)
            }

            delay(100)
            // UI and view-model query calls are sent back to the main thread.
            GlobalScope.launch(Dispatchers.Main) {
                search()
            }

            // 列表较大时多等待一段时间
            if (noteAdapter.getNotes().size > 1000) {
                delay(500)
            }
            delay(500)

            GlobalScope.launch(Dispatchers.Main) {
                searchMenuItem?.isVisible = true
                sortDoneMenuItem?.isVisible = false
                swipeController.setSwapEnable(false)
                noteAdapter.setSortEnabled(false)
                view?.findViewById<View>(R.id.progressView)?.visibility = View.GONE
                view?.findViewById<TextView>(R.id.home_message)?.text = getString(R.string.custom_sort_done)
                // Cleared last, so list emissions are accepted again only after the sorting UI is
                // torn down.
                customSorting = false
            }
        }
    }

    // 搜索查询监听器
    class SearchQueryListener(
        private val searchView: SearchView,
        private val fragment: HomeFragment
    ) : SearchView.OnQueryTextListener {
        /**
         * Searches only on submit; returning true stops the SearchView from running its default
         * submit handling. A null query is ignored.
         */
        override fun onQueryTextSubmit(query: String?): Boolean {
            query?.let {
                searchView.clearFocus()
                fragment.search(it)
            }
            return true
        }

        /**
         * Text changes are consumed without searching, so typing alone never filters.
         */
        override fun onQueryTextChange(newText: String?): Boolean = true
    }

    // 滑动操作处理器
    class SwipeActionHandler(
        private val fragment: HomeFragment
    ) : HomeSwipeViewCallback.SwipeActionListener {
        override fun onRecycle(position: Int) {
            fragment.clickEvent()
            fragment.getNoteAt(position)?.let { note ->
                if (AppConfig.isIndexDeleteConfirm) {
                    AlertDialog.Builder(fragment.requireActivity())
                        .setMessage(fragment.getString(R.string.confirm_delete))
                        .setPositiveButton(fragment.getString(R.string.ok)) { dialog, _ ->
                            fragment.noteViewModel.deleteNote(note)
                            fragment.search()
                            dialog.dismiss()
                        }
                        .setNegativeButton(fragment.getString(R.string.no)) { dialog, _ ->
                            dialog.dismiss()
                        }
                        .create()
                        .show()
                } else {
                    fragment.noteViewModel.deleteNote(note)
                    Snackbar.make(
                        fragment.requireView().findViewById<FrameLayout>(R.id.root),
                        fragment.getString(R.string.message_note_deleted),
                        Snackbar.LENGTH_LONG
                    ).setAction(fragment.getString(R.string.undo)) {
                        fragment.clickEvent()
                        fragment.noteViewModel.cancelDeleteNote(note)
                    }.show()
                }
            }
        }

        override fun getItemColor(position: Int): Int {
            // Falls back to R.color.green when the position has no note.
            return fragment.getNoteAt(position)?.color ?: R.color.green
        }

        override fun onSwipeRightAction(position: Int) {
            fragment.clickEvent()
            fragment.getNoteAt(position)?.let { note ->
                fragment.noteViewModel.archiveNote(note)
                // Archives immediately; the Snackbar action also calls cancelDeleteNote, and its
                // label comes from a numeric string id.
                Snackbar.make(
                    fragment.requireView().findViewById<FrameLayout>(R.id.root),
                    fragment.getString(R.string.message_note_archived),
                    Snackbar.LENGTH_SHORT
                ).setAction(fragment.getString(2131886163)) {
                    fragment.clickEvent()
                    fragment.noteViewModel.cancelDeleteNote(note)
                }.show()
            }
        }

        override fun onSwipeFarRight(position: Int) {
            fragment.clickEvent()
            fragment.getNoteAt(position)?.let { note ->
                fragment.selectedNote = note
                fragment.menuDialog.show()
            }
        }

        override fun onItemMove(fromPosition: Int, toPosition: Int) {
            // Moves rows only inside the adapter; the new order is saved when endCustomSort writes
            // each note's sortId.
            fragment.noteAdapter.moveItem(fromPosition, toPosition)
        }
    }
}
