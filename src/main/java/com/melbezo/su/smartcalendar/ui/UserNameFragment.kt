/*
 * Shows a screen for editing a user name, prefilled from the username navigation argument.
 * Choosing the check menu item reads the input field. An empty value shows a snackbar; otherwise
 * the name goes to userViewModel.getUser, and the screen closes on success or shows the returned
 * message. The field loses focus whenever the fragment stops.
 */
package com.melbezo.su.smartcalendar.ui

import android.view.MenuItem
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import com.google.android.material.textfield.TextInputEditText
import com.melbezo.su.smartcalendar.R
import com.melbezo.su.smartcalendar.base.DataBindingFragment
import app.databinding.SearchBarBindingBase

class UserNameFragment: DataBindingFragment<SearchBarBindingBase>(R.layout.fragment_username, R.menu.check_menu) {
    private val args: UserNameFragmentArgs by navArgs()

    override fun bindView(dataBinding: SearchBarBindingBase) {
        dataBinding.searchText = args.username
        // The snackbars posted below show on this screen.
        observeMessages()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            R.id.okItem -> {
                val username = requireView().findViewById<TextInputEditText>(R.id.inputUsername)
                // Only an exactly empty string is rejected; a name made of spaces still goes to
                // getUser.
                if (username.text.toString().isEmpty()) vm.showSnackBarRes(R.string.name_must_be_set_fill)
                else userViewModel.getUser(requireView().findViewById<TextInputEditText>(R.id.inputUsername).text.toString()).observe(viewLifecycleOwner) {
                    if (it.isSuccess) findNavController().navigateUp()
                    else vm.showSnackBar(it.msg.toString())
                }
                // Returns true for okItem whether or not the input was valid, marking the menu
                // event as handled.
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    override fun onStop() {
        super.onStop()
        // onStop runs before onDestroyView, so requireView still finds the view here.
        requireView().findViewById<TextInputEditText>(R.id.inputUsername).clearFocus()
    }
}
