/*
 * Wraps two Retrofit services built from the shared RetrofitUtils instance. fetchAppConfig returns
 * the result of executeOrNull directly, so callers must handle null. postLog instead hands back a
 * MutableLiveData produced by toLiveData for the upload call.
 */
package app.cloudsync

import androidx.lifecycle.MutableLiveData
import com.melbezo.su.smartcalendar.api.BaseResource
import com.melbezo.su.smartcalendar.api.CommonApi
import com.melbezo.su.smartcalendar.api.LogApi
import com.melbezo.su.smartcalendar.bean.AppConfig
import com.melbezo.su.smartcalendar.network.RetrofitUtils
import com.melbezo.su.smartcalendar.network.executeOrNull
import com.melbezo.su.smartcalendar.network.toLiveData

class CommonRepository {

    private val commonApi = RetrofitUtils.getRetrofit().create(CommonApi::class.java)
    private val logApi = RetrofitUtils.getRetrofit().create(LogApi::class.java)

    fun fetchAppConfig(): BaseResource<AppConfig>? {
        // Passes the current time in milliseconds, so each request carries a different argument
        // value.
        val call = commonApi.fetchConfig(System.currentTimeMillis())
        return call.executeOrNull()
    }

    fun postLog(type: String, msg: String, extra: String = ""): MutableLiveData<BaseResource<String>> {
        val call = logApi.uploadLog(type, msg, extra)
        return call.toLiveData()
    }
}
