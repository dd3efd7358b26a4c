/*
 * Configures RecyclerViews with a divider drawn from the app's divider shape, or with a linear
 * layout in either direction.
 */
package app.util2

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.melbezo.su.smartcalendar.R

/**
 * 为 RecyclerView 添加分割线
 */
fun RecyclerView.addDividerDecoration() {
    val divider = DividerItemDecoration(context, RecyclerView.VERTICAL)
    val drawable = ContextCompat.getDrawable(context, R.drawable.shape_divider)
    // If the drawable can't be resolved, the decoration keeps its default divider.
    drawable?.let { divider.setDrawable(it) }
    addItemDecoration(divider)
}

/**
 * 设置 RecyclerView 横向布局
 */
fun RecyclerView.setupHorizontalLayout() {
    // setHasFixedSize assumes adapter changes don't change the RecyclerView's own size.
    setHasFixedSize(true)
    layoutManager = LinearLayoutManager(context).apply {
        orientation = RecyclerView.HORIZONTAL
    }
}

/**
 * 设置 RecyclerView 纵向布局
 */
fun RecyclerView.setupVerticalLayout() {
    setHasFixedSize(true)
    layoutManager = LinearLayoutManager(context).apply {
        orientation = RecyclerView.VERTICAL
    }
}
