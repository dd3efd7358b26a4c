/*
 * Shows a grid of image URIs and, unless onlyShow is set, adds one extra cell at the end that
 * displays the add icon and calls onAddClickListener. getItemCount supplies that extra cell and
 * onBindViewHolder recognises it by position, so the two must change together.
 */
package app.adapter

import android.content.Context
import android.net.Uri
import android.view.View
import com.facebook.drawee.backends.pipeline.Fresco
import com.facebook.drawee.view.SimpleDraweeView
import com.facebook.imagepipeline.common.ResizeOptions
import com.facebook.imagepipeline.request.ImageRequest
import com.facebook.imagepipeline.request.ImageRequestBuilder
import com.melbezo.su.smartcalendar.R
import com.melbezo.su.smartcalendar.base.SimpleListAdapter

class ImageListAdapter(
    context: Context,
    dataList: List<String>,
    private var onlyShow: Boolean
) : SimpleListAdapter<String>(context, dataList) {
    var onImageClickListener: ((Int, String) -> Unit)? = null
    var onAddClickListener: (() -> Unit)? = null

    override fun getLayoutResId(): Int = R.layout.item_image

    override fun onBindViewHolder(holder: ItemViewHolder, position: Int) {
        holder.itemView.apply {
            // The extra last item is the "add image" button
            if (position == itemCount - 1 && !onlyShow) {
                findViewById<SimpleDraweeView>(R.id.image)
                    .setImageURI("resource:///${R.drawable.ic_add_ripples}")
                findViewById<SimpleDraweeView>(R.id.image).visibility =
                    if (onlyShow) {
                        View.GONE
                    } else {
                        findViewById<SimpleDraweeView>(R.id.image)
                            .setOnClickListener {
                                onAddClickListener?.invoke()
                            }
                        View.VISIBLE
                    }
            } else {
                // Positions below the data size load their URI through a Fresco controller, and
                // the click handler set here replaces any left by the add cell on a recycled view.
                getDataList()[position].let { imageUrl ->
                    val request: ImageRequest =
                        ImageRequestBuilder
                            .newBuilderWithSource(Uri.parse(imageUrl))
                            .setResizeOptions(ResizeOptions(108, 108))
                            .build()

                    val controller =
                        Fresco
                            .newDraweeControllerBuilder()
                            .setOldController(findViewById<SimpleDraweeView>(R.id.image).controller)
                            .setImageRequest(request)
                            .build()

                    findViewById<SimpleDraweeView>(R.id.image).controller = controller
                    findViewById<SimpleDraweeView>(R.id.image).setOnClickListener {
                        onImageClickListener?.invoke(position, imageUrl)
                    }
                }
            }
        }
    }

    /**
     * Adds one to the data size only when the add cell is shown.
     */
    override fun getItemCount(): Int = getDataList().size + (if (!onlyShow) 1 else 0)
}
