package com.melbezo.su.smartcalendar.bean

import com.google.gson.annotations.Expose

class UploadFile(fileName: String, type: String, noteId: String, data: String) {
    @Expose
    var size: Int = 0

    @Expose
    var name: String = ""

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

    /**
     * The old layer's form (BackupController, DataSyncAction): a remote path and the text to upload.
     */
    constructor(name: String, data: String) : this("", "", "", data) {
        this.name = name
    }
}
