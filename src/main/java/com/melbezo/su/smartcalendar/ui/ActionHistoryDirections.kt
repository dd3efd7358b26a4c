/*
 * Describes the navigation from the history screen to the note display destination, carrying a
 * Note and an editable flag. The companion factory wraps both in the data class and returns it as
 * NavDirections. When navigation reads getArguments, the Note is stored under "note" using
 * whichever of Parcelable or Serializable its class implements, checked at runtime, and the flag
 * is stored under "editable".
 */
package com.melbezo.su.smartcalendar.ui

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.NavDirections
import com.melbezo.su.smartcalendar.R
import com.melbezo.su.smartcalendar.bean.Note
import java.io.Serializable

class ActionHistoryDirections private constructor(){
    data class ActionHistoryToNavShowNote(
        val note: Note,

        val editable:Boolean
    ) : NavDirections {
        override fun getActionId(): Int = R.id.action_actionHistory_to_nav_show_note
        override fun getArguments(): Bundle {
            val result = Bundle()
            // Parcelable is tested first, so a Note that implements both interfaces is stored as
            // Parcelable.
            if (Parcelable::class.java.isAssignableFrom(Note::class.java)) {
                result.putParcelable("note", this.note as Parcelable)
            } else if (Serializable::class.java.isAssignableFrom(Note::class.java)) {
                result.putSerializable("note", this.note as Serializable)
            } else {
                throw UnsupportedOperationException(Note::class.java.name +
                        " must implement Parcelable or Serializable or must be an" +
                        " Enum.")
            }
            result.putBoolean("editable", this.editable)
            return result
        }
    }

    companion object {
        fun actionHistoryToNavShowNote(
            note: Note,
            editable:Boolean
        ): NavDirections =
                ActionHistoryToNavShowNote(note,editable)
    }

}
