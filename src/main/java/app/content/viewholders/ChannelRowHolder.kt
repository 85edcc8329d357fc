/*
 * Shows one channel as a header above a horizontally snapping list of content cells. bindChannel
 * splits a feed group: the first element goes to the header and the rest go to the nested
 * GridAdapter. GridAdapter sizes every card from the screen width and binds each one through
 * CellHolder. A tap on a cell reports its content model with false, and a tap on its player button
 * reports it with true. The more button first reports this row's index and then shows the content
 * menu at the button's screen position.
 */
package app.content.viewholders

import android.graphics.Rect
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import app.analytics.events.Screen
import o.a.c.l.callback.Callback
import app.feed.item.ChannelItem
import app.feed.item.ContentItem
import app.feed.item.FeedItem
import app.catalog.content.ContentItem as ContentModel
import app.ui.animation.snap.RecyclerSnapUtils
import app.ui.moremenu.MoreMenu
import app.ui.recordings.detail.RecordingHelper
import app.util.DeviceInfo
import app.util.clearItemDecorations
import app.parental.util.DensityUtils
import app.parental.util.DeviceUtils
import app.util.isParentalBlocked
import com.telfort.mobile.android.R
import nl.briberel.app.views.channel.ChannelHeaderView
import nl.briberel.app.views.contentcells.live.LiveContentCellView
import nl.briberel.halo.dtos.modules.HaloParentalControlModule

