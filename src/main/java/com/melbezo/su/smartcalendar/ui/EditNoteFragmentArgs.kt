/*
 * Holds the note and list position handed to the note-editing screen and rebuilds them from a
 * navigation Bundle. fromBundle is the entry point: it requires both keys, rejects a null note,
 * and returns a value object that equals and hashCode compare by those two fields.
 */
package com.melbezo.su.smartcalendar.ui

import android.annotation.SuppressLint
import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.NavArgs
import com.melbezo.su.smartcalendar.bean.Note
import java.io.Serializable

class EditNoteFragmentArgs(val note: Note, val position: Int) : NavArgs {
  override fun equals(other: Any?): Boolean {
    if (this === other) return true
    if (other == null || this::class != other::class) return false

    other as EditNoteFragmentArgs

    if (note != other.note) return false
    if (position != other.position) return false

    return true
  }

  override fun hashCode(): Int {
    // The note hash and position are combined with the usual multiplier 31; for example, a note
    // hash of 5 and position 2 give 31 * 5 + 2 = 157. This must use the same fields that equals
    // compares.
    var result = note.hashCode()
    result = 31 * result + position
    return result
  }

  override fun toString(): String {
    return "EditNoteFragmentArgs(note=$note, position=$position)"
  }

  companion object EditNoteArgsFactory {
    @JvmStatic
    @SuppressLint("SwitchIntDef")
    fun fromBundle(bundle: Bundle): EditNoteFragmentArgs {
      // Setting the class loader before any read lets the Bundle unparcel the app's own Note class
      // when "note" is read below.
      bundle.setClassLoader(EditNoteFragmentArgs::class.java.classLoader)
      val __note : Note?
      if (bundle.containsKey("note")) {
        // This tests the Note class itself, not the stored value, so either the whole branch works
        // for every call or none does.
        if (Parcelable::class.java.isAssignableFrom(Note::class.java) ||
            Serializable::class.java.isAssignableFrom(Note::class.java)) {
          __note = bundle.get("note") as Note?
        } else {
          throw UnsupportedOperationException(Note::class.java.name +
              " must implement Parcelable or Serializable or must be an Enum.")
        }
        // The key may be present but hold null, and that is rejected because the note property is
        // non-null.
        if (__note == null) {
          throw IllegalArgumentException("Argument \"note\" is marked as non-null but was passed a null value.")
        }
      } else {
        throw IllegalArgumentException("Required argument \"note\" is missing and does not have an android:defaultValue")
      }
      val __position : Int
      // Presence is checked first because getInt returns 0 for a missing key, which could not be
      // told apart from a real position 0.
      if (bundle.containsKey("position")) {
        __position = bundle.getInt("position")
      } else {
        throw IllegalArgumentException("Required argument \"position\" is missing and does not have an android:defaultValue")
      }
      return EditNoteFragmentArgs(__note, __position)
    }
  }
}
