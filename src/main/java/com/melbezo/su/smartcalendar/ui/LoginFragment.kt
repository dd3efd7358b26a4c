/*
 * Drives the login screen, offering username and password login and QQ login through the Tencent
 * SDK, with each entry point refusing to start unless the agreement checkbox is ticked. Both paths
 * end at loginViewModel.userResult, whose observer in onCreate saves the user, starts sync and
 * navigates up on success. QQ login runs startQqLogin, then loginListener hands the SDK token and
 * openid over and requests an openid login after setting loginInProgress. If that login fails with
 * ERROR_NO_USER_REG while the flag is set, fetchQqUserInfo reads the QQ profile and opens
 * registration with the nickname, openid and avatar.
 */
package com.melbezo.su.smartcalendar.ui

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.view.inputmethod.EditorInfo
import androidx.appcompat.widget.AppCompatButton
import androidx.navigation.fragment.findNavController
import com.google.android.material.textfield.TextInputEditText
import com.melbezo.su.smartcalendar.R
import com.melbezo.su.smartcalendar.app.ErrorInfo
import com.melbezo.su.smartcalendar.base.DataBindingFragment
import com.melbezo.su.smartcalendar.bean.User
import com.melbezo.su.smartcalendar.helper.UserSession
import com.tencent.tauth.IUiListener
import com.tencent.tauth.Tencent
import com.tencent.tauth.UiError
import app.databinding.LoginFormBindingBase2
import org.json.JSONObject
import app.util2.navigate2

/**
 * 登录
 */
class LoginFragment : DataBindingFragment<LoginFormBindingBase2>(R.layout.fragment_login) {
    /**
     * Set just before the openid login and cleared when its result is handled, so only that
     * login's no-user failure leads to QQ registration; a password login failing with the same
     * code just shows the message.
     */
    var loginInProgress = false

        /**
         * Built on first use of tencent, because requireActivity only works once the fragment is
         * attached; the SDK is given the application context rather than the activity.
         */
        private val tencentLazy = lazy {
            Tencent.createInstance("YOUR_QQ_APP_ID", requireActivity().applicationContext)
        }
        val tencent by tencentLazy

        @Override
        override fun bindView(dataBinding: LoginFormBindingBase2) {

            dataBinding.apply {
                viewModel = loginViewModel
                submitListener = View.OnClickListener {
                    clickEvent()
                    this@LoginFragment.navigate2(LoginFragmentDirections.actionToRegisterQqAlt())
                }
                // QQ login starts only when the box is ticked; otherwise a toast asks the user to
                // agree first and no SDK call is made.
                avatarListener = View.OnClickListener {
                    if (rememberCheckBox.isChecked) {
                        clickEvent()
                        this@LoginFragment.startQqLogin()
                        easyViewModel.log("qq_login")
                    } else {
                        vm.showToast(getString(R.string.must_agree_policy))
                    }
                }
                closeListener = View.OnClickListener {
                    clickEvent()
                    this@LoginFragment.navigate2(LoginFragmentDirections.actionBack())
                }
                // The stored login email is filled in only when it is non-empty.
                val username = UserSession.getLoginEmail()
                if (username.isNotEmpty()) {
                    setText(username)
                }
                forgotPasswordListener = View.OnClickListener {
                    val intent = Intent()
                    intent.action = "android.intent.action.VIEW"
                    intent.data =
                        Uri.parse("https://www.app-vendor.example/api/html/smart_note_license")
                    this@LoginFragment.startActivity(intent)
                }
                helpListener = View.OnClickListener {
                    val intent = Intent()
                    intent.action = "android.intent.action.VIEW"
                    intent.data =
                        Uri.parse("https://www.app-vendor.example/api/html/smart_note_user_license")
                    this@LoginFragment.startActivity(intent)
                }
                // Unchecked on every bind, so no login goes through until the user ticks it again
                // after the view is rebuilt.
                rememberCheckBox.isChecked = false

                loginButton.setOnClickListener {
                    if (rememberCheckBox.isChecked) {
                        loginViewModel.login(
                            usernameInput.text.toString(),
                            passwordInput.text.toString()
                        )
                    } else {
                        vm.showToast(getString(R.string.must_agree_policy))
                    }
                }
            }
        }

        @Override
        override fun onActivityCreated(savedInstanceState: Bundle?) {
            super.onActivityCreated(savedInstanceState)

            // The keyboard's done action on the password field clicks the login button, so the
            // same agreement check applies; returning false leaves the action unconsumed for the
            // editor's default handling.
            requireView().findViewById<TextInputEditText>(R.id.inputPassword)
                .setOnEditorActionListener { _, actionId, _ ->
                    if (actionId == EditorInfo.IME_ACTION_DONE) {
                        requireView().findViewById<AppCompatButton>(R.id.loginBtn).performClick()
                    }
                    false
                }
        }

