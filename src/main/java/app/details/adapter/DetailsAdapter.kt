/*
 * Feeds a RecyclerView for a content details screen: a list of top rows (header, content rights,
 * information, tab strip) followed by the rows of the selected tab. The top rows come from items,
 * and the tail comes from tabs[selectedTab], whose getViewType() value is used as its row count,
 * so every tail position is offset by items.size. setItemsAndTabs supplies both lists. switchTab,
 * updateEpisodes and the progress updaters then change state and send range notifications that
 * match the change in row count.
 */
package app.details.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import app.catalog.content.ContentItem
import app.catalog.content.ContentItemVariant
import app.content.viewholders.ContentRightsViewHolder
import app.content.viewholders.DescriptionViewHolder
import app.content.viewholders.DetailsHeaderViewHolder
import app.content.viewholders.EpisodeViewHolder
import app.content.viewholders.PlayerViewHolder
import app.content.viewholders.PosterCarouselViewHolder
import app.content.viewholders.SeasonHolder
import app.content.viewholders.TabsViewHolder
import app.feed.item.FeedItem
import app.parental.util.DensityUtils
import app.ui.animation.dimension
import app.progress.calculatePercentage
import app.progress.ProgressHistory
import app.ui.detail.view.ContentRightsView
import app.ui.detail.view.HeaderView
import app.ui.detail.view.InformationView
import app.ui.detail.view.RecordingState
import app.ui.detail.view.SeasonEpisodeView
import app.ui.detail.view.SeasonSelectorView
import app.ui.detail.view.tab.DetailsTabView
import app.ui.detail.view.tab.MoreEpisodesTabView
import app.ui.detail.view.tab.MoreLikeThisTabView
import app.ui.detail.view.tab.TabView
import app.util.DeviceInfo
import app.util.LayoutSizes
import com.telfort.mobile.android.R
import nl.briberel.app.views.carousel.home.MoviePoster
import kotlin.math.abs
import kotlin.math.min
import kotlin.math.roundToInt

/**
 * selectedTab indexes tabs and picks the rows shown after the top rows. The callbacks are handed
 * to row holders at bind time, except onTabSelected, which switchTab calls after notifying. data
 * is passed unevaluated to the information row holder.
 */
