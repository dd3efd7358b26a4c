/*
 * Offers one argument-free navigation request, from the misc screen to the settings screen,
 * identified only by its action id.
 */
package com.melbezo.su.smartcalendar.ui

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import com.melbezo.su.smartcalendar.R

class MiscFragmentDirections private constructor() {
  companion object {
    fun actionWithoutArgs(): NavDirections = ActionOnlyNavDirections(R.id.action_nav_misc_to_nav_setting)
  }
}
