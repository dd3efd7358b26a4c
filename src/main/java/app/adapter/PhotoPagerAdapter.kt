package app.adapter

import android.graphics.Bitmap
import android.net.Uri
import android.util.Log
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.content.ContextCompat
import androidx.palette.graphics.Palette
import androidx.recyclerview.widget.RecyclerView
import com.facebook.imagepipeline.request.ImageRequest
import com.facebook.imagepipeline.request.ImageRequestBuilder
import com.melbezo.su.smartcalendar.R
import com.melbezo.su.smartcalendar.app.diff.PhotoDiffCallback
import com.melbezo.su.smartcalendar.app.zoom.ZoomTapListener
import com.melbezo.su.smartcalendar.base.BaseListAdapter
import com.melbezo.su.smartcalendar.tools.zoomable.ZoomableDraweeView
import l.a_2
import z.c_2

class PhotoPagerAdapter(private val isDarkMode: Boolean) : BaseListAdapter<String>(R.layout.item_photo, PhotoDiffCallback()) {
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val url = getItem(position)
        holder.itemView.apply {
            // Long press is turned off, and the parent may not intercept touches while the photo
            // is zoomed. Panning a zoomed photo then stays inside the view.
            findViewById<ZoomableDraweeView>(R.id.photo_view).setIsLongpressEnabled(false)
            findViewById<ZoomableDraweeView>(R.id.photo_view).setAllowTouchInterceptionWhileZoomed(false)
            findViewById<ZoomableDraweeView>(R.id.photo_view).setTapListener(ZoomTapListener(findViewById<ZoomableDraweeView>(R.id.photo_view)))

            val request: ImageRequest = ImageRequestBuilder.newBuilderWithSource(Uri.parse(url)).a()
            val controller =
                c_2
                    .h()
                    .b(findViewById<ZoomableDraweeView>(R.id.photo_view).controller)
                    .A(request)
                    .y("ZoomableApp-MyPagerAdapter")
                    .build()

            // Tint the page background from the decoded bitmap's palette
            val imagePipeline = c_2.a()
            val dataSource = imagePipeline.a(request, context)
            dataSource.d(
                object : u0.b() {
                    // When the palette has no matching swatch, `colorPrimaryDark` is used. Dark
                    // mode takes the dark muted swatch and light mode the light vibrant one.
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

                    // A null bitmap leaves the background unchanged, so a recycled page keeps the
                    // previous photo's colour.
                    override fun g(bitmap: Bitmap?) {
                        if (bitmap != null) {
                            // The palette is generated asynchronously, so the background changes
                            // after the bind has returned.
                            Palette.from(bitmap).generate { updateBackground(it) }
                        }
                    }

                    // A failure is only logged, and the background stays as it was.
                    override fun e(dataSource: w.b<r.a_2<y0.b>>) {
                        Log.e("test", "onFailureImpl " + dataSource.b())
                    }
                },
                a_2.a()
            )

            findViewById<ZoomableDraweeView>(R.id.photo_view).controller = controller
        }
    }
}
