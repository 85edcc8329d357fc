/*
 * Feeds RecordingItem rows to a ToggleListAdapter, which picks grid or list view holders from the
 * layout mode. Both holder kinds use one view holder class and differ only in the view they wrap.
 * Play and more-menu taps go back to the constructor callbacks along with the bound item.
 */
package app.ui.recordings.detail

import android.graphics.Rect
import android.view.View
import android.view.ViewGroup
import app.state.mapping.ProgramCarouselItemView
import app.state.mapping.WatchAllLiveSmallItemView
import app.ui.cards.ItemBinder
import app.ui.cards.MoreMenuHost
import app.ui.cards.PlayClickHost
import app.ui.toggle.adapter.ToggleListAdapter
import app.ui.watchall.LayoutMode

class RecordingItemAdapter(
    toggleStatus: LayoutMode,
    onItemClick: (RecordingItem) -> Unit,
    private val onPlayItemClick: (RecordingItem) -> Unit,
    private val onDeleteItem: (RecordingItem) -> Unit,
    private val onMoreMenuClick: (RecordingItem, rect: Rect) -> Unit,
    diffCallback: RecordingItemDiffCallback<RecordingItem> = RecordingItemDiffCallback()
) : ToggleListAdapter<RecordingItem>(toggleStatus, onItemClick, diffCallback) {

    override fun createGridViewHolder(parent: ViewGroup) =
        RecordingItemViewHolder(
            ProgramCarouselItemView(parent.context),
            onPlayItemClick,
            onMoreMenuClick
        )

    override fun createListViewHolder(parent: ViewGroup) =
        RecordingItemViewHolder(
            WatchAllLiveSmallItemView(parent.context),
            onPlayItemClick,
            onMoreMenuClick
        )

    /**
     * Hands the item at this adapter position to onDeleteItem and leaves the list unchanged, so a
     * removal only shows once a new list is submitted.
     */
    fun deleteItemAt(position: Int) =
        onDeleteItem(getItem(position))

    class RecordingItemViewHolder<V>(
        private val view: V,
        private val onPlayClickListener: (RecordingItem) -> Unit,
        private val onMoreMenuClick: (RecordingItem, Rect) -> Unit
    ) : ToggleListAdapter.BaseViewHolder<RecordingItem>(view) where V : View, V : ItemBinder<in RecordingItemDelegate>, V : PlayClickHost, V : MoreMenuHost {

        override fun bind(item: RecordingItem) {
            // Expects a SeriesItem or SingleItem, the only RecordingItem kinds that implement
            // RecordingItemDelegate.
            view.bind(item as RecordingItemDelegate)
            view.setOnPlayClickListener { onPlayClickListener(item) }
            // it is the Rect that the view's more-menu listener passes in.
            view.setOnMoreMenuClickListener { onMoreMenuClick(item, it) }
        }
    }
}
