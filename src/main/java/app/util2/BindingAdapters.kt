/*
 * Data-binding adapters that map layout attributes onto views; @JvmStatic makes each one a static
 * method that generated binding code can call.
 */
package app.util2

import android.view.View
import android.view.animation.ScaleAnimation
import android.widget.TextView
import androidx.databinding.BindingAdapter
import androidx.recyclerview.widget.RecyclerView
import com.facebook.drawee.view.SimpleDraweeView

object BindingAdapters {

    @BindingAdapter("imageSrc")
    @JvmStatic fun setImageSrc(sdv: SimpleDraweeView, imageSrc: String?) {
        // A null source leaves whatever image the view already shows.
        imageSrc?.let {
            sdv.setImageURI(it)
        }
    }

    @BindingAdapter("isVertical")
    @JvmStatic fun setOrientation(rv: RecyclerView, isVertical: Boolean) {
        rv.setHasFixedSize(true)
        if (isVertical) rv.setupVerticalLayout()
        else rv.setupHorizontalLayout()
    }

    @BindingAdapter("background")
    @JvmStatic fun setBackground(view: View, res: Int) {
        // The bound value is used directly as a color int, not looked up as a resource.
        view.setBackgroundColor(res)
    }

    @BindingAdapter("timeDate")
    @JvmStatic fun setTimeDate(tv:TextView, timeTime: Long){
        tv.text = timeTime.formatDateStyle(2)
    }

    @BindingAdapter("timeTime")
    @JvmStatic fun setTimeOfDay(tv:TextView, timeTime: Long){
        tv.text = timeTime.formatDateWithPattern("HH:mm")
    }

    @BindingAdapter("viewShow")
    @JvmStatic fun setVisibilityAnimated(tv: View, visibility: Int) {
        if (visibility == View.VISIBLE) {
            // Height scales from 0 to 1 while width stays fixed; with no pivot given, the view
            // grows from its top edge over 300 ms.
            val anim = ScaleAnimation(
                    1f, 1f,
                    0f, 1f
            )
            anim.setDuration(300)
            tv.startAnimation(anim)
        }
        // Other visibility values are applied at once, without animation.
        tv.setVisibility(visibility)
    }

}
