package com.melbezo.su.smartcalendar.bean

import com.google.gson.annotations.Expose

class UploadFile(fileName: String, type: String, noteId: String, data: String) {
    @Expose
    private var size: Int = 0

    @Expose
    private var name: String = ""

    @Expose
    val filename: String = fileName

    @Expose
    val type: String = type

    @Expose
    val noteId: String = noteId

    /**
     * serialize = true is already the Gson default, so data is exposed like the other fields.
     */
    @Expose(serialize = true)
    val data: String = data
}
