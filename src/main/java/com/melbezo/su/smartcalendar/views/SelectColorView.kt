/*
 * Lets the user pick one of up to ten colour swatches and exposes the choice as an index from 0 to
 * 9 through color. The constructor inflates the swatch layout and registers this view as the click
 * listener of each swatch. The second row of five swatches is shown and wired only when
 * AppConfig.isMoreNoteColor() is true. Setting color draws a check image on the matching swatch,
 * and a click moves the check to the tapped swatch and stores its index.
 */
package com.melbezo.su.smartcalendar.views

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import com.melbezo.su.smartcalendar.R
import com.melbezo.su.smartcalendar.app.AppConfig
import app.util2.vibrate

class SelectColorView @JvmOverloads constructor(
        context: Context, attrs: AttributeSet? = null, defStyle: Int = 0
) : LinearLayout(context, attrs, defStyle), View.OnClickListener {
    /**
     * Swatch that currently shows the check image; it stays null until color is set or a swatch is
     * clicked, so the first click has no earlier check to clear.
     */
    private var selectColorBtn: ImageView? = null
    /**
     * Index behind color, 0 for blue up to 9 for the tenth swatch; it starts at 0, so an untouched
     * view reports the first swatch.
     */
    private var selectColorValue = 0

    init {
        View.inflate(context, R.layout.layout_select_color,this)

        findViewById<ImageView>(R.id.add_color_blue).setOnClickListener(this)
        findViewById<ImageView>(R.id.add_color_purple).setOnClickListener(this)
        findViewById<ImageView>(R.id.add_color_green).setOnClickListener(this)
        findViewById<ImageView>(R.id.add_color_yellow).setOnClickListener(this)
        findViewById<ImageView>(R.id.add_color_red).setOnClickListener(this)
        // When this is false the extra row is GONE and its swatches get no listener, so indices 5
        // to 9 can only come from the color setter.
        if (AppConfig.isMoreNoteColor()) {
            findViewById<LinearLayout>(R.id.more_color_line).visibility = View.VISIBLE
            findViewById<ImageView>(R.id.add_color_6).setOnClickListener(this)
            findViewById<ImageView>(R.id.add_color_7).setOnClickListener(this)
            findViewById<ImageView>(R.id.add_color_8).setOnClickListener(this)
            findViewById<ImageView>(R.id.add_color_9).setOnClickListener(this)
            findViewById<ImageView>(R.id.add_color_10).setOnClickListener(this)
        } else {
            findViewById<LinearLayout>(R.id.more_color_line).visibility = View.GONE
        }
    }

    var color: Int
        set(color) {
            selectColorValue = color
            // Maps the index to its swatch; any value outside 0 to 9, such as -1 or 12, falls back
            // to the blue swatch while selectColorValue keeps the raw value.
            selectColorBtn = when (color) {
                0 -> findViewById(R.id.add_color_blue)
                1 -> findViewById(R.id.add_color_purple)
                2 -> findViewById(R.id.add_color_green)
                3 -> findViewById(R.id.add_color_yellow)
                4 -> findViewById(R.id.add_color_red)
                5 -> findViewById(R.id.add_color_6)
                6 -> findViewById(R.id.add_color_7)
                7 -> findViewById(R.id.add_color_8)
                8 -> findViewById(R.id.add_color_9)
                9 -> findViewById(R.id.add_color_10)
                else -> findViewById(R.id.add_color_blue)
            }
            selectColorBtn?.setImageResource(R.drawable.ic_check_white_24dp)
        }
        get() = selectColorValue

    override fun onClick(v: View?) {
        v?.context?.vibrate()
        // Clears the check on the previously selected swatch before moving it, so only one swatch
        // shows it after a click.
        selectColorBtn?.setImageResource(0)
        selectColorBtn = v as ImageView
        selectColorBtn?.setImageResource(R.drawable.ic_check_white_24dp)
        // Turns the clicked view's id back into the index the color setter uses; for example, a
        // tap on add_color_8 stores 7.
        when (selectColorBtn?.id) {
            findViewById<ImageView>(R.id.add_color_blue).id -> selectColorValue = 0
            findViewById<ImageView>(R.id.add_color_purple).id -> selectColorValue = 1
            findViewById<ImageView>(R.id.add_color_green).id -> selectColorValue = 2
            findViewById<ImageView>(R.id.add_color_yellow).id -> selectColorValue = 3
            findViewById<ImageView>(R.id.add_color_red).id -> selectColorValue = 4
            findViewById<ImageView>(R.id.add_color_6).id -> selectColorValue = 5
            findViewById<ImageView>(R.id.add_color_7).id -> selectColorValue = 6
            findViewById<ImageView>(R.id.add_color_8).id -> selectColorValue = 7
            findViewById<ImageView>(R.id.add_color_9).id -> selectColorValue = 8
            findViewById<ImageView>(R.id.add_color_10).id -> selectColorValue = 9
            else -> selectColorValue = 0
        }
    }
}
