/*
 * Base ListAdapter that inflates one fixed layout for every row and leaves binding to subclasses,
 * with list updates diffed through the supplied callback.
 */
package com.melbezo.su.smartcalendar.base

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.LayoutRes
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView

/**
 * 不带多选的基础ListAdapter
 */
abstract class BaseListAdapter<T : Any>(
    @LayoutRes
    private val viewRes: Int,
    diffCallback: DiffUtil.ItemCallback<T>
) : ListAdapter<T, RecyclerView.ViewHolder>(diffCallback) {

    class ItemViewHolder(view: View) : RecyclerView.ViewHolder(view)

    /**
     * Ignores viewType, so every holder is a plain ItemViewHolder around viewRes.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return ItemViewHolder(
            LayoutInflater.from(parent.context).inflate(viewRes, parent, false)
        )
    }
}
