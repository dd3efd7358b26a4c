/*
 * Downloads an APK from the given URL with the system DownloadManager into a fixed file in the
 * external cache, and starts the package installer when the completion broadcast reports success.
 * startDownload has to run first: it sets downloadId and registers completeReceiver, which looks
 * up that id.
 */
package com.melbezo.su.smartcalendar.helper

import android.app.DownloadManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.Uri
import android.os.Build
import androidx.core.content.FileProvider
import app.util2.logError
import com.melbezo.su.smartcalendar.R
import java.io.File

class DownloadHelper(
    private val context: Context,
    private val downLoadUrl: String
) {

    private val downloadManager by lazy {
        context.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager
    }
    /**
     * Stays -1 until enqueue. The receiver always queries this id, not the id carried in the
     * broadcast intent.
     */
    private var downloadId = -1L
    /**
     * Built lazily once per instance, so a later startDownload reuses the same request object with
     * a new destination.
     */
    private val downloadRequest by lazy {
        DownloadManager.Request(Uri.parse(downLoadUrl)).apply {
            setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE)
            setTitle(context.getString(R.string.download_title))
            setDescription(context.getString(R.string.download_description))
        }
    }

    fun startDownload() {
        val file = File(context.externalCacheDir, "ixdatro.apk")
        try {
            // Removes a file left by an earlier run. A failure is only logged, and the download
            // still starts.
            if (file.exists()) file.delete()
        } catch (e: Exception) {
            context.logError(e)
        }
        downloadRequest.setDestinationUri(Uri.fromFile(file))
        downloadId = downloadManager.enqueue(downloadRequest)
        context.registerReceiver(completeReceiver, IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE))
    }

    private val completeReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            val query = DownloadManager.Query().setFilterById(downloadId)
            val cursor = downloadManager.query(query)
            // Installs only when the first matching row has STATUS_SUCCESSFUL. A failed or missing
            // download does nothing.
            if (cursor.moveToFirst() && cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS)) == DownloadManager.STATUS_SUCCESSFUL) {
                installApk()
                cursor.close()
            }
            cursor.close()
        }
    }

    fun installApk() {
        val intent = Intent(Intent.ACTION_VIEW)
        // NEW_TASK is needed to start an activity from a context that may not be an Activity.
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            val apkFile = File(context.externalCacheDir, "ixdatro.apk")
            val uri = FileProvider.getUriForFile(context, context.packageName + ".fileprovider", apkFile)
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            intent.setDataAndType(uri, "application/vnd.android.package-archive")
        } else {
            intent.setDataAndType(Uri.fromFile(File(context.externalCacheDir, "ixdatro.apk")), "application/vnd.android.package-archive")
        }
        context.startActivity(intent)
    }
}
