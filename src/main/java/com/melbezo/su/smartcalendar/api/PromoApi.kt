/*
 * Fetches the promotion campaigns as a list inside the common answer envelope.
 */
package com.melbezo.su.smartcalendar.api

import com.melbezo.su.smartcalendar.promo.PromoCampaign
import retrofit2.Call
import retrofit2.http.GET

/**
 * 营销投放接口（广告域名）
 */
interface PromoApi {

    @GET("Promo/campaigns")
    fun fetchCampaigns(): Call<BaseResource<List<PromoCampaign>>>
}
