/*
 * Nullable column readers for Cursor that return null both when the named column is absent and
 * when the current row holds SQL NULL, instead of throwing or returning a default value.
 */
package app.util2

import android.database.Cursor

fun Cursor.getStringOrNull(title: String): String? {
    val index = getColumnIndex(title)
    if (index == -1) return null
    return if (isNull(index)) null else getString(index)
}

fun Cursor.getIntOrNull(title: String): Int? {
    val index = getColumnIndex(title)
    if (index == -1) return null
    return if (isNull(index)) null else getInt(index)
}

fun Cursor.getLongOrNull(title: String): Long? {
    val index = getColumnIndex(title)
    if (index == -1) return null
    return if (isNull(index)) null else getLong(index)
}
