/*
 * Shows ContinueWatchingItem entries in grid or list form. Both layouts are built on
 * MenuViewHolder, so either card sends its more-menu tap to onMoreMenuClick, while row clicks come
 * from ToggleListAdapter's bind step. Deletion is only passed on: deleteItem looks the row up and
 * calls onDelete, and the shown list stays unchanged until a new list is submitted.
 */
package app.ui.toggle.adapter

import android.graphics.Rect
import android.view.View
import android.view.ViewGroup
import app.ui.cards.BookmarkSmallItemView
import app.ui.cards.ItemBinder
import app.ui.cards.MoreMenuHost
import app.ui.cards.ProgramCarouselItemView
import app.ui.watchall.LayoutMode
import app.ui.watchall.WatchAllDiffCallback
import app.ui.watchall.WatchAllItem

class ItemMenuAdapter(
    toggleStatus: LayoutMode,
    onItemClick: (WatchAllItem.ContinueWatchingItem) -> Unit,
    private val onDelete: (WatchAllItem.ContinueWatchingItem) -> Unit,
    private val onMoreMenuClick: (WatchAllItem.ContinueWatchingItem, Rect) -> Unit,
    diffUtilCallback: WatchAllDiffCallback<WatchAllItem.ContinueWatchingItem> = WatchAllDiffCallback()
) : ToggleListAdapter<WatchAllItem.ContinueWatchingItem>(toggleStatus, onItemClick, diffUtilCallback) {

    // GRID 모드: ProgramCarouselItemView 사용
    override fun createGridViewHolder(parent: ViewGroup): BaseViewHolder<WatchAllItem.ContinueWatchingItem> {
        val itemView = ProgramCarouselItemView(parent.context)
        return MenuViewHolder(itemView, onMoreMenuClick)
    }

    // LIST 모드: BookmarkSmallItemView 사용
    override fun createListViewHolder(parent: ViewGroup): BaseViewHolder<WatchAllItem.ContinueWatchingItem> {
        val itemView = BookmarkSmallItemView(parent.context)
        return MenuViewHolder(itemView, onMoreMenuClick)
    }

    /**
     * The position must be a valid index into the current list, since getItem reads it directly.
     * The adapter does not remove the item itself.
     */
    fun deleteItem(position: Int) {
        val item = getItem(position)
        onDelete(item)
    }

    class MenuViewHolder<V>(
        view: V,
        private val onMoreMenuClick: (WatchAllItem.ContinueWatchingItem, Rect) -> Unit
    ) : BoundViewHolder<WatchAllItem.ContinueWatchingItem, V>(view) where V : View, V : ItemBinder<in WatchAllItem.ContinueWatchingItem>, V : MoreMenuHost {
        private val hostView = view

        /**
         * The card is bound first, then the more-menu listener is replaced so it captures this
         * item instead of whatever the recycled holder showed before.
         */
        override fun bind(item: WatchAllItem.ContinueWatchingItem) {
            super.bind(item)
            hostView.setOnMoreMenuClickListener {
                onMoreMenuClick(item, it)
            }
        }
    }
}
