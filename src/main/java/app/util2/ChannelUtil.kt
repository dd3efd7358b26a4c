/*
 * Reads one string from the application's manifest meta-data through PackageManager; a missing
 * key, or no meta-data at all, ends in an IllegalStateException.
 */
package app.util2

import android.content.Context
import android.content.pm.PackageManager

object ChannelUtil {
    /**
     * A value of the application's meta-data in the manifest, such as the release channel. Throws
     * when the key is missing.
     */
    fun getAndroidManifestMetaData(context: Context, key: String): String {
        val info = context.packageManager.getApplicationInfo(context.packageName, PackageManager.GET_META_DATA)
        return info.metaData?.getString(key) ?: throw IllegalStateException("no meta-data $key")
    }
}
