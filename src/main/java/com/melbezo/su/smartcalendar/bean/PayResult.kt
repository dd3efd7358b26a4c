/*
 * Holds a payment's data string and order string, which are fixed at construction because both
 * setters are private; equality and hashing compare both strings, and toString prints both.
 */
package com.melbezo.su.smartcalendar.bean

class PayResult(data: String, order: String) {
    var data: String = data
        private set

    var order: String = order
        private set

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is PayResult) return false

        if (data != other.data) return false
        if (order != other.order) return false

        return true
    }

    override fun hashCode(): Int {
        var result = data.hashCode()
        result = 31 * result + order.hashCode()
        return result
    }

    override fun toString(): String {
        return "PayResult(data=$data, order=$order)"
    }
}
