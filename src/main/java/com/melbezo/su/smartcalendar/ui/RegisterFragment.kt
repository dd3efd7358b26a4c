/*
 * Takes a username, email and password from the register form, checks them locally and, if they
 * pass, calls registerViewModel.register while the shared loading state is shown. When the result
 * succeeds with an account, the account goes to UserSession, sync and user-info loading start, the
 * event is logged and the screen navigates back. Any other result hides the loading state and
 * shows the returned message. bindView routes the layout's click listener into this flow, and
 * onStop clears focus from the three inputs.
 */
package com.melbezo.su.smartcalendar.ui

import android.os.Bundle
import android.view.View
import androidx.navigation.fragment.findNavController
import com.google.android.material.textfield.TextInputEditText
import com.melbezo.su.smartcalendar.R
import com.melbezo.su.smartcalendar.base.DataBindingFragment
import com.melbezo.su.smartcalendar.helper.UserSession
import app.databinding.LoadingFormBinding
import app.util2.observeResultInFragment

class RegisterFragment : DataBindingFragment<LoadingFormBinding>(
    R.layout.fragment_register,
) {

    /**
     * Checks run in order (username, email, password) and stop at the first failure, so only one
     * message appears. The password must have 6 to 30 characters: lengths 5 and 31 fail, 6 passes.
     */
    private fun attemptRegister() {
        val username = requireView().findViewById<TextInputEditText>(R.id.inputUsername).text.toString()
        if (username.isEmpty()) {
            val message = getString(R.string.error_username_empty)
            showMessage(message)
            return
        }
        val email = requireView().findViewById<TextInputEditText>(R.id.inputEmail).text.toString()
        if (email.isEmpty()) {
            val message = getString(R.string.error_email_empty)
            showMessage(message)
            return
        }
        val password = requireView().findViewById<TextInputEditText>(R.id.inputPassword).text.toString()
        if (password.isEmpty() || password.length < 6 || password.length > 30) {
            val message = getString(R.string.error_password_empty)
            showMessage(message)
        } else {

            loadingViewModel.showLoading()
            // Loading is hidden in both branches of the result, so the indicator never stays on
            // after a response arrives.
            registerViewModel.register(
                requireView().findViewById<TextInputEditText>(R.id.inputUsername).text.toString(),
                requireView().findViewById<TextInputEditText>(R.id.inputEmail).text.toString(),
                requireView().findViewById<TextInputEditText>(R.id.inputPassword).text.toString()
            ).observeResultInFragment(this) { suc, _, account, msg ->
                if (suc && account != null) {
                    // The account is saved before sync and user-info loading start.
                    UserSession.saveUser(account)
                    vm.showToastRes(R.string.msg_success_regist)

                    syncViewModel.syncWithLogin()
                    userViewModel.loadUserInfo()

                    loadingViewModel.hideLoading()
                    easyViewModel.log("register")

                    // Navigation happens only on success, so after a failure the form stays open
                    // for another try.
                    findNavController().navigateUp()
                } else {
                    loadingViewModel.hideLoading()
                    showMessage(msg)
                }
            }
        }
    }

    override fun bindView(dataBinding: LoadingFormBinding) {
        dataBinding.run {
            viewModel = loadingViewModel
            // Each click plays clickEvent and then starts a full validation and registration pass.
            clickListener = View.OnClickListener {
                clickEvent()
                attemptRegister()
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setHasOptionsMenu(true)
    }

    /**
     * No input keeps focus once the fragment stops.
     */
    override fun onStop() {
        super.onStop()
        requireView().run {
            findViewById<TextInputEditText>(R.id.inputUsername).clearFocus()
            findViewById<TextInputEditText>(R.id.inputEmail).clearFocus()
            findViewById<TextInputEditText>(R.id.inputPassword).clearFocus()
        }
    }

}