class DetailsAdapter(
    private var selectedTab: Int,
    private val onTabSelected: (Int) -> Unit,
    private val playItem: () -> Unit,
    private val playTrailer: () -> Unit,
    private val onSeasonPicked: (Int) -> Unit,
    private val notificationClick: (Boolean) -> Unit,
    private val onRecordingClick: (RecordingState) -> Unit,
    private val data: () -> ContentItem
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Top rows, bound in order. updateHeaderProgress casts position 0 to HeaderView, so the list
     * must start with one whenever progress entries exist.
     */
    private var items = listOf<FeedItem>()
    /**
     * Starts empty, so getItemCount counts only items until setItemsAndTabs supplies tabs.
     */
    private var tabs = listOf<TabView>(

    )

    /**
     * Ordinals are the view type ints given to RecyclerView and matched in onCreateViewHolder,
     * onBindViewHolder and onViewRecycled, so reordering constants changes those ints for all
     * three at once.
     */
    enum class ViewType {
        HEADER,
        CONTENT_RIGHTS,
        INFORMATION,
        TAB,

        DETAILS,
        SEASON_PICKER,
        EPISODE_ROW,

        OTHER_SUGGESTIONS
    }

    /**
     * Rebinds everything because both positions and counts may shift. selectedTab is kept and must
     * still index the new tabs.
     */
    fun setItemsAndTabs(items: List<FeedItem>, tabs: List<TabView>) {
        this.items = items
        this.tabs = tabs

        notifyDataSetChanged()
    }

    /**
     * Removes nothing from the list; it only rebinds the header and information rows in place, at
     * their positions in items.
     */
    fun removeUnavailableItems() {
        items
            .withIndex()
            .filter { it.value is HeaderView || it.value is InformationView }
            .forEach {
                notifyItemChanged(it.index)
            }
    }

    fun updateEpisodes(
        items: List<ContentItemVariant>, parentId: Long
    ) {
        // The insert start is the current end of the list; for example, 4 top rows and a selected
        // tab count of 10 gives 14.
        val start = this.items.size + tabs[selectedTab].getViewType()
        (tabs[1] as MoreEpisodesTabView).addEpisodes(items, parentId)
        // The inserted count is the growth of the selected tab's count after addEpisodes; for
        // example, 14 growing to 20 inserts 6 rows at position 14.
        notifyItemRangeInserted(start, this.items.size + tabs[selectedTab].getViewType() - start)
    }

    /**
     * Releases images or nested content held by holders of these types as they leave the screen;
     * the other types release nothing here.
     */
    override fun onViewRecycled(holder: RecyclerView.ViewHolder) {
        when (holder.itemViewType) {
            ViewType.HEADER.ordinal -> {
                (holder as PlayerViewHolder).clearImages()
            }
            ViewType.DETAILS.ordinal -> {
                (holder as DescriptionViewHolder).clear()
            }
            ViewType.EPISODE_ROW.ordinal -> {
                (holder as EpisodeViewHolder).releaseArtwork()
            }
            ViewType.OTHER_SUGGESTIONS.ordinal -> {
                (holder as PosterCarouselViewHolder).clear()
            }
        }
    }

    /**
     * Changes the positions both tabs share and inserts or removes only the remainder, instead of
     * rebinding the whole list.
     */
    fun switchTab(tabIndex: Int) {
        val previousTabIndex = selectedTab
        selectedTab = tabIndex
        val minIndex = min(
            (this.items.size + tabs[tabIndex].getViewType()),
            (this.items.size + tabs[previousTabIndex].getViewType())
        )
        // Example: with 4 top rows, an old count of 1 and a new count of 5, minIndex is 5 and one
        // row at position 4 is changed.
        notifyItemRangeChanged(this.items.size, minIndex - this.items.size)

        // Continuing the example, difference is 4, so 4 rows are inserted at position 5; a shorter
        // new tab gives a negative value and rows are removed from minIndex.
        val difference = (this.items.size + tabs[tabIndex].getViewType()) -
            (this.items.size + tabs[previousTabIndex].getViewType())

        // Remove/add the rest of the elements manually
        when {
            difference < 0 -> {
                notifyItemRangeRemoved(minIndex, abs(difference))
            }
            difference > 0 -> {
                notifyItemRangeInserted(minIndex, abs(difference))
            }
            else -> Unit
        }

        // Runs after the notifications, so the listener is told of the new tab once the adapter
        // already reports the new count.
        onTabSelected(tabIndex)
    }

    /**
     * Copies stored playback offsets into matching episode rows of tabs[1] and rebinds each one,
     * at items.size plus the row's index in the tab's list.
     */
    fun updateStartDeltas() {
        // Update start delta for episodes
        if (tabs.size > 1 && tabs[1] is MoreEpisodesTabView) {
            // Each entry pairs a content id (first) with a stored offset (second); every episode
            // row is checked against every entry.
            for (progressEntry in ProgressHistory.getEntries()) {
                (tabs[1] as MoreEpisodesTabView).items.forEachIndexed { index, view ->
                    if (view is SeasonEpisodeView && view.item.contentId == progressEntry.first) {
                        view.item.startDeltaTime = progressEntry.second.toLong()
                        notifyItemChanged(this.items.size + index)
                    }
                }
            }
        }
    }

    fun updateHeaderProgress() {
        // Update header progress from the progress history
        for (progressEntry in ProgressHistory.getEntries()) {
            val headerView = (items[0] as HeaderView)
            if (headerView.id == progressEntry.first) {
                // recordings are offset by 300
                val startDelta = (if (headerView.recording) 300L else 0L)
                // Progress is the shifted offset over the duration; for example, a recording at
                // 900 with duration 3600 uses 600 of 3600.
                val percentage = calculatePercentage(
                    progressEntry.second - startDelta, headerView.duration.toLong()
                )
                headerView.progress = percentage

                notifyItemChanged(0)
            }
        }
    }

    /**
     * With no tabs, or a selectedTab out of range, only the top rows are counted.
     */
    override fun getItemCount(): Int =
        items.size + if (tabs.isNotEmpty() && selectedTab < tabs.size) tabs[selectedTab].getViewType() else 0

    /**
     * Rows past items.size are typed by tab index. Index 1 shows suggestions if it holds a
     * MoreLikeThisTabView and episodes otherwise.
     */
    override fun getItemViewType(position: Int): Int {
        if (position >= items.size) {
            return when (selectedTab) {
                // Select the correct views based on the displayed tab
                0 -> ViewType.DETAILS
                1 -> {
                    if (tabs[selectedTab] is MoreLikeThisTabView) {
                        ViewType.OTHER_SUGGESTIONS
                    } else {
                        // The first row after the top rows is the season picker; for example, with
                        // 4 top rows position 4 is the picker and positions from 5 on are
                        // episodes.
                        if (position == items.size) ViewType.SEASON_PICKER else ViewType.EPISODE_ROW
                    }
                }
                else -> ViewType.OTHER_SUGGESTIONS
            }.ordinal
        }

        return when (items[position]) {
            // Detail header view shown at the top of the detail view screen
            is HeaderView -> ViewType.HEADER
            // Content rights
            is ContentRightsView -> ViewType.CONTENT_RIGHTS
            // Information details
            is InformationView -> ViewType.INFORMATION
            // Any other item is the tab row
            else -> ViewType.TAB
        }.ordinal
    }

    /**
     * Re-derives the type from the position; tail rows are read from the tab's own list at
     * position minus items.size.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (getItemViewType(position)) {
            ViewType.CONTENT_RIGHTS.ordinal -> {
                (holder as ContentRightsViewHolder).bind(items[position] as ContentRightsView)
            }
            ViewType.HEADER.ordinal -> {
                (holder as PlayerViewHolder).bind(items[position] as HeaderView)
            }
            ViewType.INFORMATION.ordinal -> {
                val model = items[position] as InformationView
                (holder as DetailsHeaderViewHolder).bind(
                    model,
                    onRecordingClick,
                    playTrailer,
                    playItem,
                    notificationClick,
                    data
                )
            }
            // The strip gets every tab title and routes clicks through switchTab, so the adapter
            // notifies before onTabSelected runs.
            ViewType.TAB.ordinal -> {
                (holder as TabsViewHolder)
                    .bind(tabs.map { it.title }, { switchTab(it) }, selectedTab)
            }
            ViewType.DETAILS.ordinal -> {
                (holder as DescriptionViewHolder).bind(tabs[0] as DetailsTabView)
            }
            ViewType.EPISODE_ROW.ordinal -> {
                val episodesTab = tabs[1] as MoreEpisodesTabView
                (holder as EpisodeViewHolder).bind(
                    episodesTab.items[position - items.size] as SeasonEpisodeView
                )
            }
            ViewType.SEASON_PICKER.ordinal -> {
                val episodesTab = tabs[1] as MoreEpisodesTabView
                (holder as SeasonHolder).bind(
                    episodesTab.items[position - items.size] as SeasonSelectorView,
                    onSeasonPicked
                )
            }
            ViewType.OTHER_SUGGESTIONS.ordinal -> {
                // Suggestion rows always come from the last tab, whichever tab is selected.
                val lastTab = tabs.last() as MoreLikeThisTabView

                (holder as PosterCarouselViewHolder).bind(lastTab.rows[position - items.size])
            }
        }
    }

    /**
     * Inflates each layout without attaching it to parent; an int that is no ViewType ordinal
     * throws.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        when (viewType) {
            ViewType.HEADER.ordinal -> {
                val view = LayoutInflater.from(parent.context)
                    .inflate(
                        R.layout.details_header_content,
                        parent,
                        false
                    )
                return PlayerViewHolder(view)
            }
            ViewType.CONTENT_RIGHTS.ordinal -> {
                val view = LayoutInflater.from(parent.context)
                    .inflate(
                        R.layout.details_content_rights_content,
                        parent,
                        false
                    )
                return ContentRightsViewHolder(view)
            }
            ViewType.INFORMATION.ordinal -> {
                val view = LayoutInflater.from(parent.context)
                    .inflate(
                        R.layout.details_information_content,
                        parent,
                        false
                    )
                return DetailsHeaderViewHolder(view)
            }
            ViewType.TAB.ordinal -> {
                val view = LayoutInflater.from(parent.context)
                    .inflate(
                        R.layout.details_tabview,
                        parent,
                        false
                    )
                return TabsViewHolder(view)
            }
            ViewType.DETAILS.ordinal -> {
                val view = LayoutInflater.from(parent.context)
                    .inflate(
                        R.layout.detail_information,
                        parent,
                        false
                    )
                return DescriptionViewHolder(view)
            }
            ViewType.SEASON_PICKER.ordinal -> {
                val view = LayoutInflater.from(parent.context)
                    .inflate(
                        R.layout.details_season_picker,
                        parent,
                        false
                    )
                return SeasonHolder(view)
            }
            ViewType.EPISODE_ROW.ordinal -> {
                val view = LayoutInflater.from(parent.context)
                    .inflate(
                        R.layout.details_season_row,
                        parent,
                        false
                    )
                return EpisodeViewHolder(view)
            }
            ViewType.OTHER_SUGGESTIONS.ordinal -> {
                val view = LayoutInflater.from(parent.context)
                    .inflate(
                        R.layout.details_related_item,
                        parent,
                        false
                    )

                // Three poster slots per suggestion row, or four on tablets; this count drives the
                // size computation below.
                val items = mutableListOf(
                    view.findViewById<MoviePoster>(R.id.item1),
                    view.findViewById<MoviePoster>(R.id.item2),
                    view.findViewById<MoviePoster>(R.id.item3)
                )
                if (DeviceInfo.isTablet()) {
                    items.add(view.findViewById<MoviePoster>(R.id.item4))
                }

                // The size is computed from the parent's width at creation time, the side margin
                // dimension, a 16dp gap and the slot count.
                val (itemWidth, itemHeight) = LayoutSizes.computeItemWidth(
                    parent.width,
                    parent.context.dimension(R.dimen.default_details_side_margin).toInt(),
                    DensityUtils.dpToPx(16),
                    items.size
                )

                items.forEach {
                    val lp = it.layoutParams as ConstraintLayout.LayoutParams
                    lp.width = itemWidth.roundToInt()
                    lp.height = itemHeight.roundToInt()
                    // Assigning layoutParams again makes the poster take the new width and height.
                    it.layoutParams = lp

                    it.setButtonSize(
                        DensityUtils.dpToPx(48),
                        DensityUtils.dpToPx(24)
                    )
                }

                // The holder gets the sized slots, so its poster count follows the device type.
                return PosterCarouselViewHolder(view, items)
            }
            else -> throw RuntimeException("Missing view type")
        }
    }
}
