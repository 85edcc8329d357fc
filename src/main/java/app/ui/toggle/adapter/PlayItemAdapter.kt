/*
 * Shows LiveItem entries in grid or list form, creating a PlayViewHolder for both layouts. Each
 * card carries two actions beside the row click: a play button sent to onPlayClickListener and a
 * more-menu sent to onMoreMenuClick with the card's Rect. Views passed in must implement both
 * PlayClickHost and MoreMenuHost, which the holder's type bounds enforce at compile time.
 */
package app.ui.toggle.adapter

import android.graphics.Rect
import android.view.View
import android.view.ViewGroup
import app.ui.cards.HomeProgramCarouselItemView
import app.ui.cards.ItemBinder
import app.ui.cards.MoreMenuHost
import app.ui.cards.PlayClickHost
import app.ui.cards.WatchAllLiveSmallItemView
import app.ui.watchall.LayoutMode
import app.ui.watchall.WatchAllDiffCallback
import app.ui.watchall.WatchAllItem

class PlayItemAdapter(
    toggleStatus: LayoutMode,
    onItemClick: (WatchAllItem.LiveItem) -> Unit,
    private val onPlayClickListener: (WatchAllItem.LiveItem) -> Unit,
    private val onMoreMenuClick: (WatchAllItem.LiveItem, Rect) -> Unit,
    diffUtilCallback: WatchAllDiffCallback<WatchAllItem.LiveItem>  = WatchAllDiffCallback()
) : ToggleListAdapter<WatchAllItem.LiveItem>(toggleStatus,onItemClick,diffUtilCallback) {
    override fun createGridViewHolder(parent: ViewGroup): BaseViewHolder<WatchAllItem.LiveItem> {
        val itemView = HomeProgramCarouselItemView(parent.context)
        return PlayViewHolder(itemView, onPlayClickListener, onMoreMenuClick)
    }

    override fun createListViewHolder(parent: ViewGroup): BaseViewHolder<WatchAllItem.LiveItem> {
        val itemView = WatchAllLiveSmallItemView(parent.context)
        return PlayViewHolder(itemView, onPlayClickListener, onMoreMenuClick)
    }

    class PlayViewHolder<V>(
        view: V,
        private val onPlayClickListener: (WatchAllItem.LiveItem) -> Unit,
        private val onMoreMenuClick: (WatchAllItem.LiveItem, Rect) -> Unit
    ) :
        BoundViewHolder<WatchAllItem.LiveItem, V>(view) where V : View, V : ItemBinder<in WatchAllItem.LiveItem>, V : PlayClickHost, V : MoreMenuHost {
        private val hostView = view

        /**
         * Both listeners are set again after the view binds, so taps on a recycled card report the
         * item bound last. The play callback takes only the item, while the menu callback also
         * takes the Rect.
         */
        override fun bind(item: WatchAllItem.LiveItem) {
            super.bind(item)
            hostView.setOnPlayClickListener { onPlayClickListener(item) }
            hostView.setOnMoreMenuClickListener { onMoreMenuClick(item, it) }
        }
    }
}
