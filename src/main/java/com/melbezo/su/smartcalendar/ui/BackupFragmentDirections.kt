/*
 * Builds the navigation request that moves from the backup screen to the preview screen and
 * carries one Backup. Callers get it only through actionToPreview. The navigation component then
 * reads getActionId to pick the destination action and getArguments for the Bundle, where the
 * Backup sits under the "backup" key.
 */
package com.melbezo.su.smartcalendar.ui

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.NavDirections
import com.melbezo.su.smartcalendar.R
import com.melbezo.su.smartcalendar.bean.Backup
import java.io.Serializable

class BackupFragmentDirections private constructor() {
  private data class NavBackupToPreviewAction(
    val backup: Backup
  ) : NavDirections {
    override fun getActionId(): Int = R.id.action_nav_backup_to_nav_preview

    override fun getArguments(): Bundle {
        val result = Bundle()
        // The type check runs on every call. Parcelable is tried before Serializable, so a Backup
        // implementing both is stored as Parcelable. If it implements neither, every navigation
        // through this action fails with UnsupportedOperationException.
        if (Parcelable::class.java.isAssignableFrom(Backup::class.java)) {
          result.putParcelable("backup", this.backup as Parcelable)} else
            if (Serializable::class.java.isAssignableFrom(Backup::class.java)) {
              result.putSerializable("backup", this.backup as Serializable)} else
                {
                  throw UnsupportedOperationException(Backup::class.java.name + " must implement Parcelable or Serializable or must be an Enum.")
                }

        return result
      }

    override fun toString(): String = "ActionNavBackupToNavPreview(backup=$backup)"
  }

  companion object {
    fun actionToPreview(backup: Backup): NavDirections = NavBackupToPreviewAction(backup)
  }
}
