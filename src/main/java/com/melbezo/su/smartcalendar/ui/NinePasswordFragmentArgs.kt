/*
 * Carries one flag, hasPassword, to the nine-dot password screen and restores it from a navigation
 * Bundle. fromBundle throws if the key is absent rather than assuming false.
 */
package com.melbezo.su.smartcalendar.ui

import android.os.Bundle
import androidx.navigation.NavArgs

class NinePasswordFragmentArgs(val hasPassword: Boolean) : NavArgs {
  override fun equals(other: Any?): Boolean {
    if (this === other) return true
    if (other == null || this::class != other::class) return false

    other as NinePasswordFragmentArgs

    if (hasPassword != other.hasPassword) return false

    return true
  }

  override fun hashCode(): Int {
    // Maps true to 1 and false to 0, which agrees with equals because equals compares only this
    // flag.
    return if (hasPassword) 1 else 0
  }

  override fun toString(): String {
    return "NinePasswordFragmentArgs(hasPassword=$hasPassword)"
  }

  companion object NinePasswordArgsFactory {
    @JvmStatic
    fun fromBundle(bundle: Bundle): NinePasswordFragmentArgs {
      bundle.setClassLoader(NinePasswordFragmentArgs::class.java.classLoader)
      val __hasPassword : Boolean
      // Presence is checked first because getBoolean returns false for a missing key, and that
      // would hide a navigation call that left the argument out.
      if (bundle.containsKey("hasPassword")) {
        __hasPassword = bundle.getBoolean("hasPassword")
      } else {
        throw IllegalArgumentException("Required argument \"hasPassword\" is missing and does not have an android:defaultValue")
      }
      return NinePasswordFragmentArgs(__hasPassword)
    }
  }
}
