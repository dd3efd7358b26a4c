/*
 * Holds UTF-8 and hex helpers for okio data. byteOffsetOf reports how many UTF-16 chars the first
 * N code points of UTF-8 bytes take. It rejects control characters, U+FFFD and malformed sequences
 * met before those N are counted. HEX_DIGITS and parseHexDigit convert between nibble values and
 * hex characters, and commonWrite copies a ByteString range into a Buffer.
 */
package app.bytes

import okio.Buffer

import okio.ByteString

/**
 * Indexed by nibble value, so 10 gives 'a'; the output is lowercase.
 */
val HEX_DIGITS = charArrayOf('0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f')

/**
 * The result is a UTF-16 char count, not a byte offset, and -1 marks rejected input.
 */
fun byteOffsetOf(bytes: ByteArray, endIndex: Int): Int = bytes.byteOffsetForCodePoints(endIndex)

/**
 * Returns the number of UTF-16 chars taken by the first [codePointCount] code points,
 * or -1 if the bytes are not valid UTF-8 or hold a control character other than a line break.
 */
private fun ByteArray.byteOffsetForCodePoints(codePointCount: Int): Int {
    // i walks the bytes, codePoint counts the code points seen, and dst sums their UTF-16 length.
    // Reaching codePointCount returns dst before the next code point is checked, so later bytes
    // are never read. For "aé" (61 C3 A9), a count of 1 returns 1, and counts of 2 or more return
    // 2.
    var i = 0
    var codePoint = 0

    var dst = 0
    val limit = size

    while (i < limit) {
        val b0 = this[i]
        if (b0 >= 0) {
            if (codePoint++ == codePointCount) return dst

            // Any ASCII control byte except \n and \r, a tab for instance, rejects the whole
            // input.
            when (b0.toInt()) {
                '\n'.code, '\r'.code -> Unit // Line breaks are allowed.
                in 0x00..0x1F, in 0x7F..0x9F -> return -1
            }
            dst += if (b0 < 65536) 1 else 2

            // 7-bit ASCII.
            i++
            while (i < limit && this[i] >= 0) {
                if (codePoint++ == codePointCount) return dst

                val b = this[i++].toInt()
                when (b) {
                    '\n'.code, '\r'.code -> Unit // Line breaks are allowed.
                    in 0x00..0x1F, in 0x7F..0x9F -> return -1
                }
                dst += if (b < 65536) 1 else 2
            }
            continue
        }

        var codePointSize = 0
        val utf32Codepoint =
            when {
                // The lead byte is signed and shr keeps the sign, so 110xxxxx shifted right by 5
                // gives -2, as do 1110xxxx shifted by 4 and 11110xxx shifted by 3.
                b0.toInt() shr 5 == -0x2 -> {
                    // 110xxxxx 10xxxxxx
                    if (i + 1 < limit) {
                        codePointSize = 2
                    } else {
                        // missing trailing-bytes
                        return if (codePoint == codePointCount) dst else -1
                    }
                    val b1 = this[i + 1].toInt()
                    // trailing byte is not 10xxxxxx
                    if ((b1 and 0xC0) != 0x80) return if (codePoint == codePointCount) dst else -1
                    // The XOR constant cancels the sign extension and marker bits. For é (C3 A9),
                    // b1 is 0xFFFFFFA9 and b0 shl 6 is 0xFFFFF0C0. Their XOR is 0xF69, and XOR
                    // with 0xF80 leaves 0xE9.
                    val codepoint = b1 xor 0x0F80 xor (b0.toInt() shl 6)
                    // overlong encoding
                    if (codepoint < 0x80) return if (codePoint == codePointCount) dst else -1
                    codepoint
                }

                b0.toInt() shr 4 == -0x2 -> {
                    // 1110xxxx 10xxxxxx 10xxxxxx
                    if (i + 2 < limit) {
                        codePointSize = 3
                    } else {
                        // missing trailing-bytes
                        return if (codePoint == codePointCount) dst else -1
                    }
                    val b1 = this[i + 1].toInt()
                    val b2 = this[i + 2].toInt()
                    // trailing bytes are not 10xxxxxx
                    if ((b1 and 0xC0) != 0x80 || (b2 and 0xC0) != 0x80) {
                        return if (codePoint == codePointCount) dst else -1
                    }
                    val codepoint = b2 xor 0xFFFE1F80.toInt() xor (b1 shl 6) xor (b0.toInt() shl 12)
                    // overlong encoding or surrogate
                    if (codepoint < 0x800 || codepoint in 0xD800..0xDFFF) {
                        return if (codePoint == codePointCount) dst else -1
                    }
                    codepoint
                }

                b0.toInt() shr 3 == -0x2 -> {
                    // 11110xxx 10xxxxxx 10xxxxxx 10xxxxxx
                    if (i + 3 < limit) {
                        codePointSize = 4
                    } else {
                        // missing trailing-bytes
                        return if (codePoint == codePointCount) dst else -1
                    }
                    val b1 = this[i + 1].toInt()
                    val b2 = this[i + 2].toInt()
                    val b3 = this[i + 3].toInt()
                    // trailing bytes are not 10xxxxxx
                    if ((b1 and 0xC0) != 0x80 || (b2 and 0xC0) != 0x80 || (b3 and 0xC0) != 0x80) {
                        return if (codePoint == codePointCount) dst else -1
                    }
                    val codepoint = b3 xor 0x381F80 xor (b2 shl 6) xor (b1 shl 12) xor (b0.toInt() shl 18)
                    // out of range, surrogate or overlong encoding
                    if (codepoint > 0x10FFFF || codepoint in 0xD800..0xDFFF || codepoint < 0x10000) {
                        return if (codePoint == codePointCount) dst else -1
                    }
                    codepoint
                }

                else -> {
                    // Reject bytes that aren't UTF-8.
                    return if (codePoint == codePointCount) dst else -1
                }
            }

        // A bad sequence is forgiven only when it sits exactly at the requested count, because the
        // earlier returns compare codePoint with codePointCount before this increment.
        if (codePoint++ == codePointCount) return dst

        when (utf32Codepoint) {
            '\n'.code, '\r'.code -> Unit // Line breaks are allowed.
            in 0x00..0x1F, in 0x7F..0x9F -> return -1

            // The replacement character U+FFFD is rejected like malformed input.
            0xFFFD -> return -1
        }
        // Code points above U+FFFF need a surrogate pair, so a 4-byte emoji adds 2.
        if (utf32Codepoint < 65536) {
            dst++
        } else {
            dst += 2
        }

        i += codePointSize
    }

    // Running out of bytes before codePointCount returns the UTF-16 length of everything decoded.
    return dst
}

fun ByteString.commonWrite(buffer: Buffer, offset: Int, byteCount: Int) {
    buffer.write(this, offset, byteCount)
}

/**
 * Accepts both cases, so 'F' and 'f' both give 15; any other char throws IllegalArgumentException.
 */
internal fun parseHexDigit(char: Char): Int = when (char) {
    in '0'..'9' -> char - '0'
    in 'a'..'f' -> char - 'a' + 10
    in 'A'..'F' -> char - 'A' + 10
    else -> throw IllegalArgumentException("Unexpected hex digit: $char")
}
