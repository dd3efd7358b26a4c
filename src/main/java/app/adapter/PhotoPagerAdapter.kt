/*
 * Binds each image URL to a zoomable full-page view and tints the page's root background with
 * colours picked out of the image. Each bind sets the zoom view's gestures and builds a Fresco
 * controller for display. Separately, it fetches the same request as a decoded bitmap, and that
 * bitmap's palette sets the background once it is ready. isDarkMode, fixed at construction,
 * chooses between a dark muted and a light vibrant swatch.
 */
package app.adapter

import android.graphics.Bitmap
import android.net.Uri
import android.util.Log
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.content.ContextCompat
import androidx.palette.graphics.Palette
import androidx.recyclerview.widget.RecyclerView
import com.facebook.common.executors.CallerThreadExecutor
import com.facebook.common.references.CloseableReference
import com.facebook.datasource.DataSource
import com.facebook.drawee.backends.pipeline.Fresco
import com.facebook.imagepipeline.datasource.BaseBitmapDataSubscriber
import com.facebook.imagepipeline.image.CloseableImage
import com.facebook.imagepipeline.request.ImageRequest
import com.facebook.imagepipeline.request.ImageRequestBuilder
import com.melbezo.su.smartcalendar.R
import app.diff.PhotoDiffCallback
import app.zoom.ZoomTapListener
import com.melbezo.su.smartcalendar.base.BaseListAdapter
import com.melbezo.su.smartcalendar.tools.zoomable.ZoomableDraweeView

class PhotoPagerAdapter(private val isDarkMode: Boolean) : BaseListAdapter<String>(R.layout.item_photo, PhotoDiffCallback()) {
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val url = getItem(position)
        holder.itemView.apply {
            // Long press and touch interception while zoomed are turned off, and taps go to a
            // ZoomTapListener built around this same view.
            findViewById<ZoomableDraweeView>(R.id.photo_view).setIsLongpressEnabled(false)
            findViewById<ZoomableDraweeView>(R.id.photo_view).setAllowTouchInterceptionWhileZoomed(false)
            findViewById<ZoomableDraweeView>(R.id.photo_view).setTapListener(ZoomTapListener(findViewById<ZoomableDraweeView>(R.id.photo_view)))

            val request: ImageRequest = ImageRequestBuilder.newBuilderWithSource(Uri.parse(url)).build()
            val controller =
                Fresco
                    .newDraweeControllerBuilder()
                    .setOldController(findViewById<ZoomableDraweeView>(R.id.photo_view).controller)
                    .setImageRequest(request)
                    .setCallerContext("ZoomableApp-MyPagerAdapter")
                    .build()

            // Tint the page background from the decoded bitmap's palette
            val imagePipeline = Fresco.getImagePipeline()
            // This fetch only drives the background colour; the image shown on screen comes from
            // the controller assigned at the end.
            val dataSource = imagePipeline.fetchDecodedImage(request, context)
            // CallerThreadExecutor runs the subscriber callbacks on whichever thread delivers the
            // result, without switching threads.
            dataSource.subscribe(
                object : BaseBitmapDataSubscriber() {
                    // A null palette leaves the background as it was; when the palette lacks the
                    // wanted swatch, colorPrimaryDark is used instead.
                    private fun updateBackground(palette: Palette?) {
                        palette?.let { it ->
                            if (isDarkMode) {
                                val color = it.getDarkMutedColor(ContextCompat.getColor(context, R.color.colorPrimaryDark))
                                findViewById<CoordinatorLayout>(R.id.root_view).setBackgroundColor(color)
                            } else {
                                val color = it.getLightVibrantColor(ContextCompat.getColor(context, R.color.colorPrimaryDark))
                                findViewById<CoordinatorLayout>(R.id.root_view).setBackgroundColor(color)
                            }
                        }
                    }

                    // The pipeline releases its bitmap reference once this callback returns, so
                    // the copy keeps the pixels usable while the palette is generated.
                    override fun onNewResultImpl(bitmap: Bitmap?) {
                        if (bitmap != null) {
                            // The palette is generated asynchronously from a copy of the bitmap,
                            // so the background changes after the bind has returned.
                            Palette.from(bitmap.copy(Bitmap.Config.ARGB_8888, false)).generate { updateBackground(it) }
                        }
                    }

                    // A failed fetch is only logged under the tag "test", and the background keeps
                    // its previous colour.
                    override fun onFailureImpl(dataSource: DataSource<CloseableReference<CloseableImage>>) {
                        Log.e("test", "onFailureImpl " + dataSource.failureCause)
                    }
                },
                CallerThreadExecutor.getInstance()
            )

            // The controller is attached after the subscription is set up, and both use the same
            // request.
            findViewById<ZoomableDraweeView>(R.id.photo_view).controller = controller
        }
    }
}
