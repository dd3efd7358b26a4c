/*
 * Backs a RecyclerView with a fixed list in which every row inflates the single layout from
 * getLayoutResId into a plain ItemViewHolder. The item count always follows the size of the list
 * passed in.
 */
package com.melbezo.su.smartcalendar.base

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.LayoutRes
import androidx.recyclerview.widget.RecyclerView

abstract class SimpleListAdapter<T>(
    private val context: Context,
    private val dataList: List<T>
) : RecyclerView.Adapter<SimpleListAdapter.ItemViewHolder>() {

    @LayoutRes
    abstract fun getLayoutResId(): Int

    /**
     * Returns the same list object that was given to the constructor.
     */
    fun getDataList(): List<T> {
        return dataList
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder {
        // attachToRoot is false because RecyclerView adds the row view itself.
        val view = LayoutInflater.from(parent.context).inflate(
            getLayoutResId(), parent, false
        )
        return ItemViewHolder(view)
    }

    override fun getItemCount(): Int = dataList.size

    class ItemViewHolder(view: View) : RecyclerView.ViewHolder(view) {}
}
