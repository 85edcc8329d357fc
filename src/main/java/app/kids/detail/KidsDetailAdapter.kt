/*
 * Feeds a RecyclerView with one header row followed by one row per content item, choosing movie or
 * tv row layouts from the constructor's content type. getItemViewType maps adapter positions to
 * KidsDetailViewType ordinals, onCreateViewHolder inflates the layout for each ordinal, and
 * onBindViewHolder casts the holder back by that same ordinal, so the three must agree. Adapter
 * position p, for p of 1 or more, stands for items[p - 1]. Clicks report the item with its index
 * in items, not its adapter position, and tv rows highlight the row whose item index equals
 * selectedPosition.
 */
package app.kids.detail

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import app.analytics.events.AnalyticsEvent
import app.analytics.events.Screen
import app.catalog.content.ContentItem
import app.catalog.content.ContentType
import app.util.ImageLoader
import app.util.toInt
import com.telfort.mobile.android.R
import nl.briberel.halo.dtos.modules.HaloKidsDetailModule
import kotlin.math.max

/**
 * Adapts movies or tv shows of [ContentType] to show a list of them.
 *
 * Uses the [KidsDetailViewType] values to show a title followed by the items
 */
class KidsDetailAdapter(
    val itemType: ContentType,
    val onItemClick: (ContentItem, Int) -> Unit
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Index into items, not an adapter position, of the tv row drawn highlighted; starts at the
     * first item.
     */
    private var selectedPosition = 0
    private var items: List<ContentItem> = listOf()

    /**
     * Sets new list of items to be shown.
     */
    fun setItems(items: List<ContentItem>) {
        this.items = items
        // No per-row diff is computed, so every row is rebound, the header included.
        notifyDataSetChanged()
    }

    /**
     * Takes an index into items, so adapter position p needs p - 1 here; an index outside the list
     * throws.
     */
    fun getItem(i: Int) = items[i]


    /**
     * Expects an item index, so the highlighted row ends up at adapter position position + 1. A
     * full rebind is used because the previously highlighted row must be cleared as well.
     */
    fun setSelectedPosition(position: Int) {
        selectedPosition = position
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        // Counts the extra header row only when items exist: three items give four rows, positions
        // 0 to 3, while an empty list gives zero rows and no header.
        return items.size + items.isNotEmpty().toInt()
    }

    /**
     * The ordinals returned here must match the branches in onCreateViewHolder and
     * onBindViewHolder; SEASON is never returned, so rows only use TITLE, MOVIE or TV.
     */
    override fun getItemViewType(position: Int): Int = when {
        items.isNotEmpty() -> when (position) {
            //first item is always a title view type
            0 -> KidsDetailViewType.TITLE.ordinal
            else -> when (itemType) {
                // Only VOD items use the movie layout; every other content type falls to the tv
                // layout.
                ContentType.VOD -> KidsDetailViewType.MOVIE.ordinal
                else -> KidsDetailViewType.TV.ordinal
            }
        }
        else -> when (itemType) {
            ContentType.VOD -> KidsDetailViewType.MOVIE.ordinal
            else -> KidsDetailViewType.TV.ordinal
        }
    }

    /**
     * Calls the click listener ([onItemClick]) and passes the item clicked with its position
     * when it's a TV or MOVIE view type
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The type is recomputed from the position, so the cast below relies on RecyclerView
        // having created this holder for the same type.
        val viewType = getItemViewType(position)
        when {
            viewType == KidsDetailViewType.TITLE.ordinal -> {
                val vh = holder as TitleViewHolder
                vh.bind()
            }
            viewType == KidsDetailViewType.TV.ordinal -> {
                val vh = holder as TvViewHolder
                // bind receives the adapter position and subtracts one itself; the listener below
                // captures this same position from bind time.
                vh.bind(position)
                vh.itemView.setOnClickListener {
                    // Turns the adapter position into an item index, e.g. position 3 becomes
                    // items[2]; max only clamps position 0, which is the header whenever items
                    // exist.
                    val index = max(0, position - 1)
                    val event = AnalyticsEvent.KidsItemSelectedInCarousel
                    event.withParam(items[index].title)
                    event.sendTo(Screen.KidsDetail)
                    // onItemClick gets the item index, the same unit that setSelectedPosition
                    // expects.
                    onItemClick(items[index], index)
                    // Rebinds every row after the callback, so a selection the callback stores
                    // through setSelectedPosition is redrawn at once.
                    notifyDataSetChanged()
                }
            }
            viewType == KidsDetailViewType.MOVIE.ordinal -> {
                val vh = holder as MovieViewHolder
                vh.bind(position)
                vh.itemView.setOnClickListener {
                    // Guards the lookup below, which would throw on an empty list.
                    if (items.isNotEmpty()) {
                        val index = max(0, position - 1)
                        val event = AnalyticsEvent.KidsItemSelectedInCarousel
                        event.withParam(items[index].title)
                        event.sendTo(Screen.KidsDetail)
                        // Unlike the tv branch, no rebind follows, since movie rows draw no
                        // selection state.
                        onItemClick(items[index], index)
                    }
                }
            }
        }
    }

    /**
     * viewType is one of the ordinals from getItemViewType; any other value, SEASON's included,
     * ends in the exception below.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when {
            viewType == KidsDetailViewType.TITLE.ordinal -> {
                TitleViewHolder(
                    LayoutInflater.from(parent.context)
                        .inflate(R.layout.kids_detail_title_item, parent, false)
                )
            }
            viewType == KidsDetailViewType.MOVIE.ordinal -> {
                MovieViewHolder(
                    LayoutInflater.from(parent.context)
                        .inflate(R.layout.kids_detail_movie_item, parent, false)
                )
            }
            viewType == KidsDetailViewType.TV.ordinal -> {
                TvViewHolder(
                    LayoutInflater.from(parent.context)
                        .inflate(R.layout.kids_detail_tv_show_item, parent, false)
                )
            }
            else -> throw RuntimeException("Missing view type")
        }
    }


    /**
     * ViewHolder used only for vod carousel items
     */
    inner class MovieViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val pictureView: AppCompatImageView =
            itemView.findViewById(R.id.kids_detail_movie_image)

        fun bind(position: Int) {
            ImageLoader.loadSizedImage(
                imageView = pictureView,
                imageUrl = items[position - 1].pictureUrl,
                imageSize = ImageLoader.ImageSize.PORTRAIT,
                isEpg = false
            )
        }
    }

    /**
     * ViewHolder used only for tv carousel items
     */
    inner class TvViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val pictureView: AppCompatImageView =
            itemView.findViewById(R.id.kids_detail_tv_image)
        private val titleView: AppCompatTextView = itemView.findViewById(R.id.grid_item_text)

        fun bind(position: Int) {
            // Highlights the row whose item index is selectedPosition: with selectedPosition 2,
            // only position 3 gets the grey background. Every other row is set to transparent
            // explicitly, because a recycled holder would otherwise keep an old highlight.
            // getDrawable on a color resource yields a ColorDrawable of that color.
            itemView.background =
                if ((selectedPosition + 1) == position)
                    androidx.core.content.ContextCompat.getDrawable(itemView.context, R.color.subtle_grey)
                else androidx.core.content.ContextCompat.getDrawable(itemView.context, R.color.transparent)

            ImageLoader.loadPlaceholderImage(
                pictureView,
                items[position - 1].pictureUrl,
                ImageLoader.ImageSize.LANDSCAPE
            )
            titleView.text = items[position - 1].title
        }
    }

    /**
     * ViewHolder used only for the list title set in [HaloKidsDetailModule]
     */
    inner class TitleViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val titleText: TextView = itemView.findViewById(R.id.kids_detail_vod_title)
        fun bind() {
            // VOD lists use the movies label and every other type the episodes label, both read
            // from the loaded module on each bind.
            val title = if (itemType == ContentType.VOD) HaloKidsDetailModule.load().moreMoviesLabel
            else HaloKidsDetailModule.load().moreEpisodesLabel
            titleText.text = title
        }
    }
}
