/*
 * Maps account actions onto UserApi calls and returns LiveData for the UI to observe. Most methods
 * create a new LiveData with toLiveData. The two login methods and getCurrentUser instead take the
 * caller's LiveData and bind the call to it. Passwords in change and reset requests are first
 * passed through encodePassword and then lowercased.
 */
package app.cloudsync

import androidx.lifecycle.MutableLiveData
import com.melbezo.su.smartcalendar.api.BaseResource
import com.melbezo.su.smartcalendar.api.UserApi
import com.melbezo.su.smartcalendar.bean.User
import com.melbezo.su.smartcalendar.network.RetrofitUtils
import com.melbezo.su.smartcalendar.network.bindToLiveData
import com.melbezo.su.smartcalendar.network.toLiveData
import com.melbezo.su.smartcalendar.tools.encodePassword
import java.util.Locale

/**
 * 用户数据仓库
 * 用于处理用户账户、密码修改、验证码发送、信息修改等
 * */
class UserRepository {

    private var userApi: UserApi = RetrofitUtils.getRetrofit().create(UserApi::class.java)

    /**
     * 注册
     */
    fun register(username: String, email: String, password: String, channel: String): MutableLiveData<BaseResource<User>> {
        // UserApi takes email before username and channel before password, so the arguments are
        // reordered here. The password is passed as given, without encodePassword.
        return userApi.registerAccount(email, username, channel, password).toLiveData()
    }

    /**
     * qq注册
     */
    fun registerWithOpenId(email: String, username: String, password: String, channel: String,
                           regtype: String, openid: String, img: String): MutableLiveData<BaseResource<User>> {
        return userApi.registerOtherAccount(email, username, channel, password, openid, img, regtype)
            .toLiveData()
    }

    /**
     * 邮箱登录
     */
    fun loginWithEmail(email: String, password: String,
                       liveData: MutableLiveData<BaseResource<User>>): MutableLiveData<BaseResource<User>> {
        // The caller supplies the LiveData, which is handed to bindToLiveData. The password is
        // sent as given, unlike in the reset and change requests below.
        return userApi.loginApp(email, password).bindToLiveData(liveData)
    }

    /**
     * qq等第三方登录
     */
    fun loginWithQq(openID: String, liveData: MutableLiveData<BaseResource<User>>): MutableLiveData<BaseResource<User>> {
        // The login type is fixed to "qq" whatever provider issued openID.
        return userApi.loginOther(openID, "qq").bindToLiveData(liveData)
    }

    /**
     * 获取当前用户
     */
    fun getCurrentUser(liveData: MutableLiveData<BaseResource<User>>): MutableLiveData<BaseResource<User>> {
        return userApi.getUserInfo().bindToLiveData(liveData)
    }

    /**
     * 获取用户
     * 根据用户名
     * */
    fun getUserByName(name: String): MutableLiveData<BaseResource<User>> {
        return userApi.checkUsername(name).toLiveData()
    }

    /**
     * 注销当前账号（User/deleteUser）
     */
    fun getServerVersion(): MutableLiveData<BaseResource<String>> {
        return userApi.deleteUser().toLiveData()
    }

    /**
     * 修改密码
     */
    fun resetPassword(email: String, code: String, newPassword: String): MutableLiveData<BaseResource<String>> {
        val map = HashMap<String, String>()
        map["email"] = email
        // Locale.ROOT keeps the lowercasing independent of the device locale, for example the
        // Turkish dotted i.
        map["newpassword"] = newPassword.encodePassword().lowercase(Locale.ROOT)
        map["code"] = code
        return userApi.resetPassword(map).toLiveData()
    }

    /**
     * 改变密码
     */
    fun changePassword(email: String, oldPassword: String, newPassword: String): MutableLiveData<BaseResource<String>> {
        val map = HashMap<String, String>()
        map["email"] = email
        // An empty old password leaves out the "password" key entirely rather than sending an
        // encoded empty string.
        if (oldPassword.isNotEmpty()) {
            map["password"] = oldPassword.encodePassword().lowercase(Locale.ROOT)
        }
        map["newpassword"] = newPassword.encodePassword().lowercase(Locale.ROOT)
        return userApi.changePassword(map).toLiveData()
    }

    /**
     * 更新用户资料
     */
    fun updateProfile(data: HashMap<String, String>): MutableLiveData<BaseResource<String>> {
        // The caller's map is forwarded unchanged as the request body for reportAndroidInfo.
        return userApi.reportAndroidInfo(data).toLiveData()
    }

    /**
     * 发送验证码
     */
    fun sendVerificationCode(email: String): MutableLiveData<BaseResource<String>> {
        return userApi.findPassword(email).toLiveData()
    }
}
