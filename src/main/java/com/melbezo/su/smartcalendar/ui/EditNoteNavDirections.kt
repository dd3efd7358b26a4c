/*
 * Builds the navigation actions that leave the note-editing screen: one to the image viewer with
 * an editable flag and a position, and one to the ring picker with an optional RingResult. Callers
 * use the companion's factory methods, and the navigation controller reads getActionId and
 * getArguments from the returned object. The Bundle keys written here must match the names the
 * destination screens read, such as "ringResultArg" in RingSelectFragmentArgs.fromBundle.
 */
package com.melbezo.su.smartcalendar.ui

import android.annotation.SuppressLint
import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.NavDirections
import com.melbezo.su.smartcalendar.R
import com.melbezo.su.smartcalendar.bean.RingResult
import java.io.Serializable

/**
 * The private constructor leaves only the nested action types and the companion factories usable.
 */
class EditNoteNavDirections private constructor() {
  data class EditNoteToSelectImageShowAction(
    val editable: Boolean = false,
    val position: Int = 0
  ) : NavDirections {
    override fun getActionId(): Int = R.id.action_EditNote_to_nav_select_image_show

    /**
     * Both values are always written, so the destination receives false and 0 when the defaults
     * are used.
     */
    override fun getArguments(): Bundle {
        val result = Bundle()
        result.putBoolean("editable", this.editable)
        result.putInt("position", this.position)
        return result
      }

    override fun toString(): String =
        "ActionNavEditNoteToNavSelectImageShow(editable=$editable, position=$position)"
  }

  data class EditNoteToRingSelectAction(val ringResultArg: RingResult?) : NavDirections {
    override fun getActionId(): Int = R.id.action_EditNote_to_ring_select

    @SuppressLint("SwitchIntDef")
    override fun getArguments(): Bundle {
        val result = Bundle()
        // Parcelable is tried before Serializable, so a class implementing both is stored as
        // Parcelable. A null ringResultArg is still written under the key, which
        // RingSelectFragmentArgs.fromBundle accepts as null.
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

    override fun toString(): String = "ActionNavEditNoteToRingSelect(ringResultArg=$ringResultArg)"
  }

  companion object EditNoteActions {
    fun actionToSelectImageShow(editable: Boolean = false, position: Int = 0):
        NavDirections = EditNoteToSelectImageShowAction(editable, position)

    fun actionToRingSelect(ringResultArg: RingResult?): NavDirections = EditNoteToRingSelectAction(ringResultArg)
  }
}
