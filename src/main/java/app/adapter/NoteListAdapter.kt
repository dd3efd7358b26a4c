/*
 * Pages History records into item_note rows showing a colour strip, the note text and the last
 * edit time, and forwards row taps to one optional callback. PagedListAdapter supplies the items
 * and uses diffCallback to match old and new lists, and diffCallback compares records by id alone.
 */
package app.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.paging.PagedListAdapter
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import com.melbezo.su.smartcalendar.R
import app.getNoteColor
import app.util2.formatDateWithPattern
import app.util2.getColorValue
import com.melbezo.su.smartcalendar.bean.History

class NoteListAdapter : PagedListAdapter<History, NoteListAdapter.NoteViewHolder>(diffCallback) {
    private var onItemClickListener: ((History) -> Unit)? = null

    override fun onBindViewHolder(holder: NoteViewHolder, position: Int) {
        // getItem returns null for a placeholder not yet loaded, and in that case nothing in the
        // row is updated.
        getItem(position)?.apply {
            holder.itemView.findViewById<LinearLayout>(R.id.note_color).setBackgroundColor(holder.itemView.context.getColorValue(getNoteColor(color)))
            holder.itemView.findViewById<TextView>(R.id.note_title).text = note
            holder.itemView.findViewById<TextView>(R.id.note_time).text =
                holder.itemView.context
                    .getString(
                        R.string.modification_date,
                        edit.formatDateWithPattern("yyyy-MM-dd HH:mm:ss")
                    )
            holder.itemView.setOnClickListener {
                // Passes the bound History itself, because this refers to the item inside apply; a
                // tap before the setter is called does nothing.
                onItemClickListener?.invoke(this)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): NoteViewHolder {
        val itemView = LayoutInflater.from(parent.context).inflate(R.layout.item_note, parent, false)
        return NoteViewHolder(itemView)
    }

    fun setOnItemClickListener(l: (History) -> Unit) {
        onItemClickListener = l
    }

    class NoteViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    companion object {
        private val diffCallback =
            object : DiffUtil.ItemCallback<History>() {
                override fun areContentsTheSame(
                    oldItem: History,
                    newItem: History
                ): Boolean = oldItem.id == newItem.id

                override fun areItemsTheSame(
                    oldItem: History,
                    newItem: History
                ): Boolean = oldItem.id == newItem.id
            }
    }
}
