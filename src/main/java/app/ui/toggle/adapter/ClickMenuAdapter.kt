/*
 * Shows VodItem entries in a toggleable grid or list by supplying the two holder factories that
 * ToggleListAdapter asks for. Grid rows get a plain BoundViewHolder around the big card, so only
 * the base adapter's row click is wired there. List rows get ClickMenuViewHolder, which also sends
 * the small card's more-menu tap, with its Rect, to onMoreMenuClick.
 */
package app.ui.toggle.adapter

import android.graphics.Rect
import android.view.View
import android.view.ViewGroup
import app.ui.cards.ItemBinder
import app.ui.cards.MoreMenuHost
import app.ui.cards.WatchAllVodBigItemView
import app.ui.cards.WatchAllVodSmallItemView
import app.ui.watchall.LayoutMode
import app.ui.watchall.WatchAllDiffCallback
import app.ui.watchall.WatchAllItem

class ClickMenuAdapter(
    toggleStatus: LayoutMode,
    onItemClick: (WatchAllItem.VodItem) -> Unit,
    private val onMoreMenuClick: (WatchAllItem.VodItem, Rect) -> Unit,
    diffUtilCallback: WatchAllDiffCallback<WatchAllItem.VodItem> = WatchAllDiffCallback()
) : ToggleListAdapter<WatchAllItem.VodItem>(toggleStatus,onItemClick,diffUtilCallback) {
    override fun createGridViewHolder(parent: ViewGroup): BaseViewHolder<WatchAllItem.VodItem> {
        val itemView = WatchAllVodBigItemView(parent.context)
        return BoundViewHolder(itemView)
    }

    override fun createListViewHolder(parent: ViewGroup): BaseViewHolder<WatchAllItem.VodItem> {
        val itemView = WatchAllVodSmallItemView(parent.context)
        return ClickMenuViewHolder(itemView,onMoreMenuClick)
    }

    class ClickMenuViewHolder<V>(
        view: V,
        private val onMoreMenuClick: (WatchAllItem.VodItem, Rect) -> Unit
    ) : BoundViewHolder<WatchAllItem.VodItem, V>(view) where V : View, V : ItemBinder<in WatchAllItem.VodItem>, V : MoreMenuHost {
        private val hostView = view

        /**
         * The card is bound first, then the more-menu listener is registered again, so a recycled
         * card reports the item it now shows and passes along the Rect that the card supplies.
         */
        override fun bind(item: WatchAllItem.VodItem) {
            super.bind(item)
            hostView.setOnMoreMenuClickListener {
                onMoreMenuClick(item,it)
            }
        }
    }
}
