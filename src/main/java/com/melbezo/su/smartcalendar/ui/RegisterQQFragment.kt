/*
 * Collects a username, email and password for an account registration that also carries the openid
 * and img from the navigation arguments, checks them locally, then submits them and reacts to the
 * observed result. The click listener set in bindView runs submitRegistration, which reads the
 * three inputs straight from the view and stops at the first invalid one with a message. On
 * success the returned data is saved to UserSession, several view models are refreshed and the
 * fragment navigates back. On failure the loading state is cleared and the returned message is
 * shown.
 */
package com.melbezo.su.smartcalendar.ui

import android.os.Bundle
import android.view.View
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import app.databinding.EventFormBinding
import app.util2.observeResultInFragment
import com.google.android.material.textfield.TextInputEditText
import com.melbezo.su.smartcalendar.R
import com.melbezo.su.smartcalendar.base.DataBindingFragment
import com.melbezo.su.smartcalendar.helper.UserSession

class RegisterQQFragment : DataBindingFragment<EventFormBinding>(R.layout.fragment_register_qq) {

    private val navArgs by navArgs<RegisterQQFragmentArgs>()

    private fun onRegisterClick(v: View) {
        clickEvent()
        submitRegistration()
    }

    override fun bindView(dataBinding: EventFormBinding) {
        // The title shows the username passed in the navigation arguments, not the text typed into
        // inputUsername.
        dataBinding.setTitle(navArgs.username)
        dataBinding.setViewModel(loadingViewModel)
        dataBinding.setClickListener(View.OnClickListener { onRegisterClick(it) })
    }

    private fun submitRegistration() {
        // Inputs are checked in a fixed order (username, email, password), so only the first
        // failing field's message is shown.
        val usernameField = requireView().findViewById<TextInputEditText>(R.id.inputUsername)
        if (usernameField.text.toString().isEmpty()) {
            showMessage(getString(R.string.error_username_empty))
            return
        }
        val emailField = requireView().findViewById<TextInputEditText>(R.id.inputEmail)
        if (emailField.text.toString().isEmpty()) {
            showMessage(getString(R.string.error_email_empty))
            return
        }
        val passwordField = requireView().findViewById<TextInputEditText>(R.id.inputPassword)
        // Password must be longer than 6 and at most 30 characters
        if (passwordField.text.toString().isEmpty() || passwordField.text.toString().length <= 6 || passwordField.text.toString().length > 30) {
            // A password of any length outside 7 to 30 ends here, for example a 6-character one,
            // and it gets the same message as an empty field.
            showMessage(getString(R.string.error_password_empty))
            return
        }
        // Loading is shown before the request starts, and each branch of the result callback hides
        // it again.
        loadingViewModel.showLoading()
        registerViewModel.registerWithQq(
            emailField.text.toString(),
            usernameField.text.toString(),
            passwordField.text.toString(),
            navArgs.openid,
            navArgs.img
        ).observeResultInFragment(this) { status, code, data, message ->
            if (status && data != null) {
                // On success the user is stored before the sync and user info calls are made, and
                // loading is hidden only after those calls have been issued.
                UserSession.saveUser(data)
                vm.showToastRes(R.string.tip_finish_register)
                syncViewModel.syncWithLogin()
                userViewModel.loadUserInfo()
                loadingViewModel.hideLoading()
                easyViewModel.log("register_qq")
                findNavController().navigateUp()
            } else {
                loadingViewModel.hideLoading()
                showMessage(message)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setHasOptionsMenu(true)
    }


    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onStop() {
        super.onStop()
        // All three inputs lose focus whenever the fragment stops.
        requireView().findViewById<TextInputEditText>(R.id.inputUsername).clearFocus()
        requireView().findViewById<TextInputEditText>(R.id.inputEmail).clearFocus()
        requireView().findViewById<TextInputEditText>(R.id.inputPassword).clearFocus()

    }
}
