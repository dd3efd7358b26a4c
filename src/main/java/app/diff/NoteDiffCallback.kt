/*
 * Lets ListAdapter diff notes by comparing id, nid, search, sortId and uuid in both callbacks.
 * Because both check the same fields, a matching item always counts as unchanged.
 */
package app.diff

import androidx.recyclerview.widget.DiffUtil
import com.melbezo.su.smartcalendar.bean.Note

class NoteDiffCallback : DiffUtil.ItemCallback<Note>() {
    override fun areItemsTheSame(oldItem: Note, newItem: Note): Boolean {
        return oldItem.id == newItem.id && oldItem.nid == newItem.nid && oldItem.search == newItem.search && oldItem.sortId == newItem.sortId && oldItem.uuid == newItem.uuid
    }

    override fun areContentsTheSame(oldItem: Note, newItem: Note): Boolean {
        return oldItem.id == newItem.id && oldItem.nid == newItem.nid && oldItem.search == newItem.search && oldItem.uuid == newItem.uuid && oldItem.sortId == newItem.sortId
    }
}
