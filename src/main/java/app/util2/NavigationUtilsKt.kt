/*
 * Lets a fragment navigate with generated NavDirections through its own NavController.
 */
package app.util2

import androidx.fragment.app.Fragment
import androidx.navigation.NavDirections
import androidx.navigation.fragment.findNavController

fun Fragment.navigate2(directions: NavDirections) {
    this.findNavController().navigate(directions)
}
