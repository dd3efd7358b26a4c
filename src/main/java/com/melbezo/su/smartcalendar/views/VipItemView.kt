/*
 * Shows one VIP item card with its title, money text, description and an optional hot marker, and
 * keeps its vip key so a caller can highlight the chosen card. The texts are set once in the
 * constructor. Callers then pass the selected key to setVipSelected, which switches the card
 * background between the selected and the normal drawable.
 */
package com.melbezo.su.smartcalendar.views

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.melbezo.su.smartcalendar.R
import app.util2.vibrate

class VipItemView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0,
    vip: String,
    vipMoney: String,
    vipTitle: String,
    vipDes: String,
    isHot: Boolean,
) : LinearLayout(context, attrs, defStyle), View.OnClickListener {
    /**
     * Key that setVipSelected compares against; it is set once from vip in the constructor.
     */
    private var vipType: String

    init {
        View.inflate(context,R.layout.view_vip_layout,this)
        vipType = vip
        findViewById<TextView>(R.id.title).text = vipTitle
        findViewById<TextView>(R.id.money).text = vipMoney
        findViewById<TextView>(R.id.describe).text = vipDes
        // GONE rather than INVISIBLE, so the marker takes up no space on cards that are not hot.
        findViewById<ImageView>(R.id.hot).visibility = if(isHot) VISIBLE else GONE
    }


    override fun onClick(v: View?) {
        v?.context?.vibrate()
    }

    /**
     * Call this on every card with the same key: the card whose key matches gets the selected
     * background and every other card is reset to the normal one.
     */
    fun setVipSelected(selectedType: String) {
        if (vipType == selectedType) {
            findViewById<ConstraintLayout>(R.id.root).setBackgroundResource(R.drawable.shape_background_vip_selected)
        } else {
            findViewById<ConstraintLayout>(R.id.root).setBackgroundResource(R.drawable.shape_background_vip)
        }
    }

}
