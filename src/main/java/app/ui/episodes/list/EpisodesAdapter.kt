/*
 * Feeds a RecyclerView with a mixed list of feed items: a series header, season pickers and
 * episode rows. getItemViewType maps each item to a ViewType ordinal by its runtime class.
 * onCreateViewHolder inflates the layout and holder for that ordinal, and onBindViewHolder casts
 * both the holder and the item back by the same ordinal, so these three methods must stay in step.
 * setItems replaces the whole list, and applyStartDeltaTimes then writes saved progress into
 * episode items and refreshes only the rows it changed.
 */
package app.ui.episodes.list

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.content.viewholders.EpisodeViewHolder
import app.content.viewholders.SeasonHolder
import app.content.viewholders.SeriesDetailViewHolder
import app.feed.item.FeedItem
import app.progress.ProgressHistory
import app.ui.detail.view.SeasonEpisodeView
import app.ui.detail.view.SeasonSelectorView
import app.ui.episodes.model.EpisodesHeader
import com.telfort.mobile.android.R

/**
 * onSeasonPicked is handed to every season picker holder when it is bound; the adapter itself
 * never calls it.
 */
class EpisodesAdapter(val onSeasonPicked: (Int) -> Unit) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * setItems assigns the caller's list directly with no copy, so later changes to that list
     * reach the adapter without any notify call.
     */
    private var items: List<FeedItem> = mutableListOf()

    /**
     * The ordinals of these constants are the view type ints that RecyclerView stores, and every
     * comparison below goes through ordinal, so reordering the constants stays consistent.
     */
    enum class ViewType {
        HEADER,
        SEASON_PICKER,
        EPISODE_ROW
    }

    /**
     * Only header and episode holders release artwork when a row is recycled; season picker
     * holders have nothing to free here.
     */
    override fun onViewRecycled(holder: RecyclerView.ViewHolder) {
        if (holder.itemViewType == ViewType.HEADER.ordinal) {
            (holder as SeriesDetailViewHolder).releaseArtwork()
        } else if (holder.itemViewType == ViewType.EPISODE_ROW.ordinal) {
            (holder as EpisodeViewHolder).releaseArtwork()
        }
    }

    override fun getItemCount(): Int = items.size


    /**
     * Any item that is neither a header nor a selector falls through to EPISODE_ROW, and
     * onBindViewHolder then casts it to SeasonEpisodeView, so any other FeedItem type fails with a
     * ClassCastException at bind time.
     */
    override fun getItemViewType(position: Int): Int {
        val item = items[position]
        return when {
            item is EpisodesHeader -> ViewType.HEADER.ordinal
            item is SeasonSelectorView -> ViewType.SEASON_PICKER.ordinal
            else -> ViewType.EPISODE_ROW.ordinal
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (getItemViewType(position)) {
            ViewType.HEADER.ordinal -> (holder as SeriesDetailViewHolder)
                .bind(items[position] as EpisodesHeader)
            ViewType.EPISODE_ROW.ordinal -> (holder as EpisodeViewHolder)
                .bind(items[position] as SeasonEpisodeView)
            ViewType.SEASON_PICKER.ordinal -> (holder as SeasonHolder)
                .bind(items[position] as SeasonSelectorView, onSeasonPicked)
        }
    }

    /**
     * The else branch is not reached through getItemViewType, which returns only the three
     * ordinals handled above.
     */
    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): RecyclerView.ViewHolder = when {
        viewType == ViewType.HEADER.ordinal -> {
            val view = LayoutInflater.from(parent.context).inflate(
                R.layout.episodes_header_view, parent,
                false
            )
            SeriesDetailViewHolder(view)
        }
        viewType == ViewType.SEASON_PICKER.ordinal -> {
            val view = LayoutInflater.from(parent.context).inflate(
                R.layout.details_season_picker, parent,
                false
            )
            SeasonHolder(view)
        }
        viewType == ViewType.EPISODE_ROW.ordinal -> {
            val view = LayoutInflater.from(parent.context).inflate(
                R.layout.details_season_row, parent,
                false
            )
            EpisodeViewHolder(view)
        }
        else -> throw RuntimeException("Missing view type")
    }

    /**
     * notifyDataSetChanged rebinds every visible row with no diffing, which is needed because the
     * whole list reference is swapped.
     */
    fun setItems(items: List<FeedItem>) {
        this.items = items
        notifyDataSetChanged()
    }

    //Applies the stored start delta times to the matching episode items
    fun applyStartDeltaTimes() {
        // Scans every item once for each progress entry, matching the item's contentId against
        // entry.first; rows that share a contentId are all updated. For example, an entry of
        // ("abc", 120) sets startDeltaTime to 120 on each episode row with contentId "abc" and
        // notifies only those indexes.
        ProgressHistory.getEntries().forEach { entry ->
            //We find a match for contentId and update item ui
            items.forEachIndexed { index, item ->
                if (item is SeasonEpisodeView && item.item.contentId == entry.first) {
                    // The item is changed in place inside the list, so the new value is still
                    // there when the row is rebound or recycled and bound again.
                    item.item.startDeltaTime = entry.second.toLong()
                    notifyItemChanged(index)
                }
            }
        }
    }

}
