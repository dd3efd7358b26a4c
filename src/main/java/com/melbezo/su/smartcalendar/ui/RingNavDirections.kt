/*
 * Defines the navigation actions that leave the note-adding screen: to the image viewer with an
 * editable flag and a position, and to the ring picker with an optional RingResult. It mirrors
 * EditNoteNavDirections but uses the add-note action ids. Both paths write the same argument keys,
 * so the destination screens read them the same way whichever screen they came from.
 */
package com.melbezo.su.smartcalendar.ui

import android.annotation.SuppressLint
import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.NavDirections
import com.melbezo.su.smartcalendar.R
import com.melbezo.su.smartcalendar.bean.RingResult
import java.io.Serializable

class RingNavDirections private constructor() {
  data class AddNoteToSelectImageShowAction(
    val editable: Boolean = false,
    val position: Int = 0
  ) : NavDirections {
    override fun getActionId(): Int = R.id.action_add_note_to_nav_select_image_show

    /**
     * Both values are always written, even when the factory defaults false and 0 are used.
     */
    override fun getArguments(): Bundle {
        val result = Bundle()
        result.putBoolean("editable", this.editable)
        result.putInt("position", this.position)
        return result
      }

    override fun toString(): String =
        "ActionNavAddNoteToNavSelectImageShow(editable=$editable, position=$position)"
  }

  data class AddNoteToRingSelectAction(val ringResultArg: RingResult?) : NavDirections {
    override fun getActionId(): Int = R.id.action_add_note_to_ring_select

    @SuppressLint("SwitchIntDef")
    override fun getArguments(): Bundle {
        val result = Bundle()
        // The nullable cast lets a null result be stored. The key is present either way, so
        // RingSelectFragmentArgs.fromBundle does not throw for a missing key when reached through
        // this action.
        if (Parcelable::class.java.isAssignableFrom(RingResult::class.java)) {
          result.putParcelable("ringResultArg", this.ringResultArg as Parcelable?)
        } else if (Serializable::class.java.isAssignableFrom(RingResult::class.java)) {
          result.putSerializable("ringResultArg", this.ringResultArg as Serializable?)
        } else {
          throw UnsupportedOperationException(RingResult::class.java.name +
              " must implement Parcelable or Serializable or must be an Enum.")
        }
        return result
      }

    override fun toString(): String = "ActionNavAddNoteToRingSelect(ringResultArg=$ringResultArg)"
  }

  companion object RingActions {
    fun actionToSelectImageShow(editable: Boolean = false, position: Int = 0): NavDirections =
        AddNoteToSelectImageShowAction(editable, position)

    fun actionToRingSelect(ringResultArg: RingResult?): NavDirections = AddNoteToRingSelectAction(ringResultArg)
  }
}
