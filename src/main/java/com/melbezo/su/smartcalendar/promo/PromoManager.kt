/*
 * pick fetches the campaign list on the IO dispatcher every time, stores it in drawn and rolls
 * once. pickFallback reuses that last list without fetching, so it gives null until a pick has
 * run. A chosen campaign then goes through pickCreative, and the pair is reported by its targetKey
 * and creative id.
 */
package com.melbezo.su.smartcalendar.promo

import app.cloudsync.CommonRepository
import com.melbezo.su.smartcalendar.api.PromoApi
import com.melbezo.su.smartcalendar.network.RetrofitUtils
import com.melbezo.su.smartcalendar.network.executeOrNull
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlin.random.Random

/**
 * Draws the own promo campaigns for an ad slot (AdView) from the list the ad host serves; only
 * usable campaigns take part, and an unreachable host gives none, so the slot goes to the GDT
 * banner. Clicks and impressions are reported to the log API per campaign and creative.
 */
object PromoManager {
    /**
     * Both are made on first use, so the ad client is built only when a promo is first asked for.
     */
    private val repository: CommonRepository by lazy { CommonRepository() }
    private val promoApi: PromoApi by lazy { RetrofitUtils.getAdRetrofit().create(PromoApi::class.java) }

    /** The usable campaigns the last draw fetched; the banner's fallback picks among them. */
    @Volatile
    private var drawn: List<PromoCampaign> = emptyList()

    private suspend fun campaigns(): List<PromoCampaign> = withContext(Dispatchers.IO) {
        // A null response or missing data becomes an empty list, and pick then gives null.
        promoApi.fetchCampaigns().executeOrNull()?.data.orEmpty().filter { it.usable }
    }

    /** The campaign whose share of the ratios [roll] falls in; null past the last one. */
    private fun draw(list: List<PromoCampaign>, roll: Double): PromoCampaign? {
        // Subtracts each ratio from the roll and stops where it drops below zero. E.g. ratios 0.2
        // and 0.3 with roll 0.35: 0.35−0.2=0.15, then 0.15−0.3=−0.15, so the second campaign wins;
        // roll 0.6 passes both and gives null.
        var left = roll
        for (campaign in list) {
            // A missing ratio counts as 0, so that campaign can never win.
            left -= campaign.ratio ?: 0.0
            if (left < 0) return campaign
        }
        return null
    }

    /**
     * The dice for one slot: each campaign wins with its ratio (e.g. 0.2 = one slot in five); what
     * the ratios leave over goes to the banner and gives null.
     */
    suspend fun pick(): PromoCampaign? {
        // drawn is replaced even when the fetch gives nothing, so a fallback after a failed fetch
        // gives null.
        drawn = campaigns()
        return draw(drawn, Random.nextDouble())
    }

    /** When the banner has no ad: any campaign of the draw, weighted by its ratio; null when none. */
    fun pickFallback(): PromoCampaign? {
        // Reads drawn once, so a pick running at the same time cannot change the list between the
        // sum and the walk.
        val list = drawn
        // Scaling the roll by the ratio sum makes some campaign always win when the sum is above
        // zero, e.g. ratios 0.2 and 0.3 give a roll below 0.5.
        return draw(list, Random.nextDouble() * list.sumOf { it.ratio ?: 0.0 })
    }

    /** One creative of [campaign], weighted by effectiveWeight; null when it has none. */
    fun pickCreative(campaign: PromoCampaign): PromoCreative? {
        val creatives = campaign.creatives.orEmpty()
        if (creatives.isEmpty()) return null
        // The roll falls below the total weight, e.g. weights 1 and 3 give rolls 0 to 3: roll 0
        // picks the first creative, and 1 to 3 pick the second.
        var roll = Random.nextInt(creatives.sumOf { it.effectiveWeight })
        for (creative in creatives) {
            roll -= creative.effectiveWeight
            if (roll < 0) return creative
        }
        return creatives.last()
    }

    fun reportClick(campaign: PromoCampaign, creative: PromoCreative) {
        // E.g. targetKey "spring" with creative id 12 is logged as "spring/12".
        repository.postLog("app_promo", "click", "${campaign.targetKey}/${creative.id}")
    }

    fun reportImpression(campaign: PromoCampaign, creative: PromoCreative) {
        repository.postLog("app_promo", "impression", "${campaign.targetKey}/${creative.id}")
    }
}
