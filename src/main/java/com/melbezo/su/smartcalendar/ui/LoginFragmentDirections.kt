/*
 * Supplies the navigation requests that leave the login screen. Two actions carry no arguments.
 * actionToRegisterQq returns a RegisterQqAction whose getArguments writes username, openid and img
 * as strings under keys of the same names. RegisterQQFragmentArgs.fromBundle requires each of
 * these keys to be present and non-null.
 */
package com.melbezo.su.smartcalendar.ui

import android.os.Bundle
import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import com.melbezo.su.smartcalendar.R

class LoginFragmentDirections private constructor() {
  private data class RegisterQqAction(
    val username: String,
    val openid: String,
    val img: String
  ) : NavDirections {
    override fun getActionId(): Int = R.id.action_nav_Login_to_nav_RegisterQQ

    override fun getArguments(): Bundle {
        val result = Bundle()
        // The parameters are non-null Kotlin Strings, so each key always holds a value.
        result.putString("username", this.username)
        result.putString("openid", this.openid)
        result.putString("img", this.img)
        return result
      }

    override fun toString(): String = "ActionNavLoginToNavRegisterQq(username=$username, openid=$openid, img=$img)"
  }

  companion object {
    fun actionBack(): NavDirections = ActionOnlyNavDirections(R.id.action_nav_Login_to_nav_Register)

    fun actionToRegisterQqAlt(): NavDirections = ActionOnlyNavDirections(R.id.action_nav_Login_to_nav_RegisterQqAlt)

    fun actionToRegisterQq(
      username: String,
      openid: String,
      img: String
    ): NavDirections = RegisterQqAction(username, openid, img)
  }
}
