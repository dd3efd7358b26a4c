/*
 * Validates a password change on the form and sends it through userViewModel.changePassword, then
 * reports the result. bindView attaches the submit handler and, when the account has no password
 * yet, changes the first field's hint. onSubmitClick checks the current password only if one
 * exists, then the new password's length, then shows loading, and after a successful change pops
 * the back stack once the user dismisses the message.
 */
package com.melbezo.su.smartcalendar.ui

import android.view.View
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import com.melbezo.su.smartcalendar.R
import com.melbezo.su.smartcalendar.base.DataBindingFragment
import app.databinding.LoginFormBinding
import app.util2.observeResultInFragment

class ChangePasswordFragment : DataBindingFragment<LoginFormBinding>(R.layout.fragment_change_password) {
    private val navArgs by navArgs<ChangePasswordFragmentArgs>()

    private fun onSubmitClick(binding: LoginFormBinding, view: View) {
        clickEvent()
        // A current password is required only when navArgs.hasPassword is true, so nameInput may
        // be left empty for an account without one.
        if (navArgs.hasPassword) {
            if (binding.nameInput.text.toString().isEmpty()) {
                showMessage(getString(R.string.error_password_empty))
                return
            }
        }
        val password = binding.emailInput.text.toString()
        // The new password must be 6 to 30 characters long
        if (password.isEmpty() or (password.length < 6) or (password.length > 30)) {
            showMessage(getString(R.string.error_password_empty))
            return
        }
        loadingViewModel.showLoading()
        userViewModel.changePassword(
            navArgs.email,
            binding.nameInput.text.toString(),
            binding.emailInput.text.toString()
        ).observeResultInFragment(this) { result, code, _, msg ->
            loadingViewModel.hideLoading()
            // Loading is hidden before either branch, so the indicator is cleared on every
            // outcome. An error is shown only when result is false and code is nonzero, and any
            // other combination shows the success message.
            if (!result && code != 0) {
                showMessage(msg)
                return@observeResultInFragment
            }
            showMessageWithCallback(getString(R.string.change_password_success)) {
                findNavController().popBackStack()
            }
        }

    }

    override fun bindView(dataBinding: LoginFormBinding) {
        dataBinding.setViewModel(loadingViewModel)
        if (!navArgs.hasPassword) {
            dataBinding.nameInput.hint = getString(R.string.tips_2)
        }
        dataBinding.setClickListener(View.OnClickListener { onSubmitClick(dataBinding, it) })
    }

}
