/*
 * Rebuilds the RegisterQQ screen's three string arguments from a navigation Bundle and keeps them
 * as username, openid and img. All three are required. fromBundle checks them in that order and
 * throws IllegalArgumentException at the first one that is missing or null, so a Bundle lacking
 * both openid and img reports only openid. Value equality and a hash over all three fields let two
 * instances be compared.
 */
package com.melbezo.su.smartcalendar.ui

import android.os.Bundle
import androidx.navigation.NavArgs

class RegisterQQFragmentArgs(
  val username: String,
  val openid: String,
  val img: String
) : NavArgs {
  override fun equals(other: Any?): Boolean {
    if (this === other) return true
    if (javaClass != other?.javaClass) return false

    other as RegisterQQFragmentArgs

    if (username != other.username) return false
    if (openid != other.openid) return false
    if (img != other.img) return false

    return true
  }

  override fun hashCode(): Int {
    // Combines the fields left to right with multiplier 31, so order matters: swapping two field
    // values generally changes the hash.
    var result = username.hashCode()
    result = 31 * result + openid.hashCode()
    result = 31 * result + img.hashCode()
    return result
  }

  override fun toString(): String {
    return "RegisterQQFragmentArgs(username=$username, openid=$openid, img=$img)"
  }

  companion object {
    @JvmStatic
    fun fromBundle(bundle: Bundle): RegisterQQFragmentArgs {
      // Lets the Bundle unmarshal its contents with this app's classes.
      bundle.setClassLoader(RegisterQQFragmentArgs::class.java.classLoader)
      val __username : String?
      if (bundle.containsKey("username")) {
        // getString returns null both for a stored null and for a value of another type under this
        // key, so both cases reach the null check below.
        __username = bundle.getString("username")
        if (__username == null) {
          throw IllegalArgumentException("Argument \"username\" is marked as non-null but was passed a null value.")
        }
      } else {
        throw IllegalArgumentException("Required argument \"username\" is missing and does not have an android:defaultValue")
      }
      val __openid : String?
      if (bundle.containsKey("openid")) {
        __openid = bundle.getString("openid")
        if (__openid == null) {
          throw IllegalArgumentException("Argument \"openid\" is marked as non-null but was passed a null value.")
        }
      } else {
        throw IllegalArgumentException("Required argument \"openid\" is missing and does not have an android:defaultValue")
      }
      val __img : String?
      if (bundle.containsKey("img")) {
        __img = bundle.getString("img")
        if (__img == null) {
          throw IllegalArgumentException("Argument \"img\" is marked as non-null but was passed a null value.")
        }
      } else {
        throw IllegalArgumentException("Required argument \"img\" is missing and does not have an android:defaultValue")
      }
      return RegisterQQFragmentArgs(__username, __openid, __img)
    }
  }
}