        @Override
        override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
            // QQ login request code
            if (requestCode == 11101) {
                // Only results with this request code reach the SDK, which reports them to
                // loginListener; all others go straight to the superclass.
                Tencent.onActivityResultData(requestCode, resultCode, data, loginListener)
            }
            super.onActivityResult(requestCode, resultCode, data)
        }

        fun startQqLogin() {
            // Any earlier session is dropped first, and login is requested only when the session
            // is not valid afterwards.
            tencent.logout(requireContext())

            if (!tencent.isSessionValid) {
                tencent.login(requireActivity(), "all", loginListener)
            }
        }

        @Override
        override fun onCreate(savedInstanceState: Bundle?) {
            super.onCreate(savedInstanceState)
            setHasOptionsMenu(true)
            // Runs in onCreate, before startQqLogin can first create the lazy tencent instance.
            Tencent.setIsPermissionGranted(true)
            // Handles the results of both password and openid logins. On success the user is saved
            // only when data is a non-null User, but the config refresh, the log event and
            // navigating up happen either way.
            loginViewModel.userResult.observe(this) {
                if (it.isSuccess) {
                    easyViewModel.refreshConfig()
                    (it.data as User?)?.apply {
                        UserSession.saveUser(this)
                        vm.showToastRes(R.string.login_successfully)
                        // 登录成功自动同步
                        syncViewModel.syncWithLogin()
                        userViewModel.loadUserInfo()
                    }
                    easyViewModel.log("user_login")
                    findNavController().navigateUp()
                } else {
                    // Example: the openid login fails with ERROR_NO_USER_REG after loginListener
                    // set the flag, so the flag is cleared and the QQ profile is fetched to start
                    // registration; any other failure, or that code after a password login, shows
                    // it.msg.
                    if (it.code == ErrorInfo.ERROR_NO_USER_REG && loginInProgress) {
                        loginInProgress = false
                        fetchQqUserInfo()
                    } else {
                        showMessage(it.msg.toString())
                    }
                }
            }

            addMarketPoint()
        }

        private val loginListener = object : IUiListener {
            @Override
            override fun onComplete(p0: Any?) {
                if (p0 != null) {
                    // the access token is kept out of the logged response
                    val logged = (p0 as? JSONObject)?.let {
                        // The response is copied through its string form, so removing access_token
                        // changes only the logged copy while p0 keeps the token for the lines
                        // below.
                        JSONObject(it.toString()).apply { remove("access_token") }
                    } ?: p0
                    easyViewModel.log("qq_login0", logged.toString())
                    (p0 as JSONObject).apply {
                        // getString in org.json throws when a key is missing, so the response must
                        // carry all three fields; the token and openid are set on the SDK only
                        // when none of them is empty.
                        val access_token = getString("access_token")
                        val expires_in = getString("expires_in")
                        val openid = getString("openid")
                        if (access_token.isNotEmpty() &&
                            expires_in.isNotEmpty() && openid.isNotEmpty()
                        ) {
                            tencent.setAccessToken(access_token, expires_in)
                            tencent.openId = openid
                        }
                    }
                } else {
                    vm.showToast(getString(R.string.login_server_error))
                }
                // Runs in both branches, so an openid login is requested even after a null
                // response, using whatever openid the SDK already holds.
                loginInProgress = true
                loginViewModel.loginWithOpenId(tencent.openId)
            }

            @Override
            override fun onError(p0: UiError?) { p0?.apply { showMessage(this.errorMessage) } }

            @Override
            override fun onCancel() { }

            @Override
            override fun onWarning(p0: Int) {
                easyViewModel.log("qq_login_warning", p0.toString())
            }
        }

        /**
         * Needs a valid SDK session; without one, a server-error toast with a trailing period is
         * shown and no profile request is made.
         */
        fun fetchQqUserInfo() {
            if (tencent != null && tencent.isSessionValid) {
                val userInfo = com.tencent.connect.UserInfo(requireContext(),
                    tencent.qqToken)
                userInfo.getUserInfo(object : IUiListener{
                    @Override
                    override fun onComplete(p0: Any?) {
                        if (p0 != null) {
                            easyViewModel.log("qq_login1", p0.toString())
                            (p0 as JSONObject).apply {
                                val nickname = getString("nickname")
                                // Prefers figureurl_qq_2 when it is non-empty and otherwise keeps
                                // figureurl_qq_1; all three keys must be present, because
                                // getString throws on a missing key.
                                var avatarUrl = getString("figureurl_qq_1")
                                val largeAvatarUrl = getString("figureurl_qq_2")
                                if (largeAvatarUrl.isNotEmpty()) {
                                    avatarUrl = largeAvatarUrl
                                }
                                val action = LoginFragmentDirections.actionToRegisterQq(nickname,
                                    tencent.openId, avatarUrl)
                                this@LoginFragment.navigate2(action)
                            }
                        }
                    }

                    @Override
                    override fun onError(p0: UiError?) {
                        p0?.apply { showMessage(this.errorMessage) }
                    }

                    @Override
                    override fun onCancel() { }

                    override fun onWarning(p0: Int) {
                        easyViewModel.log("qq_login_warning2", p0.toString())
                    }
                })
            } else {
                vm.showToast("${getString(R.string.login_server_error)}.")
            }
        }

        @Override
        override fun onDestroyView() { super.onDestroyView() }

        @Override
        override fun onStop() {
            super.onStop()
            requireView().findViewById<TextInputEditText>(R.id.inputEmail).clearFocus()
            requireView().findViewById<TextInputEditText>(R.id.inputPassword).clearFocus()
        }

}
