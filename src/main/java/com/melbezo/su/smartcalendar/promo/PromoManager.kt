package com.melbezo.su.smartcalendar.promo

import app.cloudsync.CommonRepository
import kotlin.random.Random

/**
 * The own promo campaigns of an ad slot (AdView). No campaign reaches this build: the remote config
 * (bean/AppConfig, OnlineConfig) carries none and no API serves them, so every slot goes to the GDT
 * banner. Clicks and impressions of a shown campaign are reported to the log API per creative.
 */
object PromoManager {
    private val repository: CommonRepository by lazy { CommonRepository() }

    /** The own campaign for one slot: none arrives in this build, so the slot goes to the banner. */
    fun pick(): PromoCampaign? = null

    /** The own campaign when the banner has no ad: none arrives in this build. */
    fun pickFallback(): PromoCampaign? = null

    /** One creative of [campaign], weighted by effectiveWeight; null when it has none. */
    fun pickCreative(campaign: PromoCampaign): PromoCreative? {
        val creatives = campaign.creatives.orEmpty()
        if (creatives.isEmpty()) return null
        var roll = Random.nextInt(creatives.sumOf { it.effectiveWeight })
        for (creative in creatives) {
            roll -= creative.effectiveWeight
            if (roll < 0) return creative
        }
        return creatives.last()
    }

    fun reportClick(campaign: PromoCampaign, creative: PromoCreative) {
        repository.postLog("app_promo", "click", "${campaign.targetKey}/${creative.id}")
    }

    fun reportImpression(campaign: PromoCampaign, creative: PromoCreative) {
        repository.postLog("app_promo", "impression", "${campaign.targetKey}/${creative.id}")
    }
}
