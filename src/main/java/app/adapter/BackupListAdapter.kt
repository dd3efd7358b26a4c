/*
 * Binds each Backup into the item_backup row. The row shows the creation date, time and version
 * title, and the archive count with a size in MB or KB. The delete button, the resume image and
 * the whole row each call one of three optional callbacks. The callbacks are held in fields and
 * read only when a tap happens, so setters called after binding still take effect, and a tap with
 * no callback set only vibrates.
 */
package app.adapter

import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.melbezo.su.smartcalendar.R
import com.melbezo.su.smartcalendar.app.MyApplication
import app.diff.BackupDiffCallback
import app.util2.currentLocale
import app.util2.formatDateStyle
import app.util2.roundFloat
import app.util2.vibrate
import com.melbezo.su.smartcalendar.base.BaseListAdapter
import com.melbezo.su.smartcalendar.bean.Backup
import java.text.SimpleDateFormat

class BackupListAdapter : BaseListAdapter<Backup>(R.layout.item_backup, BackupDiffCallback()) {
    /**
     * Null until the matching setter is called; each click handler below invokes it with the
     * Backup bound to that row.
     */
    private var onDeleteListener: ((Backup) -> Unit)? = null
    private var onResumeListener: ((Backup) -> Unit)? = null
    private var onItemClickListener: ((Backup) -> Unit)? = null

    fun setOnDeleteListener(l: (Backup) -> Unit) {
        onDeleteListener = l
    }

    fun setOnItemClickListener(l: (Backup) -> Unit) {
        onItemClickListener = l
    }

    fun setOnResumeListener(l: (Backup) -> Unit) {
        onResumeListener = l
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        holder.apply {
            val backup = getItem(position)

            // backup.time is multiplied by 1000 for both the date and the HH:mm text, so it is
            // read as seconds, because SimpleDateFormat formats a Number as milliseconds.
            val time =
                itemView
                    .findViewById<TextView>(R.id.backup_time)
                    .context
                    .getString(
                        R.string.create_time,
                        (backup.time * 1000).formatDateStyle(),
                        SimpleDateFormat("HH:mm", MyApplication.getInstance().currentLocale()).format(backup.time * 1000),
                        backup.backupVersionTitle(itemView.context)
                    )
            itemView.findViewById<TextView>(R.id.backup_time).text = time

            val size =
                when {
                    // Only sizes strictly above 1048576 bytes show as MB: 1048576 itself gives
                    // 1024 KB, while 3145728 gives 3 MB before roundFloat(2).
                    backup.size > 1048576 -> backup.size.div(1024f).div(1024f).roundFloat(2).toString() + "MB"
                    else -> backup.size.div(1024f).roundFloat(2).toString() + "KB"
                }
            val archiveNumber =
                itemView
                    .findViewById<TextView>(R.id.backup_number)
                    .context
                    .getString(
                        R.string.archive_number,
                        backup.num.toString(),
                        size
                    )
            itemView.findViewById<TextView>(R.id.backup_number).text = archiveNumber

            // Each click vibrates first, then passes this row's Backup to whichever callback is
            // set at that moment.
            itemView.findViewById<TextView>(R.id.delete_backup).setOnClickListener {
                it.context.vibrate()
                onDeleteListener?.invoke(backup)
            }

            itemView.findViewById<ImageView>(R.id.resume_backup).setOnClickListener {
                it.context.vibrate()
                onResumeListener?.invoke(backup)
            }

            itemView.setOnClickListener {
                it.context.vibrate()
                onItemClickListener?.invoke(backup)
            }
        }
    }
}
