@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.bytes

import okio.Buffer
import okio.Options
import okio.Segment
import okio.internal.commonAsUtf8ToByteArray

val EMPTY_BYTES: ByteArray = "".commonAsUtf8ToByteArray()

/**
 * Reads the line that ends at the line break at [newline] and consumes the break,
 * which is either "\n" or "\r\n".
 */
fun Buffer.readUtf8Line(newline: Long): String = if (newline > 0 && this[newline - 1L] == '\r'.code.toByte()) {
    readUtf8(newline - 1L).also { skip(2) }
} else {
    readUtf8(newline).also { skip(1) }
}

/**
 * Returns -1 for no match, -2 if the buffer ended before a match could be decided
 * (only when [selectTruncated] is set), or the matched index.
 */
fun Buffer.selectPrefix(
    options: Options,
    selectTruncated: Boolean = false
): Int {
    val head = this.head ?: return if (selectTruncated) -2 else -1

    var seg: Segment? = head
    var data = head.data
    var pos = head.pos
    var limit = head.limit

    val trie = options.trie
    var triePos = 0

    var prefixIndex = -1

    onloop@ while (true) {
        val byte = trie[triePos++]

        val nextStep = trie[triePos++]
        if (nextStep != -1) {
            prefixIndex = nextStep
        }

        // The whole buffer has been read.
        if (seg == null) {
            break
        }

        if (byte < 0) { // Scan: the next -`byte` bytes must match in sequence.
            val scanByteCount = -1 * byte
            val trieStop = triePos + scanByteCount

            while (true) {
                val b = data[pos++].toInt() and 0xff
                if (b != trie[triePos++].toInt()) return prefixIndex
                val scanComplete = triePos == trieStop
                if (pos == limit) {
                    seg = seg!!.next!!
                    pos = seg.pos
                    data = seg.data
                    limit = seg.limit
                    if (seg === head) {
                        if (!scanComplete) break@onloop
                        seg = null // We were exhausted at the start of a segment.
                    }
                }
                if (scanComplete) {
                    val nextStep = trie[triePos]
                    if (nextStep >= 0) return nextStep
                    triePos = -nextStep
                    break
                }
            }
        } else { // Select: the next byte must be one of `byte` options.
            val b = data[pos++].toInt() and 0xff
            val trieStop = triePos + byte
            while (true) {
                if (triePos == trieStop) return prefixIndex
                if (b == trie[triePos]) {
                    val nextStep = trie[triePos + byte]
                    if (pos == limit) {
                        seg = seg.next!!
                        pos = seg.pos
                        data = seg.data
                        limit = seg.limit
                        if (seg === head) {
                            seg = null // We were exhausted at the start of a segment.
                        }
                    }
                    if (nextStep >= 0) return nextStep
                    triePos = -nextStep
                    continue@onloop
                }

                triePos++
            }
        }
    }

    return if (selectTruncated) -2 else prefixIndex
}
