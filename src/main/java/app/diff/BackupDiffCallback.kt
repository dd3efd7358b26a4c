/*
 * Lets DiffUtil treat two backups as the same row when their ids match, and as unchanged when
 * equals holds.
 */
package app.diff

import androidx.recyclerview.widget.DiffUtil
import com.melbezo.su.smartcalendar.bean.Backup

class BackupDiffCallback : DiffUtil.ItemCallback<Backup>() {
    override fun areItemsTheSame(oldItem: Backup, newItem: Backup): Boolean {
        return oldItem.id == newItem.id
    }

    override fun areContentsTheSame(oldItem: Backup, newItem: Backup): Boolean {
        return oldItem == newItem
    }
}
