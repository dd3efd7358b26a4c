/*
 * Supplies the navigation requests that leave the home screen. Four actions carry no arguments and
 * wrap only an action id in ActionOnlyNavDirections. actionToShowNote returns a ShowNoteAction
 * whose getArguments packs the Note under "note" and the flag under "editable".
 * ShowNoteFragmentArgs.fromBundle reads these same keys back.
 */
package com.melbezo.su.smartcalendar.ui

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import com.melbezo.su.smartcalendar.R
import com.melbezo.su.smartcalendar.bean.Note
import java.io.Serializable

class HomeFragmentDirections private constructor() {
  private data class ShowNoteAction(
    val note: Note,
    val editable: Boolean
  ) : NavDirections {
    override fun getActionId(): Int = R.id.action_nav_Home_to_nav_show_note

    override fun getArguments(): Bundle {
        val result = Bundle()
        // Parcelable wins when Note implements both interfaces. If Note implements neither, the
        // throw happens when the navigation component asks for the arguments, not when
        // actionToShowNote is called.
        if (Parcelable::class.java.isAssignableFrom(Note::class.java)) {
          result.putParcelable("note", this.note as Parcelable)} else
            if (Serializable::class.java.isAssignableFrom(Note::class.java)) {
              result.putSerializable("note", this.note as Serializable)} else
                {
                  throw UnsupportedOperationException(Note::class.java.name + " must implement Parcelable or Serializable or must be an Enum.")
                }
        // editable is always written, so the receiver's default of true for a missing key never
        // applies on this path.
        result.putBoolean("editable", this.editable)
        return result
      }

    override fun toString(): String = "ActionNavHomeToNavShowNote(note=$note, editable=$editable)"
  }

  companion object {
    fun actionBack(): NavDirections = ActionOnlyNavDirections(R.id.action_nav_Home_to_nav_Setting)

    fun actionEdit(): NavDirections = ActionOnlyNavDirections(R.id.action_nav_Home_to_nav_Edit)

    fun actionToShowNote(note: Note, editable: Boolean): NavDirections = ShowNoteAction(note,
        editable)

    fun actionToDrafts(): NavDirections = ActionOnlyNavDirections(R.id.action_nav_Home_to_nav_Drafts)

    fun actionToTrash(): NavDirections = ActionOnlyNavDirections(R.id.action_nav_Home_to_nav_trash)
  }
}
