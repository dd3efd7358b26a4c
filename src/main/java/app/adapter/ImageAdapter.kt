/*
 * Binds a list of image URI strings into a RecyclerView, loading each into the Fresco
 * SimpleDraweeView with id image, inside a row layout picked by size.
 */
package app.adapter

import android.content.Context
import com.facebook.drawee.view.SimpleDraweeView
import com.melbezo.su.smartcalendar.R
import com.melbezo.su.smartcalendar.base.SimpleListAdapter

class ImageAdapter(context: Context, private val size: Int, dataList: List<String>) :
    SimpleListAdapter<String>(context, dataList) {

    override fun getLayoutResId(): Int {
        // A size of 1 selects the list layout and 2 the v layout; every other value, including 0,
        // selects the c layout.
        return when (size) {
            1 -> R.layout.item_image_list
            2 -> R.layout.item_image_v_list
            else -> R.layout.item_image_c_list
        }
    }

    override fun onBindViewHolder(holder: ItemViewHolder, p: Int) {
        holder.itemView.findViewById<SimpleDraweeView>(R.id.image)
            .setImageURI(getDataList()[p])
    }

    override fun getItemCount(): Int {
        return getDataList().size
    }
}
