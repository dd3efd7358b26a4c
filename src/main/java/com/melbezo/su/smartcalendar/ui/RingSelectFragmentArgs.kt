/*
 * Restores the optional ring selection passed to the ring-picking screen from a navigation Bundle.
 * Unlike the note argument, null is accepted here, but the "ringResultArg" key itself must be
 * present. Both RingNavDirections and EditNoteNavDirections always write that key.
 */
package com.melbezo.su.smartcalendar.ui

import android.annotation.SuppressLint
import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.NavArgs
import com.melbezo.su.smartcalendar.bean.RingResult
import java.io.Serializable

class RingSelectFragmentArgs(val ringResultArg: RingResult?) : NavArgs {
  override fun equals(other: Any?): Boolean {
    if (this === other) return true
    if (other == null || this::class != other::class) return false

    other as RingSelectFragmentArgs

    if (ringResultArg != other.ringResultArg) return false

    return true
  }

  override fun hashCode(): Int {
    // Kotlin's hashCode on a nullable value gives 0 for null, so two argument objects holding null
    // hash alike and are also equal.
    return ringResultArg.hashCode()
  }

  override fun toString(): String {
    return "RingSelectFragmentArgs(ringResultArg=$ringResultArg)"
  }

  companion object RingSelectArgsFactory {
    @JvmStatic
    @SuppressLint("SwitchIntDef")
    fun fromBundle(bundle: Bundle): RingSelectFragmentArgs {
      bundle.setClassLoader(RingSelectFragmentArgs::class.java.classLoader)
      val __ringResult : RingResult?
      if (bundle.containsKey("ringResultArg")) {
        if (Parcelable::class.java.isAssignableFrom(RingResult::class.java) ||
            Serializable::class.java.isAssignableFrom(RingResult::class.java)) {
          // The cast to a nullable type lets a stored null through as no ring chosen, while a
          // stored value of another type fails the cast with ClassCastException.
          __ringResult = bundle.get("ringResultArg") as RingResult?
        } else {
          throw UnsupportedOperationException(RingResult::class.java.name +
              " must implement Parcelable or Serializable or must be an Enum.")
        }
      } else {
        throw IllegalArgumentException("Required argument \"ringResultArg\" is missing and does not have an android:defaultValue")
      }
      return RingSelectFragmentArgs(__ringResult)
    }
  }
}
