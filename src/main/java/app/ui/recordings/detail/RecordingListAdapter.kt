/*
 * Displays recordings in a RecyclerView as program cards, plus a "watch all" tile for any item
 * that is not a RecordingItemDelegate. getItemViewType picks the enum ordinal, and
 * onCreateViewHolder turns that ordinal back into the matching view and holder. onBindViewHolder
 * sizes each view before the holder binds it. The holders attach the three click callbacks given
 * to the adapter, and RecordingItemDiffCallback decides which rows change when a new list is
 * submitted.
 */
package app.ui.recordings.detail

import android.graphics.Rect
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import app.parental.util.DeviceUtils
import app.parental.util.float
import app.state.mapping.ProgramCarouselItemView
import app.state.mapping.RecordingWatchAllItemView
import app.ui.cards.ItemBinder
import app.util.LayoutSizes
import com.telfort.mobile.android.R

class RecordingListAdapter(
    private val onItemClick: (RecordingItem) -> Unit,
    private val onPlayItemClick: (RecordingItem) -> Unit,
    private val onMoreMenuClick: (item: RecordingItem, anchorRect: Rect) -> Unit
) :
    ListAdapter<RecordingItem, RecyclerView.ViewHolder>(RecordingItemDiffCallback()) {

    /**
     * The type is chosen by the item's runtime class, so every item that is not a
     * RecordingItemDelegate is treated as WATCHALL.
     */
    override fun getItemViewType(position: Int): Int {
        return if (getItem(position) is RecordingItemDelegate) {
            RecordingViewType.RECORDING.ordinal
        } else {
            RecordingViewType.WATCHALL.ordinal
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Width is reapplied on every bind, so a recycled view always gets the current size before
        // its content is set.
        holder.itemView.applyItemWidth()
        if (holder is RecordingListAdapter.WatchAllViewHolder) {
            holder.bind(getItem(position))
        } else if (holder is RecordingListAdapter.RecordingViewHolder) {
            holder.bind(getItem(position))
        }
    }

    // Sizes the item from the screen width (1 if unknown) and the large home program dimensions.
    private fun View.applyItemWidth() {
        // Only the first value returned by multiplySize is used, truncated to whole pixels.
        val widthValue: Int =
            LayoutSizes.multiplySize(
                DeviceUtils.getScreenWidth(context) ?: 1,
                context.float(
                    R.dimen.home_program_large
                ),
                context.float(
                    R.dimen.home_program_ratio_large
                )
            )[0].toInt()

        // A new params object is assigned on each bind, so any earlier params on the view are
        // replaced.
        val lp = ConstraintLayout.LayoutParams(widthValue, ViewGroup.LayoutParams.WRAP_CONTENT)
        layoutParams = lp

    }
    /**
     * Only the two enum ordinals are accepted here; any other view type throws.
     */
    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): RecyclerView.ViewHolder = when (viewType) {
        // The adapter's callbacks are passed into each holder, so clicks reach the adapter's owner
        // without the holder keeping a reference to the adapter.
        RecordingViewType.RECORDING.ordinal -> RecordingViewHolder(ProgramCarouselItemView(parent.context),
            onItemClick, onPlayItemClick, onMoreMenuClick)
        RecordingViewType.WATCHALL.ordinal -> WatchAllViewHolder(RecordingWatchAllItemView(parent.context),
            onItemClick)
        else -> throw IllegalAccessException("Wrong view type")
    }

    class RecordingViewHolder(
        private val view: ProgramCarouselItemView,
        private val onItemClick: (RecordingItem) -> Unit,
        private val onPlayItemClick: (RecordingItem) -> Unit,
        private val onMoreMenuClick: (item: RecordingItem, anchorRect: Rect) -> Unit
    ) :
        RecyclerView.ViewHolder(view), ItemBinder<RecordingItem> {

        /**
         * Listeners are reset on every bind so that they capture the item now shown, not the one
         * from an earlier position of a recycled holder.
         */
        override fun bind(item: RecordingItem) {
            view.bind(item as RecordingItemDelegate)
            view.setOnClickListener { onItemClick(item) }
            view.setOnPlayClickListener { onPlayItemClick(item) }
            view.setOnMoreMenuClickListener { anchorRect -> onMoreMenuClick(item, anchorRect) }
        }

    }

    /**
     * The watch-all tile only forwards plain item clicks; it has no play or more-menu action.
     */
    class WatchAllViewHolder(
        private val view: RecordingWatchAllItemView,
        private val onItemClick: (RecordingItem) -> Unit
    ) : RecyclerView.ViewHolder(view), ItemBinder<RecordingItem> {

        override fun bind(item: RecordingItem) {
            view.bind(item as RecordingItem.WatchAllItem)
            view.setOnClickListener { onItemClick(item) }
        }
    }

    /**
     * Ordinals serve as view type ids, so getItemViewType and onCreateViewHolder stay in step as
     * long as both use this enum.
     */
    enum class RecordingViewType {
        RECORDING, WATCHALL
    }

}
