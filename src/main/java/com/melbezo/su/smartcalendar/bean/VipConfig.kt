/*
 * Carries VIP purchase options and the user's VIP state: a buy permission with a refusal message,
 * login and VIP flags, an int per plan (week, month, half year, year, forever), a week-plan buy
 * switch, an old-user message and an expiry time. The setters are private, so code outside the
 * class can read these values but not change them. Equality, hashing and the text form all cover
 * the same twelve fields.
 */
package com.melbezo.su.smartcalendar.bean

class VipConfig {
    /**
     * can_buy and not_buy_message have no public getter and show up only through equals, hashCode
     * and toString.
     */
    private var can_buy: Boolean = false
    private var not_buy_message: String = ""
    var is_login: Boolean = false
        private set
    var week_vip: Int = 0
        private set

    var can_buy_week_vip: Boolean = false
        private set

    var month_vip: Int = 0
        private set
    var half_year_vip: Int = 0
        private set
    var year_vip: Int = 0
        private set
    var forever_vip: Int = 0
        private set

    /*
    * 老用户或者非新用户的提示消息
    * */
    var old_user_message: String = ""
        private set

    /*
    * 是否为 vip
    * */
    var is_vip: Boolean = false
        private set

    /**
     * vip 过期时间
     */
    var vip_time: Long = 0L
        private set

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is VipConfig) return false

        // This must stay in step with hashCode, because a field compared here but left out there,
        // or the reverse, breaks hash-based collections.
        if (can_buy != other.can_buy) return false
        if (not_buy_message != other.not_buy_message) return false
        if (is_login != other.is_login) return false
        if (week_vip != other.week_vip) return false
        if (can_buy_week_vip != other.can_buy_week_vip) return false
        if (month_vip != other.month_vip) return false
        if (half_year_vip != other.half_year_vip) return false
        if (year_vip != other.year_vip) return false
        if (forever_vip != other.forever_vip) return false
        if (old_user_message != other.old_user_message) return false
        if (is_vip != other.is_vip) return false
        if (vip_time != other.vip_time) return false

        return true
    }

    /**
     * Folds the fields in declaration order with the 31 multiplier; strings add their own hash,
     * and vip_time goes through Long.hashCode, which mixes its high and low 32 bits.
     */
    override fun hashCode(): Int {
        var result = if (can_buy) 1 else 0
        result = 31 * result + not_buy_message.hashCode()
        result = 31 * result + (if (is_login) 1 else 0)
        result = 31 * result + week_vip
        result = 31 * result + (if (can_buy_week_vip) 1 else 0)
        result = 31 * result + month_vip
        result = 31 * result + half_year_vip
        result = 31 * result + year_vip
        result = 31 * result + forever_vip
        result = 31 * result + old_user_message.hashCode()
        result = 31 * result + (if (is_vip) 1 else 0)
        result = 31 * result + vip_time.hashCode()
        return result
    }

    override fun toString(): String {
        return "VipConfig(can_buy=$can_buy, not_buy_message=$not_buy_message, is_login=$is_login, week_vip=$week_vip, can_buy_week_vip=$can_buy_week_vip, month_vip=$month_vip, half_year_vip=$half_year_vip, year_vip=$year_vip, forever_vip=$forever_vip, old_user_message=$old_user_message, is_vip=$is_vip, vip_time=$vip_time)"
    }


}
