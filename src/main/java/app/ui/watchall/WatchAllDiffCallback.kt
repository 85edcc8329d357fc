/*
 * Tells RecyclerView's DiffUtil how to match WatchAll items: same item means full equality, same
 * contents means equal content ids.
 */
package app.ui.watchall

import androidx.recyclerview.widget.DiffUtil

class WatchAllDiffCallback<T : WatchAllItem> : DiffUtil.ItemCallback<T>() {
    override fun areItemsTheSame(oldItem: T, newItem: T): Boolean {
        return oldItem == newItem
    }

    override fun areContentsTheSame(oldItem: T, newItem: T): Boolean {
        return oldItem.contentType.contentId == newItem.contentType.contentId
    }
}
