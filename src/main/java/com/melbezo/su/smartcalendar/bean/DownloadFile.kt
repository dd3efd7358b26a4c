package com.melbezo.su.smartcalendar.bean

/**
 * A file fetched from the cloud; content is the stored text (a backup's JSON or an image data URL).
 */
class DownloadFile(val content: String)
