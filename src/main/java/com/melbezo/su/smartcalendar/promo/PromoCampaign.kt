package com.melbezo.su.smartcalendar.promo

/**
 * Promo campaign that launches the configured mini program.
 */
data class PromoCampaign(
    val targetKey: String? = null,
    val ratio: Double? = null,
    val converted: Boolean? = null,

    // Mini program identification
    val userName: String? = null,
    val miniprogramType: String? = null,

    val path: String? = null,

    // Route opened in the mini program
    val launchPath: String? = null,

    // Creatives
    val creatives: List<PromoCreative>? = null,
) {
    /** Whether the campaign can be shown and launched */
    val usable: Boolean
        get() = converted != true &&
                (ratio ?: 0.0) > 0.0 &&
                !userName.isNullOrBlank() &&
                !launchPath.isNullOrBlank() &&
                !creatives.isNullOrEmpty()
}
