/*
 * Defines the navigation actions that leave the note-showing screen: to the editor with a note and
 * its position, to the image viewer, to sharing a note, and one action with no arguments. Each
 * action object pairs an action id with a Bundle built on demand in getArguments, and the
 * companion's factory methods create them. The "note" and "position" keys written by
 * EditNoteAction are the ones EditNoteFragmentArgs.fromBundle requires, so renaming a key on one
 * side breaks the other.
 */
package com.melbezo.su.smartcalendar.ui

import android.annotation.SuppressLint
import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import com.melbezo.su.smartcalendar.R
import com.melbezo.su.smartcalendar.bean.Note
import java.io.Serializable

/**
 * The private constructor leaves only the nested action types and the companion factories usable.
 */
class NoteNavDirections private constructor() {
  data class EditNoteAction(val note: Note, val position: Int) : NavDirections {
    override fun getActionId(): Int = R.id.action_nav_show_to_nav_edit_note

    @SuppressLint("SwitchIntDef")
    override fun getArguments(): Bundle {
        val result = Bundle()
        // The note is non-null, so the key always holds a value. EditNoteFragmentArgs needs this
        // because it throws on a null note.
        if (Parcelable::class.java.isAssignableFrom(Note::class.java)) {
          result.putParcelable("note", this.note as Parcelable)
        } else if (Serializable::class.java.isAssignableFrom(Note::class.java)) {
          result.putSerializable("note", this.note as Serializable)
        } else {
          throw UnsupportedOperationException(Note::class.java.name +
              " must implement Parcelable or Serializable or must be an Enum.")
        }
        // Position is written after the note, and the editor side treats both keys as required.
        result.putInt("position", this.position)
        return result
      }

    override fun toString(): String = "ActionNavShowToNavEditNote(note=$note, position=$position)"
  }

  data class SelectImageShowAction(
    val editable: Boolean = false,
    val position: Int = 0
  ) : NavDirections {
    override fun getActionId(): Int = R.id.action_nav_show_to_nav_select_image_show

    /**
     * Both values are always written, so defaults arrive as false and 0.
     */
    override fun getArguments(): Bundle {
        val result = Bundle()
        result.putBoolean("editable", this.editable)
        result.putInt("position", this.position)
        return result
      }

    override fun toString(): String =
        "ActionNavShowToNavSelectImageShow(editable=$editable, position=$position)"
  }

  data class ShareNoteAction(val note: Note) : NavDirections {
    override fun getActionId(): Int = R.id.action_share_note

    @SuppressLint("SwitchIntDef")
    override fun getArguments(): Bundle {
        val result = Bundle()
        // This makes the same Parcelable-before-Serializable choice as EditNoteAction, under the
        // same "note" key.
        if (Parcelable::class.java.isAssignableFrom(Note::class.java)) {
          result.putParcelable("note", this.note as Parcelable)
        } else if (Serializable::class.java.isAssignableFrom(Note::class.java)) {
          result.putSerializable("note", this.note as Serializable)
        } else {
          throw UnsupportedOperationException(Note::class.java.name +
              " must implement Parcelable or Serializable or must be an Enum.")
        }
        return result
      }

    override fun toString(): String = "ActionNavShowToShareNote(note=$note)"
  }

  companion object NoteActions {
    /**
     * Wraps a fixed integer action id with an empty argument Bundle.
     */
    fun actionWithoutArgs(): NavDirections = ActionOnlyNavDirections(2131296347)

    fun actionToEditNote(note: Note, position: Int): NavDirections = EditNoteAction(note,
        position)

    fun actionToSelectImageShow(editable: Boolean = false, position: Int = 0):
        NavDirections = SelectImageShowAction(editable, position)

    fun actionToShareNote(note: Note): NavDirections = ShareNoteAction(note)
  }
}
