/*
 * Supplies the navigation requests that leave the settings screen. One is an argument-free action
 * to the login destination. The other is a NinePasswordAction carrying one hasPassword flag, which
 * getArguments puts under the "hasPassword" key in a fresh Bundle on each call.
 */
package com.melbezo.su.smartcalendar.ui

import android.os.Bundle
import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import com.melbezo.su.smartcalendar.R

class SettingFragmentDirections private constructor() {
  private data class NinePasswordAction(
    val hasPassword: Boolean
  ) : NavDirections {
    /**
     * The action id alone decides the destination; the Bundle carries only the flag.
     */
    override fun getActionId(): Int = R.id.action_nav_setting_to_NinePassword

    override fun getArguments(): Bundle {
        val result = Bundle()
        result.putBoolean("hasPassword", this.hasPassword)
        return result
      }

    override fun toString(): String = "ActionNavSettingToNinePassword(hasPassword=$hasPassword)"
  }

  companion object {
    fun actionWithoutArgs(): NavDirections = ActionOnlyNavDirections(R.id.action_nav_setting_to_nav_login)

    fun actionToNinePassword(hasPassword: Boolean): NavDirections = NinePasswordAction(hasPassword)
  }
}
