package com.melbezo.su.smartcalendar.promo

/**
 * One creative of a promo campaign.
 */
data class PromoCreative(
    val id: String? = null,
    val imageUrl: String? = null,
    val width: Int? = null,
    val height: Int? = null,
    // Weight; null or <= 0 counts as 1
    val weight: Int? = null,
) {
    /**
     * This keeps a creative with no weight in the draw, and the weight total is never zero.
     */
    val effectiveWeight: Int
        get() = weight?.takeIf { it > 0 } ?: 1
}
