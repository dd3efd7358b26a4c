/*
 * Calendar field shortcuts plus helpers that parse and format date text.
 */
package app.util2

import android.content.Context
import com.melbezo.su.smartcalendar.tools.parseTimeMillis
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

fun Calendar.hourOfDay(): Int = this.get(Calendar.HOUR_OF_DAY)

fun Calendar.minute(): Int = this.get(Calendar.MINUTE)

fun Calendar.year(): Int = this.get(Calendar.YEAR)

fun Calendar.month(): Int = this.get(Calendar.MONTH)

fun Calendar.dayOfMonth(): Int = this.get(Calendar.DAY_OF_MONTH)

fun Calendar.setTimeFromText(context: Context, time: String, format: String = "yyyy-MM-dd") {
    this.timeInMillis = parseTimeMillis(time, context, format)
}

fun Calendar.format2(format: String = "yyyy-MM-dd", locale: Locale = Locale.getDefault()): String {
    // A new formatter is built on each call with the given locale.
    val formatter = SimpleDateFormat(format, locale)
    return formatter.format(this.time)
}

fun toDateString(year: String, month: String, day: String): String {
    val calendar = Calendar.getInstance()
    // The month string is 1-based, so "3" becomes Calendar index 2; the time of day stays at the
    // current time because only year, month and day are set.
    calendar.set(year.toInt(), month.toInt() - 1, day.toInt())
    return calendar.timeInMillis.formatDateWithPattern()
}
