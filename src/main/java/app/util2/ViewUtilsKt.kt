/*
 * View helpers for throttled click handling and for rendering a view group into a bitmap.
 */
package app.util2

import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import android.view.ViewGroup

/**
 * 扩展函数：为任意 View 添加防抖点击事件
 * @param intervalMillis 点击间隔时间（毫秒），默认 500ms
 * @param action 点击后执行的操作
 */
fun View.setDebouncedClickListener(intervalMillis: Long = 500, action: () -> Unit) {
    setOnClickListener(object : View.OnClickListener {
        private var lastClickTime = 0L

        override fun onClick(v: View) {
            // lastClickTime is kept per listener and set after action finishes; with 500 ms, a tap
            // 300 ms later is ignored, and the first tap always passes since the start value is 0.
            if (System.currentTimeMillis() - lastClickTime < intervalMillis) return
            action()
            lastClickTime = System.currentTimeMillis()
        }
    })
}

/**
 * 将 ViewGroup 绘制到白底位图中，高度取第一个子 View 的高度
 */
fun ViewGroup.captureViewBitmap(): Bitmap {
    val bitmap = Bitmap.createBitmap(
        width,
        getChildAt(0).height,
        Bitmap.Config.ARGB_8888
    )
    val canvas = Canvas(bitmap)
    canvas.drawColor(android.graphics.Color.WHITE)
    draw(canvas)
    return bitmap
}
