/*
 * Wraps one private count that only getCount exposes; equality, the hash and the text form all
 * depend on that count alone.
 */
package com.melbezo.su.smartcalendar.bean

class SyncInfo {
    private var count: Int = 0
    override fun toString(): String {
        return "SyncInfo(count=$count)"
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is SyncInfo) return false
        return count == other.count
    }

    override fun hashCode(): Int {
        return count
    }

    fun getCount(): Int {
        return count
    }
}
