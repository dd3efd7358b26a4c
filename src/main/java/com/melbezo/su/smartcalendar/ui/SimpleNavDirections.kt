/*
 * Supplies three argument-free navigation actions, each wrapping one action id in an
 * ActionOnlyNavDirections whose argument Bundle is empty.
 */
package com.melbezo.su.smartcalendar.ui

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import com.melbezo.su.smartcalendar.R

class SimpleNavDirections {
  companion object SimpleNavActions {
    fun actionToFirst(): NavDirections = ActionOnlyNavDirections(R.id.action_to_first)

    fun actionToSecond(): NavDirections = ActionOnlyNavDirections(R.id.action_to_second)

    fun actionToThird(): NavDirections = ActionOnlyNavDirections(R.id.action_to_third)
  }
}
