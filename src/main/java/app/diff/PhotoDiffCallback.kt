/*
 * Tells DiffUtil when two photo strings are the same item and have the same content; both checks
 * compare the strings by equality.
 */
package app.diff

import androidx.recyclerview.widget.DiffUtil

/**
 * A photo is its path or URI, so the string is both its identity and its content.
 */
class PhotoDiffCallback : DiffUtil.ItemCallback<String>() {
    override fun areItemsTheSame(oldItem: String, newItem: String): Boolean {
        return oldItem == newItem
    }

    override fun areContentsTheSame(oldItem: String, newItem: String): Boolean {
        return oldItem == newItem
    }
}
