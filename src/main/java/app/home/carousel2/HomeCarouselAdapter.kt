/*
 * Renders one home carousel's tiles in a RecyclerView, choosing one of three tile kinds for the
 * whole list from its TileStyle. updateCarousels stores the items, the style and the two click
 * handlers, then redraws every row; getItemViewType maps the style to a ViewType ordinal,
 * onCreateViewHolder builds the matching view and holder, and onBindViewHolder casts the holder
 * back by the same ordinal. Each holder sizes its tile from screen-dependent dimensions before
 * binding, and live and continue-watching tiles share the same sizing code.
 */
package app.home.carousel2

import android.graphics.Rect
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import app.catalog.content.ContentItem
import app.catalog.tile.style.TileStyle
import app.catalog.tile.style.TileStyle.UNKNOWN
import app.catalog.tile.style.isContinueWatching
import app.catalog.tile.style.isLarge
import app.catalog.tile.style.isProgram
import app.content.model.ContentViewModel
import app.parental.util.DeviceUtils
import app.ui.animation.dimension
import app.ui.animation.float
import app.util.LayoutSizes
import app.views.carousel.ProgramItemView
import app.views.carousel.BaseProgramItemView
import com.telfort.mobile.android.R
import kotlin.math.roundToInt
import nl.briberel.app.views.carousel.home.MoviePoster

