/*
 * Serializable holder that pairs backup content text with a source tag, which defaults to "cos".
 */
package com.melbezo.su.smartcalendar.bean

import java.io.Serializable

data class BackupData(val content: String, val from: String = "cos") : Serializable
