/*
 * Feeds a RecyclerView of channel rows, each a list of feed items, and shows every row in either a
 * list layout (view type 0, NowNextHolder) or a grid layout (view type 1, ChannelRowHolder),
 * depending on one shared mode flag. Holders get the click callback plus a callback that records
 * their position as pending, so a later notifyPendingChange can redraw only that row.
 */
package app.epg.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.catalog.content.ContentItem
import app.content.viewholders.ChannelRowHolder
import app.content.viewholders.NowNextHolder
import app.feed.item.FeedItem
import com.telfort.mobile.android.R

class NowAndLaterAdapter(
    val onClick: (item: ContentItem, restricted: Boolean) -> Unit,
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Applies to all positions at once through getItemViewType, where true maps to type 0.
     */
    private var listMode = true
    private var items: List<List<FeedItem>> = emptyList()
    /**
     * Position a holder reports through setPendingPosition; NO_POSITION means none is pending.
     */
    private var pendingPosition = RecyclerView.NO_POSITION

    override fun onViewRecycled(holder: RecyclerView.ViewHolder) {
        super.onViewRecycled(holder)
        // Only type 0 holders are NowNextHolder, so only they get recycle(); grid holders pass
        // through untouched.
        if (holder.itemViewType == 0) {
            (holder as NowNextHolder).recycle()
        }
    }

    fun notifyPendingChange() {
        // Redraws just the recorded row, or every row when nothing was recorded, then clears the
        // mark so the next call starts fresh.
        if (pendingPosition != RecyclerView.NO_POSITION) {
            notifyItemChanged(pendingPosition)
        } else {
            notifyItemRangeChanged(0, items.size)
        }

        pendingPosition = RecyclerView.NO_POSITION
    }

    fun setListMode(listMode: Boolean) {
        this.listMode = listMode
        // Every row is bound again, so each one picks up the view type for the new mode.
        notifyItemRangeChanged(0, items.size)
    }

    fun setItems(items: List<List<FeedItem>>) {
        this.items = items
        refresh()
    }

    fun refresh() {
        notifyDataSetChanged()
    }

    override fun getItemCount() = items.size

    // 0 = list layout, 1 = grid layout
    override fun getItemViewType(position: Int) = if (listMode) 0 else 1

    private fun setPendingPosition(pendingPosition: Int) {
        this.pendingPosition = pendingPosition
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder.itemViewType == 0) {
            (holder as NowNextHolder).bind(
                items[position],
                onClick,
                ::setPendingPosition,
                position
            )
        } else {
            (holder as ChannelRowHolder).bindChannel(
                items[position],
                onClick,
                ::setPendingPosition,
                position
            )
        }
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): RecyclerView.ViewHolder = if (viewType == 0) {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.now_and_later_list_view, parent, false)

        NowNextHolder(view)
    } else {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.now_and_later_grid_view, parent, false)

        ChannelRowHolder(view)
    }
}
