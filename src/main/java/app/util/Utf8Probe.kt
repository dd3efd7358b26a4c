/*
 * Guesses whether an okio Buffer holds text by reading up to 16 code points from a copy of its
 * first 64 bytes, leaving the buffer unread.
 */
package app.util

import java.io.EOFException
import okio.Buffer

fun Buffer.isProbablyUtf8(): Boolean {
    return try {
        val prefix = Buffer()
        // 只看前64字节，够判断了
        val byteCount = size.coerceAtMost(64)
        copyTo(prefix, 0, byteCount)

        // 逐个检查不可见字符（排除常见空白）
        var i = 0
        while (i < 16 && !prefix.exhausted()) {
            val codePoint = prefix.readUtf8CodePoint()
            if (Character.isISOControl(codePoint) && !Character.isWhitespace(codePoint)) {
                return false
            }
            i++
        }
        true
    } catch (e: EOFException) {
        // A multibyte sequence cut off by the 64-byte limit ends up here.
        false
    }
}
