/*
 * Runs a two-step password reset. The register listener validates the email and asks
 * registerViewModel to send a code. The login listener then checks the email, code and password
 * before calling resetPassword. Both listeners show a loading message while the request runs and
 * hide it when the result arrives. A successful reset pops back to the previous screen.
 */
package com.melbezo.su.smartcalendar.ui

import android.view.View
import androidx.navigation.fragment.findNavController
import com.melbezo.su.smartcalendar.R
import com.melbezo.su.smartcalendar.base.DataBindingFragment
import com.melbezo.su.smartcalendar.helper.UserSession
import com.melbezo.su.smartcalendar.tools.SharedPreferencesUtil
import com.melbezo.su.smartcalendar.tools.isValidEmail
import app.databinding.LoginFormBindingBase
import app.util2.observeResultInFragment

class ForgetPasswordFragment : DataBindingFragment<LoginFormBindingBase>(
    R.layout.fragment_forget_password
) {

    override fun bindView(dataBinding: LoginFormBindingBase) {
        dataBinding.viewModel = loadingViewModel
        // Prefills the account field only when a login email is stored; an empty value leaves the
        // field untouched.
        val account = UserSession.getLoginEmail()
        if (account.isNotEmpty()) {
            dataBinding.account = account
        }

        dataBinding.registerClickListener = View.OnClickListener {
            clickEvent()
            if (!isValidEmail(dataBinding.accountInput.text.toString())) {
                showMessage(getString(R.string.forget_check_email))
                return@OnClickListener
            }

            loadingViewModel.updateMessage(getString(R.string.sending))
            loadingViewModel.showLoading()
            val email = dataBinding.accountInput.text.toString()
            // The email is saved under login_user_email before the request is sent, whatever its
            // result.
            SharedPreferencesUtil.putPreference("login_user_email", email)
            registerViewModel.sendEmailCode(email).observeResultInFragment(
                this
            ) { success, code, data, msg ->
                loadingViewModel.hideLoading()
                // A result counts as success when success is set or code is 0; otherwise the
                // message from the result is shown.
                if (success || code == 0) {
                    showMessage(getString(R.string.forget_send_success))
                } else {
                    showMessage(msg)
                }
            }
        }

        dataBinding.loginClickListener = View.OnClickListener {
            clickEvent()
            // This path only checks that the email is non-empty, not its format.
            if (dataBinding.accountInput.text.toString().isEmpty()) {
                showMessage(getString(R.string.error_email_empty))
                return@OnClickListener
            }

            if (dataBinding.codeInput.text.toString().isEmpty()) {
                showMessage(getString(R.string.forget_input_code))
                return@OnClickListener
            }

            val password = dataBinding.passwordInput.text.toString()
            // The allowed password length is 6 to 30 characters inclusive: 5 characters are
            // rejected, while 6 and 30 pass.
            if (password.isEmpty() || password.length < 6 || password.length > 30) {
                showMessage(getString(R.string.error_password_empty))
                return@OnClickListener
            }

            loadingViewModel.updateMessage(getString(R.string.resetting))
            loadingViewModel.showLoading()
            easyViewModel.log("forget_password", dataBinding.accountInput.text.toString())
            registerViewModel.resetPassword(
                dataBinding.accountInput.text.toString(), dataBinding.codeInput.text.toString(), dataBinding.passwordInput.text.toString()
            ).observeResultInFragment(this) { success, code, data, msg ->
                loadingViewModel.hideLoading()
                if (success || code == 0) {
                    // The message callback leaves this screen by popping the back stack.
                    showMessageWithCallback(getString(R.string.forget_reset_success)) {
                        findNavController().popBackStack()
                    }
                } else {
                    showMessage(msg)
                }
            }
        }
    }

}
