/*
 * Holds the two arguments the change-password screen receives and rebuilds them from a navigation
 * Bundle. fromBundle requires both "email" and "hasPassword" and throws IllegalArgumentException
 * if either key is absent or if email is null, so the sender must always put both. Equality and
 * hashing cover both fields, so two instances read from the same Bundle compare equal.
 */
package com.melbezo.su.smartcalendar.ui

import android.os.Bundle
import androidx.navigation.NavArgs

class ChangePasswordFragmentArgs(
  val email: String,
  val hasPassword: Boolean
) : NavArgs {
  override fun equals(other: Any?): Boolean {
    if (this === other) return true
    if (javaClass != other?.javaClass) return false

    other as ChangePasswordFragmentArgs

    if (email != other.email) return false
    if (hasPassword != other.hasPassword) return false

    return true
  }

  override fun hashCode(): Int {
    var result = email.hashCode()
    // Folds the flag in as 1 or 0 with multiplier 31. For example, an email hash of 10 with
    // hasPassword true gives 31*10+1 = 311.
    result = 31 * result + (if (hasPassword) 1 else 0)
    return result
  }

  override fun toString(): String {
    return "ChangePasswordFragmentArgs(email=$email, hasPassword=$hasPassword)"
  }

  companion object {
    @JvmStatic
    fun fromBundle(bundle: Bundle): ChangePasswordFragmentArgs {
      // Lets the Bundle unmarshal its contents with this app's classes.
      bundle.setClassLoader(ChangePasswordFragmentArgs::class.java.classLoader)
      val __email : String?
      if (bundle.containsKey("email")) {
        __email = bundle.getString("email")
        if (__email == null) {
          throw IllegalArgumentException("Argument \"email\" is marked as non-null but was passed a null value.")
        }
      } else {
        throw IllegalArgumentException("Required argument \"email\" is missing and does not have an android:defaultValue")
      }
      val __hasPassword : Boolean
      // containsKey is checked first because getBoolean returns false for a missing key, which
      // would otherwise hide a missing argument.
      if (bundle.containsKey("hasPassword")) {
        __hasPassword = bundle.getBoolean("hasPassword")
      } else {
        throw IllegalArgumentException("Required argument \"hasPassword\" is missing and does not have an android:defaultValue")
      }
      return ChangePasswordFragmentArgs(__email, __hasPassword)
    }
  }
}
