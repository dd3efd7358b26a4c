package com.melbezo.su.smartcalendar.ui

import android.os.Bundle
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.fragment.findNavController
import com.melbezo.su.smartcalendar.R
import com.melbezo.su.smartcalendar.base.DataBindingFragment
import com.melbezo.su.smartcalendar.bean.User
import com.melbezo.su.smartcalendar.helper.UserSession
import com.melbezo.su.smartcalendar.tools.SharedPreferencesUtil
import com.melbezo.su.smartcalendar.viewmodels.UserViewModel
import app.databinding.UserCardBindingBase
import com.melbezo.su.smartcalendar.ui.UserCenterNavDirections
import util.formatDateWithPattern
import util.navigate2
import util.observeResultInFragment
import util.observeValueInFragment
import util.roundFloat
import util.showMessage

/**
 * 用户信息页
 *
 */
class UserFragment : DataBindingFragment<UserCardBindingBase>(R.layout.user_card) {

    /**
     * Created on first access and scoped to this fragment.
     */
    val viewModel by lazy { ViewModelProvider(this)[UserViewModel::class.java] }
    /**
     * Filled only by a successful load with a non-null result; the email and username clicks do
     * nothing until then.
     */
    val userLiveData = MutableLiveData<User>()

    /**
     * The creation time is converted to a Long before multiplying by 1000, since seconds such as
     * 1,700,000,000 times 1000 overflow an Int. The stored value must be an Int or the cast
     * throws; when none is stored, 0 formats as the epoch start.
     */
    override fun initDataBindingView(dataBinding: UserCardBindingBase) {
        // 保存的时间以秒为单位
        dataBinding.nickname = getString(
            R.string.user_creation_time,
            ((SharedPreferencesUtil.getPreference(UserSession.timeKey(),
                0) as Int).toLong() * 1000).formatDateWithPattern("yyyy-MM-dd HH:mm")
        )
        // 用户信息
        dataBinding.user = userLiveData
        // 退出账号
        dataBinding.logoutClickListener = View.OnClickListener { onLogoutClick(it) }
        // The header opens the email screen and the edit button starts account deletion.
        dataBinding.headerClickListener = View.OnClickListener { onEmailClick(it) }
        dataBinding.editClickListener = View.OnClickListener { onDeleteAccountClick(it) }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setHasOptionsMenu(true)
    }

    /**
     * Reloads on every resume so changes made on the email or username screens show on return.
     */
    override fun onResume() {
        super.onResume()
        viewModel.loadUserInfo()
        easyViewModel.refreshConfig()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    private fun onLogoutClick(view: View) {
        trackClick()
        // Clears the session before refreshing config, so the refresh sees the logged-out state.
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
                if (result != null) {
                    showMessage(requireContext(), getString(R.string.user_info_get_success))
                    userLiveData.value = result
                }
            } else {
                // Code 201502006 sends the user to login; any other failure shows the returned
                // message.
                when (code) {
                    201502006 -> {
                        userViewModel.hideLoading()
                        navigate2(
                            UserCenterNavDirections.actionLogin()
                        )
                    }
                    else -> {
                        commonViewModel.showToast(message)
                    }
                }
            }
        }
        requireView().findViewById<ConstraintLayout>(R.id.sync).setOnClickListener { onSyncClick(it) }
        // Bytes become MB: 5,242,880 shows as 5.0 (two decimals), while the total is truncated to
        // whole MB.
        yunViewModel.backupSize.observeValueInFragment(this) { yun ->
            dataBinding.subtitle = getString(
                R.string.yun_space_with_total_space,
                (yun.size / 1024f / 1024f).roundFloat(2).toString(),
                (yun.maxSize / 1024f / 1024f).toInt()
                    .toString()
            )
        }
    }

    private fun onEmailClick(view: View) {
        trackClick()


        userLiveData.value?.also {
            navigate2(UserCenterNavDirections.actionEmail(it.email,
                it.password == 1))
        }
    }

    /*
    * 注销账号
    * */
    private fun onDeleteAccountClick(view: View) {
        trackClick()
        showConfirmDialog("是否确认注销账号？确认注销后我们将在一段时间内清除你的相关数据。",
            {
                trackClick()
                val data = userViewModel.resultMessage
                // On success this follows the same steps as logout.
                data.observe(viewLifecycleOwner) {
                    if (it.isSuccess) {
                        UserSession.logout()
                        userViewModel.hideLoading()
                        easyViewModel.refreshConfig()
                        findNavController().popBackStack()
                    } else {
                        commonViewModel.showTip("注销失败，请稍后重试")
                    }
                }


            },
            {})
    }

    private fun onUsernameClick(view: View) {
        trackClick()
        userLiveData.value?.also {
            navigate2(UserCenterNavDirections.actionUsername(it.username))
        }
    }

    private fun onSyncClick(view: View) {
        trackClick()
        val noteViewModel = syncViewModel
        noteViewModel.syncNotes(true)
    }
}
