/*
 * Rebuilds the note-viewing screen's arguments, a required Note and an editable flag, from a
 * navigation Bundle. fromBundle throws IllegalArgumentException unless the Note is present and
 * non-null. editable defaults to true when its key is absent.
 * HomeFragmentDirections.ShowNoteAction writes both keys, so that path always supplies an explicit
 * flag.
 */
package com.melbezo.su.smartcalendar.ui

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.NavArgs
import com.melbezo.su.smartcalendar.bean.Note
import java.io.Serializable

class ShowNoteFragmentArgs(
  val note: Note,
  val editable: Boolean
) : NavArgs {
  override fun equals(other: Any?): Boolean {
    if (this === other) return true
    if (javaClass != other?.javaClass) return false

    other as ShowNoteFragmentArgs

    if (note != other.note) return false
    if (editable != other.editable) return false

    return true
  }

  override fun hashCode(): Int {
    var result = note.hashCode()
    result = 31 * result + (if (editable) 1 else 0)
    return result
  }

  override fun toString(): String {
    return "ShowNoteFragmentArgs(note=$note, editable=$editable)"
  }

  companion object {
    @JvmStatic
    fun fromBundle(bundle: Bundle): ShowNoteFragmentArgs {
      bundle.setClassLoader(ShowNoteFragmentArgs::class.java.classLoader)
      val __note : Note?
      if (bundle.containsKey("note")) {
        // Note's type is checked before reading. If Note is neither Parcelable nor Serializable,
        // the read throws UnsupportedOperationException even though the key exists.
        if (Parcelable::class.java.isAssignableFrom(Note::class.java) ||
            Serializable::class.java.isAssignableFrom(Note::class.java)) {
          // bundle.get returns the stored object untyped, and the cast admits null. A stored null
          // therefore passes here and is rejected by the check below, while a value of another
          // type fails the cast with ClassCastException.
          __note = bundle.get("note") as Note?
        } else {
          throw UnsupportedOperationException(Note::class.java.name +
              " must implement Parcelable or Serializable or must be an Enum.")
        }
        if (__note == null) {
          throw IllegalArgumentException("Argument \"note\" is marked as non-null but was passed a null value.")
        }
      } else {
        throw IllegalArgumentException("Required argument \"note\" is missing and does not have an android:defaultValue")
      }
      val __editable : Boolean
      if (bundle.containsKey("editable")) {
        __editable = bundle.getBoolean("editable")
      } else {
        // This default is true, whereas ImagesFragmentArgs defaults editable to false.
        __editable = true
      }
      return ShowNoteFragmentArgs(__note, __editable)
    }
  }
}
