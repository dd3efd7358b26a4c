/*
 * Maps a byte position in an okio SegmentedByteString to the segment holding it by
 * binary-searching the directory's cumulative segment end offsets.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.bytes

import okio.SegmentedByteString

internal fun segmentIndex(
    segmentedByteString: SegmentedByteString,
    pos: Int
): Int {
    var index = binarySearch(segmentedByteString.directory, pos + 1, 0, segmentedByteString.segments.size)
    // With ends 3 and 7, pos 2 finds 3 at index 0. pos 3 searches for 4, misses, and inv turns -2
    // into 1.
    return if (index >= 0) index else index.inv()
}

internal fun binarySearch(
    array: IntArray,
    value: Int,
    fromIndex: Int,
    toIndex: Int
): Int {
    var low = fromIndex
    var high = toIndex - 1

    while (low <= high) {
        val mid = (low + high).ushr(1)
        val midVal = array[mid]

        if (midVal < value) {
            low = mid + 1
        } else if (midVal > value) {
            high = mid - 1
        } else {
            return mid // key found
        }
    }

    return -(low + 1) // key not found.
}
