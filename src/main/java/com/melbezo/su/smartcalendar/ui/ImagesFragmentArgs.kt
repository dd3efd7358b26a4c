/*
 * Holds the image screen's arguments, an editable flag and a position, which default to false and
 * 0. fromBundle never throws: each absent key falls back to the same default the constructor uses,
 * so an empty Bundle yields editable=false, position=0.
 */
package com.melbezo.su.smartcalendar.ui

import android.os.Bundle
import androidx.navigation.NavArgs

class ImagesFragmentArgs(
  val editable: Boolean = false,
  val position: Int = 0
) : NavArgs {
  override fun equals(other: Any?): Boolean {
    if (this === other) return true
    if (javaClass != other?.javaClass) return false

    other as ImagesFragmentArgs

    if (editable != other.editable) return false
    if (position != other.position) return false

    return true
  }

  override fun hashCode(): Int {
    var result = if (editable) 1 else 0
    // Example: editable true with position 4 gives 31*1+4 = 35. Editable false with position 35
    // gives the same hash, and equals still tells the two apart.
    result = 31 * result + position
    return result
  }

  override fun toString(): String {
    return "ImagesFragmentArgs(editable=$editable, position=$position)"
  }

  companion object {
    @JvmStatic
    fun fromBundle(bundle: Bundle): ImagesFragmentArgs {
      bundle.setClassLoader(ImagesFragmentArgs::class.java.classLoader)
      val __editable : Boolean
      if (bundle.containsKey("editable")) {
        __editable = bundle.getBoolean("editable")
      } else {
        __editable = false
      }
      val __position : Int
      if (bundle.containsKey("position")) {
        __position = bundle.getInt("position")
      } else {
        __position = 0
      }
      return ImagesFragmentArgs(__editable, __position)
    }
  }
}
