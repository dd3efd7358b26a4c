/*
 * Holds a used size and a maximum size as longs that start at zero and can only change inside the
 * class; equality, hashing and the text form all compare or print both fields together.
 */
package com.melbezo.su.smartcalendar.bean

class BackupSize {
    var size = 0L
        private set

    var maxSize = 0L
        private set

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is BackupSize) return false

        if (size != other.size) return false
        if (maxSize != other.maxSize) return false

        return true
    }

    override fun hashCode(): Int {
        var result = size.hashCode()
        result = 31 * result + maxSize.hashCode()
        return result
    }

    override fun toString(): String {
        return "BackupSize(size=$size, maxSize=$maxSize)"
    }
}
