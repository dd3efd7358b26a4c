/*
 * Context extension helpers for unit conversion, toasts, vibration, permissions, the keyboard,
 * locale, picker dialogs, and choosing a JPEG quality from an image's size. Each is a standalone
 * call with no shared state; only vibrate depends on the app-wide MyApplication setting.
 */
package app.util2

import android.app.Activity
import android.app.DatePickerDialog
import android.app.TimePickerDialog
import android.content.Context
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.VibrationEffect
import android.os.Vibrator
import android.provider.OpenableColumns
import android.util.TypedValue
import android.view.inputmethod.InputMethodManager
import android.widget.DatePicker
import android.widget.TimePicker
import android.widget.Toast
import androidx.annotation.ColorRes
import androidx.core.content.ContextCompat
import androidx.core.os.ConfigurationCompat
import com.melbezo.su.smartcalendar.app.MyApplication
import java.util.Calendar
import java.util.Locale

fun Context.spToPx(v: Float): Float {
    // Also applies the user's font scale, so the result can differ from dpToPx for the same value.
    return TypedValue.applyDimension(
        TypedValue.COMPLEX_UNIT_SP, v, resources.displayMetrics
    )
}

fun Context.dpToPx(v: Float): Float {
    // With display density 2.0, 16 dp becomes 32 px.
    return TypedValue.applyDimension(
        TypedValue.COMPLEX_UNIT_DIP, v, resources.displayMetrics
    )
}

fun Context.getColorValue(@ColorRes id: Int): Int {
    return ContextCompat.getColor(this, id)
}

fun Context.showToast(str: String, time: Int = Toast.LENGTH_SHORT) {
    Toast.makeText(this, str, time).show()
}

fun Context.vibrate(time: Long = 50) {
    try {
        val globalVar = MyApplication.getInstance()
        // Does nothing when the user has turned vibration off in the app.
        if (!globalVar.isOpenVibrate()) return

        val vi = this.getSystemService(Context.VIBRATOR_SERVICE) as Vibrator
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Amplitude 100 on the 1 to 255 scale; older APIs accept only a duration.
            vi.vibrate(VibrationEffect.createOneShot(time, 100))
        } else {
            @Suppress("DEPRECATION")
            vi.vibrate(time)
        }
    } catch (e: Exception) {

    }
}

fun Context.hasPermission(permission: String): Boolean {
    return ContextCompat.checkSelfPermission(
        this,
        permission
    ) == PackageManager.PERMISSION_GRANTED
}

/**
 * Closes the soft keyboard of the activity this context is; other contexts have no window.
 */
fun Context.hideKeyboard() {
    val activity = this as? Activity ?: return
    val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
    imm.hideSoftInputFromWindow(activity.window.decorView.windowToken, 0)
}

fun Context.currentLocale(): Locale {
    // The first entry of the configuration's locale list, which is the user's top preference.
    return ConfigurationCompat.getLocales(resources.configuration)[0]
}

fun Context.jpegQualityFor(img: Uri): Int {
    return try {
        // The size comes in bytes from the OpenableColumns.SIZE column of the first row.
        val cursor = contentResolver.query(img, null, null, null, null)

        cursor?.use {
            it.moveToFirst()
            val idx = it.getColumnIndex(OpenableColumns.SIZE)
            val size = it.getLong(idx)
            // Larger files get lower quality: a 5,000,000-byte image passes only the 4194304 check
            // and gets 85. These returns leave the whole function, and use still closes the
            // cursor.
            if (size > 12582912) return 75
            if (size > 8388608) return 80
            if (size > 4194304) return 85
            if (size > 2097152) return 90
        }
        // Also reached when the query returns no cursor or the size is 2097152 bytes or less.
        return 100
    } catch (e: Exception) {
        // Any query or read error falls back to full quality.
        100
    }
}

fun Context.logError(e: Throwable) {
    // Errors are not reported anywhere.
}

fun Context.createDatePicker(
    cal: Calendar,
    callback: (year: Int, month: Int, day: Int) -> Unit
): DatePickerDialog {
    // The month passed in is Calendar's zero-based value, and the callback also receives a
    // zero-based month.
    return DatePickerDialog(
        this,
        { datePicker: DatePicker, year: Int, month: Int, day: Int ->
            callback(year, month, day)
        },
        cal.year(),
        cal.month(),
        cal.dayOfMonth()
    )
}

fun Context.createTimePicker(
    cal: Calendar,
    callback: (hour: Int, minute: Int) -> Unit
): TimePickerDialog {
    // The final true opens the picker in 24-hour mode.
    return TimePickerDialog(
        this,
        { timePicker: TimePicker?, hour: Int, minute: Int ->
            callback(hour, minute)
        },
        cal.hourOfDay(),
        cal.minute(),
        true
    )
}
