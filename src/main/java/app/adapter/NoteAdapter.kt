/*
 * Shows notes in a RecyclerView through ListAdapter and adds two hidden spacer rows after the real
 * items. When the display mode, sort mode, background alpha or font size changes, every row is
 * rebound with notifyDataSetChanged; the alpha and font size are read again from AppConfig. A tap
 * opens the note via HomeFragmentDirections, and a long press goes to the registered listener. In
 * sort mode the drag handle passes the holder to the attached ItemTouchHelper. moveItem reorders
 * the separate notes list, which setNotes fills and getNotes exposes, and then resubmits it.
 */
package app.adapter

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.navigation.findNavController
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.melbezo.su.smartcalendar.R
import com.melbezo.su.smartcalendar.app.AppConfig
import app.diff.NoteDiffCallback
import app.getNoteColor
import app.util2.getColorValue
import app.util2.logMessage
import app.util2.vibrate
import com.melbezo.su.smartcalendar.bean.Note
import com.melbezo.su.smartcalendar.ui.HomeFragmentDirections
import java.util.Collections

class NoteAdapter(
    private val editable: Boolean = true,
    private val showStatus: Boolean = false,
    private val longClick: Boolean = false,
    private var fullContent: Boolean = false,
    private val isIndex: Boolean = false,
) : ListAdapter<Note, NoteAdapter.NoteViewHolder>(NoteDiffCallback()) {

    /**
     * Backing list reordered by moveItem. Only setNotes sets it, and the list ListAdapter displays
     * stays separate from it until moveItem submits it.
     */
    private var notes = listOf<Note>()

    /**
     * Time of the last navigation from a tap. Taps that come within 500 ms of it are ignored.
     */
    private var lastClickTime: Long = 0

    /**
     * Added to the base sp sizes in onBindViewHolder. refreshTextSize reads it again.
     */
    private var textSizeOffset = AppConfig.fontSize

    /**
     * A fraction that is scaled by 255 for the index background. refreshAlpha reads it again.
     */
    private var alpha = AppConfig.listBackgroundAlpha

    private var onItemClickListener: ((Note) -> Unit)? = null

    private var itemTouchHelper: ItemTouchHelper? = null

    private var sortEnabled = false


    fun getNotes(): List<Note> = notes

    @SuppressLint("ClickableViewAccessibility")
    override fun onBindViewHolder(holder: NoteViewHolder, position: Int) {
        // 1: normal item, 2: full content item
        if (getItemViewType(position) == 1 || getItemViewType(position) == 2) {
            val note: Note = getItem(position)
            holder.bind(note, showStatus)

            // Applies only on the index screen. The fraction becomes a 0–255 drawable alpha, so
            // 0.5 gives 127.5, which toInt truncates to 127.
            if (isIndex) {
                holder.itemView.findViewById<ConstraintLayout>(R.id.note_bg).background.apply {
                    alpha = (this@NoteAdapter.alpha * 255).toInt()
                }
            }



            holder.itemView.setOnClickListener {
                // If the last navigation was at t=1000 ms, a tap at 1400 ms is dropped and a tap
                // at 1500 ms goes through. The time is stored only after navigate returns.
                if (System.currentTimeMillis() - lastClickTime < 500) return@setOnClickListener
                holder.itemView.findNavController().navigate(
                    HomeFragmentDirections.actionToShowNote(
                        note, editable = editable
                    )
                )
                lastClickTime = System.currentTimeMillis()
            }

            // Full-content rows get a smaller title and a larger time than normal rows. With an
            // offset of 2, title and time are 16 and 18 sp here, against 20 and 16 sp otherwise.
            if (fullContent) {
                holder.itemView.findViewById<TextView>(R.id.note_title)
                    .setTextSize((textSizeOffset + 14).toFloat())
                holder.itemView.findViewById<TextView>(R.id.note_time)
                    .setTextSize((textSizeOffset + 16).toFloat())
            } else {
                holder.itemView.findViewById<TextView>(R.id.note_title)
                    .setTextSize((textSizeOffset + 18).toFloat())
                holder.itemView.findViewById<TextView>(R.id.note_time)
                    .setTextSize((textSizeOffset + 14).toFloat())
            }

            holder.itemView.findViewById<ImageView>(R.id.sort_btn).visibility =
                if (sortEnabled) View.VISIBLE else View.GONE

            // Vibrates on touch down and returns false, so the event still reaches the click and
            // long-click handling.
            holder.itemView.setOnTouchListener { view, event ->
                if (event.action == MotionEvent.ACTION_DOWN) {
                    view.context.vibrate()
                }
                false
            }

            // In sort mode a press on the handle starts the drag. The row's click listener is
            // cleared so that tapping a row does not open it while reordering.
            if (sortEnabled) {
                holder.itemView.findViewById<ImageView>(R.id.sort_btn)
                    .setOnTouchListener { _, event ->
                        when (event.action) {
                            MotionEvent.ACTION_DOWN -> {
                                if (sortEnabled) itemTouchHelper?.startDrag(holder)
                            }
                        }
                        false
                    }

                holder.itemView.setOnClickListener(null)
            } else {
                // Returns true so the long press is consumed and no click follows it.
                if (longClick) {
                    holder.itemView.setOnLongClickListener {
                        onItemClickListener?.invoke(note)
                        true
                    }
                }
            }

        }

    }

    override fun getItemCount(): Int {
        // The two extra positions after the submitted items are the spacers.
        return super.getItemCount() + 2
    }

    // The two trailing positions are hidden spacer items (type 0)
    override fun getItemViewType(position: Int): Int {
        // With 3 notes the count is 5, so positions 3 and 4 are greater than 2 and return type 0.
        // onBindViewHolder binds nothing for them.
        if (position > itemCount - 1 - 2) return 0
        return if (fullContent) 2 else 1
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): NoteViewHolder {
        // The layout follows fullContent, not viewType. toggleFullContent moves real rows between
        // types 1 and 2, so holders of the old type are not reused and new ones are inflated. Type
        // 0 holders are created hidden.
        return NoteViewHolder(
            LayoutInflater.from(parent.context).inflate(
                if (fullContent) R.layout.item_note_vlist else R.layout.item_note_list,
                parent,
                false
            ), viewType == 0
        )
    }


    @SuppressLint("NotifyDataSetChanged")
    fun moveItem(fromPosition: Int, toPosition: Int) {
        logMessage("$fromPosition $toPosition")
        // Ignores a target outside notes. fromPosition is not checked.
        if (toPosition > notes.size - 1 || toPosition < 0) return
        // Adjacent swaps move the item one step at a time. Moving 1 to 3 swaps 1↔2 and then 2↔3,
        // which shifts the items in between back by one.
        if (fromPosition < toPosition) {
            for (i in fromPosition until toPosition) {
                Collections.swap(notes, i, i + 1)
            }
        } else {
            for (i in fromPosition downTo toPosition + 1) {
                Collections.swap(notes, i, i - 1)
            }
        }


        // Resubmits the reordered list and reports the move so that the row animates to its new
        // place.
        submitList(notes)
        notifyItemMoved(fromPosition, toPosition)


    }

    @SuppressLint("NotifyDataSetChanged")
    fun toggleFullContent() {
        fullContent = !fullContent
        notifyDataSetChanged()
    }

    /**
     * Does not call submitList, so the rows on screen do not change here.
     */
    fun setNotes(l: List<Note>) {
        notes = l
    }

    fun setOnItemClickListener(listener: (Note) -> Unit) {
        onItemClickListener = listener
    }

    fun setItemTouchHelper(helper: ItemTouchHelper) {
        itemTouchHelper = helper
    }


    @SuppressLint("NotifyDataSetChanged")
    fun setSortEnabled(enabled: Boolean) {
        sortEnabled = enabled
        notifyDataSetChanged()
    }

    @SuppressLint("NotifyDataSetChanged")
    fun refreshAlpha() {
        alpha = AppConfig.listBackgroundAlpha
        notifyDataSetChanged()
    }

    @SuppressLint("NotifyDataSetChanged")
    fun refreshTextSize() {
        textSizeOffset = AppConfig.fontSize
        notifyDataSetChanged()
    }


    /**
     * Visibility is set only once, at creation. This holds because RecyclerView reuses a holder
     * only for its own view type, and hide is true only for type 0.
     */
    class NoteViewHolder(itemView: View, hide: Boolean) : RecyclerView.ViewHolder(itemView) {

        init {
            if (hide) {
                itemView.visibility = View.GONE
            } else {
                itemView.visibility = View.VISIBLE
            }
        }

        fun bind(note: Note, showStatus: Boolean) {
            with(itemView) {
                // Title and time are set before the try, so they stay even when the color or
                // status lookup throws.
                findViewById<TextView>(R.id.note_title).text = note.search()
                findViewById<TextView>(R.id.note_time).text = note.getWorkDays(context)
                // Any exception from the color or status lookup is swallowed. Those views then
                // keep whatever they showed before, possibly from a recycled row.
                try {
                    findViewById<LinearLayout>(R.id.note_color).setBackgroundColor(
                        context.getColorValue(getNoteColor(note.color))
                    )
                    if (showStatus) {
                        // Statuses 0 to 3 each map to their own label inside status_format_str.
                        // Any other value sets empty text.
                        findViewById<TextView>(R.id.note_status).text = when (note.status) {
                            0 -> context.getString(
                                R.string.status_format_str, context.getString(R.string.status_0)
                            )

                            1 -> context.getString(
                                R.string.status_format_str, context.getString(R.string.status_1)
                            )

                            2 -> context.getString(
                                R.string.status_format_str, context.getString(R.string.status_2)
                            )

                            3 -> context.getString(
                                R.string.status_format_str, context.getString(R.string.status_3)
                            )

                            else -> ""
                        }

                    }
                } catch (_: Exception) {
                }

            }
        }

    }

    companion object

}
