/*
 * Decides whether a legacy "mysmart.db" database is still present and needs upgrading. A negative
 * answer is cached in the "need_upgrade" preference, so the file checks stop once no old database
 * is found or clearUpgradeFlag is called.
 */
package app.permission

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import com.melbezo.su.smartcalendar.database.DbHelper
import com.melbezo.su.smartcalendar.tools.SharedPreferencesUtil

class DatabaseUpgrader {

	companion object {

		fun needsUpgrade(context: Context): Boolean {
			val needUpgrade = SharedPreferencesUtil.getPreference(
				"need_upgrade",
				true
			) as Boolean
			// The flag defaults to true, so the first call always checks for the old database.
			if (!needUpgrade) return false

			if (hasOldDatabase(context)) return true

			// No old database was found, so the flag is cleared and later calls return false
			// immediately.
			SharedPreferencesUtil.putPreference("need_upgrade", false)
			return false
		}

		fun hasOldDatabase(context: Context): Boolean {
			// Checks the names in databaseList first, then checks whether the file exists at
			// getDatabasePath.
			context.databaseList().forEach { dbName ->
				if (dbName == "mysmart.db") return true
			}

			val dbPath = context.getDatabasePath("mysmart.db")
			if (dbPath.exists()) return true

			return false
		}

		fun openOldDatabase(context: Context): SQLiteDatabase? {
			val helper = DbHelper.getInstance()
			// Returns DbHelper's shared readable database rather than opening "mysmart.db" by
			// path; the result is null only if that database is not open.
			val readableDatabase = helper.readableDatabase
			if (readableDatabase.isOpen) return readableDatabase

			return null
		}

		fun clearUpgradeFlag() {
			SharedPreferencesUtil.putPreference("need_upgrade", false)
		}
	}
}
