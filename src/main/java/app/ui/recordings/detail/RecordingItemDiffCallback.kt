/*
 * Tells DiffUtil how recording rows match: contents compare by data-class equality, and identity
 * compares by delegate id.
 */
package app.ui.recordings.detail

import androidx.recyclerview.widget.DiffUtil
import app.ui.recordings.detail.RecordingItem.WatchAllItem

class RecordingItemDiffCallback<T : RecordingItem> : DiffUtil.ItemCallback<T>() {
    override fun areContentsTheSame(oldItem: T, newItem: T) = oldItem == newItem

    /**
     * Matches only pairs of the same kind: two SingleItems or two SeriesItems with equal id, or
     * any two WatchAllItems. A SingleItem and a SeriesItem that both have id 5 reach the last
     * check and return false.
     */
    override fun areItemsTheSame(oldItem: T, newItem: T): Boolean {
        val oldSingleItem = oldItem as? RecordingItem.SingleItem
        val newSingleItem = newItem as? RecordingItem.SingleItem

        if (oldSingleItem != null && newSingleItem != null) {
            return oldSingleItem.id == newSingleItem.id
        } else {
            val oldSeriesItem = oldItem as? RecordingItem.SeriesItem
            val newSeriesItem = newItem as? RecordingItem.SeriesItem

            if (oldSeriesItem != null && newSeriesItem != null) {
                return oldSeriesItem.id == newSeriesItem.id
            } else {
                return oldItem is WatchAllItem && newItem is WatchAllItem
            }
        }
    }

}
