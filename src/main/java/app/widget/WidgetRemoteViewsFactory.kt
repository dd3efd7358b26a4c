package app.widget

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.RemoteViews
import android.widget.RemoteViewsService
import app.cloudsync.NoteRepository
import com.melbezo.su.smartcalendar.R
import com.melbezo.su.smartcalendar.bean.Note
import com.melbezo.su.smartcalendar.database.AppDatabase

class WidgetRemoteViewsFactory(private val context: Context) : RemoteViewsService.RemoteViewsFactory {
    /**
     * Notes are cached in memory and only refreshed in onDataSetChanged. Between refreshes,
     * getViewAt and getItemId read this list.
     */
    private val repository: NoteRepository =
        NoteRepository(AppDatabase.getInstance(context).noteDao())
    private val notes = mutableListOf<Note>()

    /**
     * Same as Service#onCreate()
     */
    override fun onCreate() {
    }

    /**
     * Called when notifyDataSetChanged() is triggered on the remote adapter. This allows a
     * RemoteViewsFactory to respond to data changes by updating any internal references.
     *
     *
     * Note: expensive tasks can be safely performed synchronously within this method. In the
     * interim, the old data will be displayed within the widget.
     */
    override fun onDataSetChanged() {
        // The query runs synchronously here. The widget keeps showing the previous rows until it
        // returns.
        val dbNotes = repository.getNotesWithLimit(0, 20)
        // notes is a val, so it is cleared and refilled in place rather than reassigned.
        notes.clear()
        notes.addAll(dbNotes)
    }

    /**
     * Same as Service#onDestroy
     */
    override fun onDestroy() {
    }

    /**
     * How many items should be in the adapter
     */
    override fun getCount(): Int {
        return notes.size
    }

    /**
     * Get the view at a specific position.
     */
    override fun getViewAt(position: Int): RemoteViews {
        val widgetView = RemoteViews(context.packageName, R.layout.widget_note_simple_layout)
        val note = notes[position]
        widgetView.setTextViewText(R.id.tvNoteText, note.note)
        widgetView.setTextViewText(R.id.tvNoteDate,
            note.getWorkDays(context))

        // Each clickable child gets its own fill-in intent with the same action and the note as a
        // Serializable extra. The fill-in is merged into the click template set on the collection
        // view, and without such a template these clicks do nothing.
        val ivIntent = Intent()
        ivIntent.setAction("click_note")
        val bd = Bundle()
        bd.putSerializable("note", note)
        ivIntent.putExtras(bd)
        widgetView.setOnClickFillInIntent(R.id.ivNoteAvatarSimple, ivIntent)

        val contentIntent = Intent()
        contentIntent.setAction("click_note")
        val bd1 = Bundle()
        bd1.putSerializable("note", note)
        contentIntent.putExtras(bd1)
        widgetView.setOnClickFillInIntent(R.id.tvNoteText, contentIntent)

        val dateIntent = Intent()
        dateIntent.setAction("click_note")
        val bd2 = Bundle()
        bd2.putSerializable("note", note)
        dateIntent.putExtras(bd2)
        widgetView.setOnClickFillInIntent(R.id.tvNoteDate, dateIntent)
        return widgetView
    }

    override fun getLoadingView(): RemoteViews? {
        //if null then default will be shown
        return null
    }

    /**
     * 返回可以显示的 布局 类型, from adapter
     */
    override fun getViewTypeCount(): Int {
        // Must cover every layout returned by getViewAt. Only widget_note_simple_layout is used.
        return 1
    }

    /**
     * 获取指定位置的 Item的ID, from adapter
     */
    override fun getItemId(position: Int): Long {
        // hasStableIds returns false, so the host does not rely on these ids matching the same
        // note across refreshes.
        return notes[position].id.toLong()
    }

    /**
     * True if the same id always refers to the same object.
     */
    override fun hasStableIds(): Boolean {
        return false
    }
}
