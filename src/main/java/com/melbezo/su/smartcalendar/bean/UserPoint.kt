/*
 * Holds a point total and three booleans, all private with no accessors here; equality, hashing
 * and the text form each cover all four fields.
 */
package com.melbezo.su.smartcalendar.bean

class UserPoint {
    private var point: Int = 0
    private var can_ad_reward = false
    private var can_tt_reward = false
    private var success = false
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is UserPoint) return false
        if (point != other.point) return false
        if (can_ad_reward != other.can_ad_reward) return false
        if (can_tt_reward != other.can_tt_reward) return false
        if (success != other.success) return false
        return true
    }

    override fun hashCode(): Int {
        // Uses the 31-multiplier hash, and each boolean adds 1 or 0; e.g. point 5 with only
        // success true gives 5, 155, 4805, then 31*4805+1 = 148956.
        var result = point
        result = 31 * result + (if (can_ad_reward) 1 else 0)
        result = 31 * result + (if (can_tt_reward) 1 else 0)
        result = 31 * result + (if (success) 1 else 0)
        return result
    }

    override fun toString(): String {
        return "point $point can_ad_reward $can_ad_reward can_tt_reward $can_tt_reward success $success"
    }
}
