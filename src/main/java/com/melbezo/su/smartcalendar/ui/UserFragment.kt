/*
 * Shows the signed-in user's profile: the account creation time, user details, and how much backup
 * space is used out of the total. Each resume asks the view model to reload the user. The observer
 * set up when the view is created copies a successful result into userLiveData, which the layout
 * is bound to. A session timeout leaves through the no-argument nav action. The username, password
 * and account-deletion handlers read userLiveData.value, so they do nothing until a user has
 * loaded. Logout and a successful account deletion take the same steps: end the session, hide
 * loading, refresh config and pop this page.
 */
package com.melbezo.su.smartcalendar.ui

import android.os.Bundle
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.fragment.findNavController
import com.melbezo.su.smartcalendar.R
import com.melbezo.su.smartcalendar.app.ErrorInfo
import com.melbezo.su.smartcalendar.base.DataBindingFragment
import com.melbezo.su.smartcalendar.bean.User
import com.melbezo.su.smartcalendar.helper.UserSession
import com.melbezo.su.smartcalendar.tools.SharedPreferencesUtil
import com.melbezo.su.smartcalendar.viewmodels.UserViewModel
import app.databinding.UserCardBindingBase
import com.melbezo.su.smartcalendar.ui.UserCenterNavDirections
import app.util2.formatDateWithPattern
import app.util2.navigate2
import app.util2.observeResultInFragment
import app.util2.observeValueInFragment
import app.util2.roundFloat
import app.util2.showToast

/**
 * 用户信息页
 *
 */
class UserFragment : DataBindingFragment<UserCardBindingBase>(R.layout.fragment_user) {

    /**
     * Scoped to this fragment and built on first use. It supplies loadUserInfo and the result
     * stream observed in onViewCreated.
     */
    val viewModel by lazy { ViewModelProvider(this)[UserViewModel::class.java] }
    /**
     * Local copy of the last user loaded, bound into the layout and read by the click handlers.
     */
    val userLiveData = MutableLiveData<User>()

    /**
     * The creation time is stored in seconds as an Int and converted to a Long before multiplying.
     * For example, 1,700,000,000 × 1000 would overflow Int, but as a Long it gives the millisecond
     * value 1,700,000,000,000. If nothing is stored, 0 is used.
     */
    override fun bindView(dataBinding: UserCardBindingBase) {
        // 保存的时间以秒为单位
        dataBinding.nickname = getString(
            R.string.user_creation_time,
            ((SharedPreferencesUtil.getPreference(UserSession.timeKey(),
                0) as Int).toLong() * 1000).formatDateWithPattern("yyyy-MM-dd HH:mm")
        )
        // 用户信息
        dataBinding.setUser(userLiveData)
        // 退出账号
        dataBinding.logoutClickListener = View.OnClickListener { onLogoutClick(it) }
        dataBinding.headerClickListener = View.OnClickListener { onEmailClick(it) }
        // The edit listener opens the account-deletion confirmation, not an editor.
        dataBinding.editClickListener = View.OnClickListener { onDeleteAccountClick(it) }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setHasOptionsMenu(true)
    }

    override fun onResume() {
        super.onResume()
        // Reloads on every resume, so the details refresh after coming back from the pages opened
        // here.
        viewModel.loadUserInfo()
        easyViewModel.refreshConfig()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    private fun onLogoutClick(view: View) {
        clickEvent()
        // The session is ended before config is refreshed and the page is popped.
        UserSession.logout()
        userViewModel.hideLoading()
        easyViewModel.refreshConfig()
        findNavController().popBackStack()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        observeMessages()
        requireView().findViewById<ConstraintLayout>(R.id.title).setOnClickListener { onUsernameClick(it) }
        viewModel.userLiveData.observeResultInFragment(this) { success, code, result, message ->
            if (success) {
                // A successful result that is null is ignored, and the previous user stays shown.
                if (result != null) {
                    requireContext().showToast(getString(R.string.user_info_get_success))
                    userLiveData.value = result
                }
            } else {
                when (code) {
                    // An expired session hides loading and navigates away instead of showing a
                    // message.
                    ErrorInfo.ERROR_SESSION_OUT -> {
                        userViewModel.hideLoading()
                        navigate2(
                            UserCenterNavDirections.actionWithoutArgs()
                        )
                    }
                    else -> {
                        vm.showToast(message)
                    }
                }
            }
        }
        requireView().findViewById<ConstraintLayout>(R.id.sync).setOnClickListener { onSyncClick(it) }
        // Both values are divided by 1024 twice. For example, a size of 5,767,168 becomes 5.5, and
        // a maxSize of 104,857,600 becomes 100. The used figure goes through roundFloat(2), while
        // the total is cut down to a whole number with toInt.
        yunViewModel.getBackupSize().observeValueInFragment(this) { yun ->
            dataBinding.setSubtitle(getString(
                R.string.yun_space_with_total_space,
                (yun.size / 1024f / 1024f).roundFloat(2).toString(),
                (yun.maxSize / 1024f / 1024f).toInt()
                    .toString()
            ))
        }
    }

    private fun onEmailClick(view: View) {
        clickEvent()


        userLiveData.value?.also {
            // Passes the email along with a Boolean that is true only when the password field
            // equals 1.
            navigate2(UserCenterNavDirections.actionToChangePassword(it.email,
                it.password == 1))
        }
    }

    /*
    * 注销账号
    * */
    private fun onDeleteAccountClick(view: View) {
        clickEvent()
        // The second lambda is empty, so cancelling does nothing.
        showConfirmDialog("是否确认注销账号？确认注销后我们将在一段时间内清除你的相关数据。",
            {
                clickEvent()
                val data = userViewModel.getResultMessage()
                // A new observer is added on each confirmation and is bound to the view lifecycle.
                data.observe(viewLifecycleOwner) {
                    // Success follows the same steps as logout.
                    if (it.isSuccess) {
                        UserSession.logout()
                        userViewModel.hideLoading()
                        easyViewModel.refreshConfig()
                        findNavController().popBackStack()
                    } else {
                        vm.showToast("注销失败，请稍后重试")
                    }
                }


            },
            {})
    }

    private fun onUsernameClick(view: View) {
        clickEvent()
        // Does nothing until a user has loaded.
        userLiveData.value?.also {
            navigate2(UserCenterNavDirections.actionToUserName(it.username))
        }
    }

    private fun onSyncClick(view: View) {
        clickEvent()
        val noteViewModel = syncViewModel
        // Passes true to syncMust, unlike the call made after an upgrade, which passes no
        // argument.
        noteViewModel.syncMust(true)
    }
}