open class HomeCarouselAdapter :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private var items: List<ContentViewModel> = arrayListOf()
    private var type: TileStyle = UNKNOWN
    /**
     * No-op defaults keep these non-null, so the forwarding lambdas in onCreateViewHolder can
     * always invoke them.
     */
    private var itemClick: (ContentItem, String, Boolean) -> Unit = { _, _, _ -> }
    private var moreMenuClick: (ContentItem, List<String>?, Rect) -> Unit = { _, _, _ -> }

    fun updateCarousels(
        data: List<ContentViewModel>,
        type: TileStyle,
        itemClick: (ContentItem, String, Boolean) -> Unit,
        moreMenu: (ContentItem, List<String>?, Rect) -> Unit
    ) {
        items = data
        this.type = type
        this.itemClick = itemClick
        this.moreMenuClick = moreMenu
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = items.size

    // All items of one carousel share the view type given by its tile style.
    override fun getItemViewType(position: Int): Int = when {
        // Order matters: a style that counts as a program is shown as live even if it also counts
        // as continue watching; styles matching neither become VOD posters.
        type.isProgram() -> ViewType.LIVE_CAROUSEL.ordinal
        type.isContinueWatching() -> ViewType.CONTINUE_WATCHING_CAROUSEL.ordinal
        else -> ViewType.VOD_CAROUSEL.ordinal
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The view type comes from the adapter-wide style, and RecyclerView hands this method a
        // holder created for that same view type, so each cast below matches the holder
        // onCreateViewHolder built.
        val viewType = getItemViewType(position)
        val item = items[position]

        when (viewType) {
            ViewType.VOD_CAROUSEL.ordinal -> (holder as MovieViewHolder).bind(
                item = item.contentMetadata,
                large = type.isLarge()
            )

            ViewType.LIVE_CAROUSEL.ordinal -> {
                (holder as LiveViewHolder)
                    .bind(item.contentMetadata, item.tags, type.isLarge())
            }

            else -> {
                (holder as ContinueWatchingViewHolder)
                    .bind(item.contentMetadata, item.tags, type.isLarge())
            }
        }
    }

    /**
     * Holders forward clicks to the click handlers current at click time.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder = when (viewType) {
        // Each branch pairs a holder with the view class its bind casts itemView to:
        // BaseProgramItemView for live, ProgramItemView for continue watching, MoviePoster
        // otherwise; the else here covers VOD, while the else in onBindViewHolder covers continue
        // watching.
        ViewType.LIVE_CAROUSEL.ordinal -> LiveViewHolder(
            itemView = BaseProgramItemView(parent.context),
            itemClick = { item, title, useEpg -> itemClick(item, title, useEpg) },
            moreMenuClick = { item, extras, anchor -> moreMenuClick(item, extras, anchor) }
        )

        ViewType.CONTINUE_WATCHING_CAROUSEL.ordinal -> ContinueWatchingViewHolder(
            itemView = ProgramItemView(parent.context),
            itemClick = { item, title, useEpg -> itemClick(item, title, useEpg) },
            moreMenuClick = { item, extras, anchor -> moreMenuClick(item, extras, anchor) }
        )

        else -> MovieViewHolder(
            itemView = MoviePoster(parent.context),
            itemClick = { item, title, useEpg -> itemClick(item, title, useEpg) }
        )
    }

    open inner class LiveViewHolder(
        itemView: View,
        private val itemClick: (ContentItem, String, Boolean) -> Unit,
        private val moreMenuClick: (ContentItem, List<String>?, Rect) -> Unit,
    ) : RecyclerView.ViewHolder(itemView) {

        /**
         * Resizes the tile first, then binds it; taps report the item with its own title and the
         * useEpg flag the view passes, and the more-menu tap adds the item's tags and the anchor
         * Rect from the view.
         */
        open fun bind(item: ContentItem, extras: List<String>?, large: Boolean) {
            updateLayout(large)
            (itemView as BaseProgramItemView).bind(
                item = item,
                onItemClick = { useEpg -> itemClick(item, item.title, useEpg) },
                onMoreMenuClick = { anchor -> moreMenuClick(item, extras, anchor) }
            )
        }

        fun updateLayout(large: Boolean) {
            // A fresh LayoutParams on each bind replaces any earlier one; both MATCH_PARENT values
            // are overwritten below.
            itemView.layoutParams = ConstraintLayout.LayoutParams(
                ConstraintLayout.LayoutParams.MATCH_PARENT,
                ConstraintLayout.LayoutParams.MATCH_PARENT
            ).apply {
                // Falls back to 1 when DeviceUtils.getScreenWidth returns null, and is passed to
                // LayoutSizes as ranges.
                val columns = DeviceUtils.getScreenWidth(itemView.context) ?: 1
                val programWidth = itemView.context.float(
                    if (large) R.dimen.home_program_large else R.dimen.home_program_small
                )
                val programRatio = itemView.context.float(
                    if (large) R.dimen.home_program_ratio_large else R.dimen.home_program_ratio_small
                )

                val itemSize = LayoutSizes.multiplySize(
                    ranges = columns,
                    value = programWidth,
                    ratio = programRatio
                )
                // Only the first entry of the computed size is used, truncated by toInt (for
                // example 187.9 becomes 187), while the height wraps the tile's content.
                width = itemSize[0].toInt()
                height = ConstraintLayout.LayoutParams.WRAP_CONTENT
            }
        }
    }

    inner class ContinueWatchingViewHolder(
        itemView: View,
        private val itemClick: (ContentItem, String, Boolean) -> Unit,
        private val moreMenuClick: (ContentItem, List<String>?, Rect) -> Unit,
    ) : LiveViewHolder(
        itemView = itemView,
        itemClick = itemClick,
        moreMenuClick = moreMenuClick
    ) {

        /**
         * onCreateViewHolder pairs this holder only with a ProgramItemView, so the cast
         * holds.
         */
        override fun bind(item: ContentItem, extras: List<String>?, large: Boolean) {
            // Same sizing as live tiles, inherited from LiveViewHolder.
            updateLayout(large)
            (itemView as ProgramItemView).bind(
                item = item,
                onItemClick = { useEpg ->
                    itemClick(item, item.title, useEpg)
                },
                onMoreMenuClick = { anchor -> moreMenuClick(item, extras, anchor) }
            )
        }
    }

    inner class MovieViewHolder(
        itemView: View,
        private val itemClick: (ContentItem, String, Boolean) -> Unit
    ) : RecyclerView.ViewHolder(itemView) {

        fun bind(item: ContentItem, large: Boolean) {
            updateLayout(large)
            (itemView as MoviePoster).bind(item) {
                // Poster taps always report useEpg as false.
                itemClick(item, item.title, false)
            }
        }

        fun updateLayout(large: Boolean) {
            val layoutParams = ConstraintLayout.LayoutParams(
                ConstraintLayout.LayoutParams.MATCH_PARENT,
                ConstraintLayout.LayoutParams.MATCH_PARENT
            )
            val columns = DeviceUtils.getScreenWidth(itemView.context) ?: 1
            val programWidth = itemView.context.float(
                if (large) R.dimen.home_program_large else R.dimen.home_program_small
            )
            val movieRatio = itemView.context.float(
                if (large) R.dimen.home_movie_ratio_large else R.dimen.home_movie_ratio_small
            )

            // Unlike live tiles, posters take both width and height from the computed size, which
            // also accounts for the carousel item margin as a gap.
            val itemSize = LayoutSizes.computeItemSizeWithGap(
                ranges = columns,
                value = programWidth,
                ratio = movieRatio,
                gap = itemView.context.dimension(R.dimen.carousel_item_margin)
            )
            layoutParams.width = itemSize[0].toInt()
            layoutParams.height = itemSize[1].toInt()

            val margin = itemView.context.dimension(
                R.dimen.carousel_title_margin
            )
            // Only a bottom margin is set, rounded to the nearest whole value (7.5 becomes 8).
            layoutParams.setMargins(0, 0, 0, margin.roundToInt())
            itemView.layoutParams = layoutParams
        }
    }

    /**
     * The view type ints are these ordinals, so reordering the entries changes the numbers but
     * stays consistent because every use goes through ordinal.
     */
    enum class ViewType {
        LIVE_CAROUSEL,
        VOD_CAROUSEL,
        CONTINUE_WATCHING_CAROUSEL;
    }
}
