/*
 * Immutable ad record holding an id, platform, image string and nested AdInfoBean details.
 */
package com.melbezo.su.smartcalendar.bean

data class AdBean(val id: Int, val platform: String, val image: String, val info: AdInfoBean)
