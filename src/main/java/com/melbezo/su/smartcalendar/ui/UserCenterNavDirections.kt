/*
 * Defines the navigation actions that leave the user-centre screen: to the user-name screen with a
 * username, to the password-change screen with an email and a hasPassword flag, and one action
 * without arguments. The "hasPassword" key written by ChangePasswordAction is the same name that
 * NinePasswordFragmentArgs.fromBundle requires.
 */
package com.melbezo.su.smartcalendar.ui

import android.os.Bundle
import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import com.melbezo.su.smartcalendar.R

class UserCenterNavDirections private constructor() {
  data class UserNameAction(val username: String) : NavDirections {
    override fun getActionId(): Int = R.id.action_nav_user_center_to_nav_user_name

    override fun getArguments(): Bundle {
        val result = Bundle()
        result.putString("username", this.username)
        return result
      }

    override fun toString(): String = "ActionNavUserCenterToNavUserName(username=$username)"
  }

  data class ChangePasswordAction(
    val email: String,
    val hasPassword: Boolean
  ) : NavDirections {
    override fun getActionId(): Int = R.id.action_nav_user_center_to_change_password

    override fun getArguments(): Bundle {
        val result = Bundle()
        // Both keys are always written, so a destination that requires either one finds it
        // whenever it is reached through this action.
        result.putString("email", this.email)
        result.putBoolean("hasPassword", this.hasPassword)
        return result
      }

    override fun toString(): String =
        "ActionNavUserCenterToChangePassword(email=$email, hasPassword=$hasPassword)"
  }

  companion object UserCenterActions {
    fun actionToChangePassword(email: String, hasPassword: Boolean): NavDirections =
        ChangePasswordAction(email, hasPassword)

    /**
     * Wraps a fixed integer action id with an empty argument Bundle.
     */
    fun actionWithoutArgs(): NavDirections = ActionOnlyNavDirections(2131296358)

    fun actionToUserName(username: String): NavDirections = UserNameAction(username)
  }
}
