/*
 * Holds an app id and a path with value equality: two instances are equal exactly when both
 * strings match. hashCode combines the same two fields, so it stays consistent with equals.
 */
package com.melbezo.su.smartcalendar.bean

class AdInfoBean(
    private var appId: String,
    private var path: String
) {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is AdInfoBean) return false

        if (appId != other.appId) return false
        if (path != other.path) return false

        return true
    }

    override fun hashCode(): Int {
        var result = appId.hashCode()
        result = 31 * result + path.hashCode()
        return result
    }

    override fun toString(): String {
        return "AdInfoBean(appId=$appId, path=$path)"
    }


}
