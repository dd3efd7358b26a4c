/*
 * Forwards order, payment and VIP-config calls to PointRepository. The repository fills
 * vipConfigData, and vipConfigLiveData maps each resource to its data, so observers of it see the
 * result after fetchVipConfig runs.
 */
package com.melbezo.su.smartcalendar.viewmodels

import android.app.Application

import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.map

import com.melbezo.su.smartcalendar.api.BaseResource
import com.melbezo.su.smartcalendar.bean.VipConfig

import app.cloudsync.PointRepository

class PointViewModel(application: Application) :
    AndroidViewModel(application) {
    val pointRepository: PointRepository by lazy { PointRepository() }


    /**
     * Passes the string to queryOrder and returns whatever that call returns.
     */
    fun createOrder(order: String) = pointRepository.queryOrder(order)

    fun pay(type: String) = pointRepository.createPayment(type)


    val vipConfigData: MutableLiveData<BaseResource<VipConfig>> = MutableLiveData()
    val vipConfigLiveData =
        vipConfigData.map { baseResource ->
            baseResource.getData()
        }
    /**
     * Hands over the same shared holder on every call, so repeated fetches update the same
     * observers.
     */
    fun fetchVipConfig(): MutableLiveData<BaseResource<VipConfig>> {
        return pointRepository.fetchVipConfig(vipConfigData)
    }
}