/** Horizontal scrolling grid of channel content cells. */
internal class ChannelRowHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    val header = itemView.findViewById<ChannelHeaderView>(R.id.header)
    val list = itemView.findViewById<RecyclerView>(R.id.list)
    /**
     * This runs once per holder. Clearing decorations before adding SpacingDecoration leaves
     * exactly one spacing decoration on the list.
     */
    init {
        RecyclerSnapUtils.attachSnapHelper(this.list, 1)
        this.list.setAdapter(GridAdapter())
        this.list.clearItemDecorations()
        this.list.addItemDecoration(SpacingDecoration())
    }

    /** The first item is bound to the header, the remaining items to the list. */
    fun bindChannel(item: List<FeedItem>, onItemClicked: (ContentModel, Boolean) -> Unit, onMenuOpen: (Int) -> Unit, i: Int) {
        // The group must be non-empty and start with a ChannelItem, or this cast and index fail.
        // The rest are cast unchecked as ContentItem, so a wrong type only fails later, when a
        // cell is bound.
        header.bindItem(item[0] as ChannelItem, Screen.LiveTvPage)
        (list.adapter as GridAdapter?)?.setItems(items = item.subList(1, item.size) as List<ContentItem>, onItemClicked = onItemClicked) {
            // The row index i is captured here, so each cell's menu callback, which takes no
            // arguments, still reports which row opened the menu.
            onMenuOpen(i)
        }
    }

    /** Adjusts layout space around list items. */
    private class SpacingDecoration : RecyclerView.ItemDecoration() {
        /**
         * Every cell gets 16dp on its right. Only adapter position 0 also gets the toolbar start
         * margin on its left, so the first card lines up with the toolbar. A view with no adapter
         * position (-1) gets 0.
         */
        override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
            outRect.right = DensityUtils.dpToPx(16)
            outRect.left = parent.getChildAdapterPosition(view).takeIf { it == 0 }?.let { parent.context.resources.getDimension(R.dimen.live_tv_toolbar_start_margin).toInt() } ?: 0
        }
    }

    /** Adapter for channel content items. */
    class GridAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        /**
         * These no-op defaults stay in place until setItems supplies the real list and callbacks.
         */
        private var items: List<ContentItem> = emptyList()
        private var onItemClicked: (ContentModel, Boolean) -> Unit = { _, _ -> }
        private var onMenuOpen: () -> Unit = { }

        /** Clears image on the view holder images when recycling. */
        override fun onViewRecycled(holder: RecyclerView.ViewHolder) {
            // The cast holds because onCreateViewHolder only ever creates CellHolder instances.
            super.onViewRecycled(holder)
            (holder as CellHolder).unbind()
        }

        fun setItems(items: List<ContentItem>, onItemClicked: (ContentModel, Boolean) -> Unit, onMenuOpen: () -> Unit) {
            this.items = items
            this.onItemClicked = onItemClicked
            this.onMenuOpen = onMenuOpen
            // There is no diffing, so every visible cell is rebound whenever a row is bound.
            notifyDataSetChanged()
        }

        /** Calculates the card width and height. */
        private fun computeCardSize(group: ViewGroup): IntArray {
            // Worked example: a screen 1080px wide, a 40px start margin and 16dp = 48px gives 1080
            // - 80 - 48 = 952. On a phone that makes the card 761.6 → 761 wide and 761.6 × 0.647 →
            // 492 tall.
            val spacing = (group.context.resources.getDimension(R.dimen.live_tv_toolbar_start_margin) * 2)
            val itemMargin = DensityUtils.dpToPx(16)
            // A null screen width falls back to 1.
            val itemWidth = (DeviceUtils.getScreenWidth(group.context) ?: 1) - spacing - itemMargin
            val width: Float = itemWidth * (if (DeviceInfo.isTablet()) 0.5f else 0.8f)
            val height = width * (if (DeviceInfo.isTablet()) 0.654f else 0.647f)
            return intArrayOf(width.toInt(), height.toInt())
        }

        override fun getItemCount(): Int {
            return items.size
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            (holder as CellHolder).bind(items[position], onItemClicked, onMenuOpen)
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.now_and_later_grid_item, parent, false)
            // MATCH_PARENT params are created only to be overwritten with the computed size. This
            // gives every card the same fixed size, recomputed for each new holder.
            val layoutParams: ViewGroup.MarginLayoutParams = ConstraintLayout.LayoutParams(-1, -1)
            val dim = computeCardSize(parent)
            layoutParams.width = dim[0]
            layoutParams.height = dim[1]
            view.layoutParams = layoutParams
            return CellHolder(view)
        }

        /** View holder for a channel content item. */
        class CellHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            val cell = itemView.findViewById<LiveContentCellView>(R.id.item)

            /** Binds the item to the cell and menu to open, updates actions and indicators */
            fun bind(item: ContentItem, onItemClicked: (ContentModel, Boolean) -> Unit, onMenuOpen: () -> Unit) {
                cell.setOnClickListener { onItemClicked.invoke(item.contentModel, false) }
                cell.playerButton.setOnClickListener { onItemClicked.invoke(item.contentModel, true) }
                // The recording indicator is filled in through this callback. onComplete hides the
                // icon. accept maps the recording type to an indicator: none hides the icon,
                // series shows the series icon, and any other type shows the plain record icon.
                RecordingHelper.loadRecordingType(item.contentModel.contentId, item.contentModel.seriesId, object : Callback<RecordingHelper.RecordingType>() {
                    override fun onComplete() {
                        cell.setVisibilityRecordIcon(View.GONE)
                    }

                    override fun accept(data: RecordingHelper.RecordingType) {
                        when (RecordingHelper.toIndicatorType(data)) {
                            RecordingHelper.IndicatorType.NO_INDICATOR -> cell.setVisibilityRecordIcon(View.GONE)
                            RecordingHelper.IndicatorType.SERIES_INDICATOR -> {
                                cell.setRecordIconType(ContextCompat.getDrawable(cell.context, R.drawable.icon_record_series))
                                cell.setVisibilityRecordIcon(View.VISIBLE)
                            }
                            else -> {
                                cell.setRecordIconType(ContextCompat.getDrawable(cell.context, R.drawable.icon_record))
                                cell.setVisibilityRecordIcon(View.VISIBLE)
                            }
                        }
                    }
                })

                cell.moreButton.setOnClickListener {
                    // The location is read at click time, so the menu opens at the button's
                    // current on-screen position. The row's menu callback runs before the menu is
                    // shown.
                    val location = IntArray(2)
                    cell.moreButton.getLocationOnScreen(location)
                    onMenuOpen.invoke()
                    MoreMenu.showContentMenu(item.contentModel, true, Screen.LiveTvPage, location[0], location[1])
                }
                cell.setThumbnail(item.artwork)
                cell.setTitle(item.title)
                cell.setSubtitle(item.description)
                cell.applyFatProgressBarHeight()

                // Non-live items use INVISIBLE rather than GONE, so the cell keeps its layout
                // space. Content rights are only applied to live items.
                if (item.isLive) {
                    cell.setProgressBarVisibility(View.VISIBLE)
                    cell.setProgress(item.itemProgress)
                    cell.setPlayerButtonVisibility(View.VISIBLE)
                    cell.setContentRights(item.isNonPlayable)
                } else {
                    cell.setProgressBarVisibility(View.INVISIBLE)
                    cell.setPlayerButtonVisibility(View.INVISIBLE)
                }

                // This block runs after the live block, so a blocked item overrides it. The title
                // is replaced, the progress bar is hidden even when the item is live, the more
                // button is removed and the player button is shown with its own style.
                if (item.contentModel.isParentalBlocked()) {
                    cell.setTitle(HaloParentalControlModule.get().blockedItemTitle)
                    cell.setThumbnailParentalControl(item.artwork)
                    cell.setProgressBarVisibility(View.INVISIBLE)
                    cell.moreButton.visibility = View.GONE
                    cell.setPlayerButtonVisibility(View.VISIBLE)
                    cell.applyPlayerButtonStyle()
                } else {
                    // A recycled cell may have been blocked earlier, so the more button must be
                    // made visible again here.
                    cell.moreButton.visibility = View.VISIBLE
                }
            }

            /**
             * This runs from onViewRecycled, so a reused cell does not keep the previous item's
             * images.
             */
            fun unbind() = cell.resetImages()
        }
    }

}
