/*
 * Immutable payment settings: a purchase flag, its refusal message, and price strings for three
 * tiers.
 */
package com.melbezo.su.smartcalendar.bean

/**
 * Each tier (15, 30, 50) has an origin and a money value, both kept as strings.
 */
data class PayConfig(val can_buy:Boolean,
                val not_buy_message: String,
                val origin_15: String,
                val money_15: String,
                val origin_30: String,
                val money_30: String,
                val origin_50: String,
                val money_50: String)
