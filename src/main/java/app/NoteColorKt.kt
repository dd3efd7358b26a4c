/*
 * Picks the resource with a single when expression on the index. Negative and out-of-range values
 * land in the else branch, so the result is always one of these ten colour resources.
 */
package app

import androidx.annotation.ColorRes
import com.melbezo.su.smartcalendar.R

/**
 * The colour resource of a note's colour index, in the order of SelectColorView: 0 blue, 1 purple,
 * 2 green, 3 yellow, 4 red, 5 to 9 the extra colours. Any other index gives blue, as the picker does.
 */
@ColorRes
fun getNoteColor(color: Int): Int {
    return when (color) {
        1 -> R.color.purple
        2 -> R.color.green
        3 -> R.color.yellow
        4 -> R.color.red
        5 -> R.color.note_color_6
        6 -> R.color.note_color_7
        7 -> R.color.note_color_8
        8 -> R.color.note_color_9
        9 -> R.color.note_color_10
        else -> R.color.blue
    }
}
