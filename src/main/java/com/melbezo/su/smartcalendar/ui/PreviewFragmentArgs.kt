/*
 * Rebuilds the preview destination's required Backup argument from a navigation Bundle, throwing
 * when the argument is missing, null or of an unsupported kind.
 */
package com.melbezo.su.smartcalendar.ui

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.NavArgs
import com.melbezo.su.smartcalendar.bean.Backup
import java.io.Serializable

data class PreviewFragmentArgs(
    val backup:Backup
) : NavArgs {
    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle):PreviewFragmentArgs{
            // The class loader is set before reading so that a Parcelable or Serializable Backup
            // can be unmarshalled with the app's own classes.
            bundle.classLoader = PreviewFragmentArgs::class.java.classLoader
            if (!bundle.containsKey("backup")) {
                throw IllegalArgumentException("Required argument \"backup\" is missing and does not have an android:defaultValue")
            }
            if (Parcelable::class.java.isAssignableFrom(Backup::class.java)||Serializable::class.java.isAssignableFrom(Backup::class.java)){
                // A key that is present but holds null passes the containsKey check and is
                // rejected here instead.
                return PreviewFragmentArgs(bundle["backup"] as Backup?
                        ?:throw IllegalArgumentException("Argument \"backup\" is marked as non-null but was passed a null value."))
            }else{
                throw UnsupportedOperationException(Backup::class.java.name+" must implement Parcelable or Serializable or must be an Enum.")
            }
        }
    }
}
