/*
 * Formats floats and epoch-millisecond timestamps as text, using the default locale for
 * style-based dates and the app's current locale for patterns.
 */
package app.util2

import com.melbezo.su.smartcalendar.app.MyApplication
import java.text.DateFormat
import java.text.SimpleDateFormat
import java.util.Locale

/**
 * 扩展函数：保留指定小数位的双精度结果
 */
fun Float.roundFloat(decimal: Int): Double {
    return "%.${decimal}f".format(Locale.US, this).toDouble()
}

/**
 * 扩展函数：按日期风格格式化（仅日期）
 * @param style 格式风格，默认 DateFormat.MEDIUM
 */
fun Long.formatDateStyle(style: Int = DateFormat.MEDIUM): String {
    return DateFormat.getDateInstance(style).format(this)
}

/**
 * 扩展函数：按自定义模式格式化
 */
fun Long.formatDateWithPattern(format: String = "yyyy-MM-dd"): String {
    return SimpleDateFormat(format, MyApplication.instance.currentLocale()).format(this)
}
