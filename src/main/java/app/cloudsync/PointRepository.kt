/*
 * Wraps PointApi payment and VIP calls, each with its own delivery style. createPayment returns a
 * new LiveData from toLiveData. queryOrder returns the executeOrNull result directly, which may be
 * null. fetchVipConfig binds the call to a LiveData the caller supplies, via bindToLiveData.
 */
package app.cloudsync

import androidx.lifecycle.MutableLiveData
import com.melbezo.su.smartcalendar.api.BaseResource
import com.melbezo.su.smartcalendar.api.PointApi
import com.melbezo.su.smartcalendar.bean.PayResult
import com.melbezo.su.smartcalendar.bean.VipConfig
import com.melbezo.su.smartcalendar.network.RetrofitUtils
import com.melbezo.su.smartcalendar.network.bindToLiveData
import com.melbezo.su.smartcalendar.network.executeOrNull
import com.melbezo.su.smartcalendar.network.toLiveData

class PointRepository {

    private val pointApi = RetrofitUtils.getRetrofit().create(PointApi::class.java)

    fun createPayment(type: String) : MutableLiveData<BaseResource<PayResult>> {
        val call = pointApi.createPayOrder(type)
        return call.toLiveData()
    }

    fun queryOrder(order: String): BaseResource<String>? {
        val call = pointApi.checkPayOrder(order)
        return call.executeOrNull()
    }

    /**
     * The caller creates and owns the data instance that the VIP config result is bound to.
     */
    fun fetchVipConfig(data: MutableLiveData<BaseResource<VipConfig>>): MutableLiveData<BaseResource<VipConfig>> {
        val call = pointApi.getVipConfig()
        return call.bindToLiveData(data)
    }
}
