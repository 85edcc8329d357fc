/*
 * Feeds the home screen's vertical list of rows: a hero pager, a quick-actions button bar,
 * quick-access content blocks, mini carousels, a favourites carousel and a moods carousel.
 * updateItems swaps the whole feed list, while removeItemById and applyDeltaTimes edit it in
 * place, and each then sends notify calls matched to the rows it touched. getItemViewType maps
 * each row's class to a ViewType ordinal, and onCreateViewHolder and onBindViewHolder both read
 * that ordinal. Horizontal rows save their scroll position in one adapter-wide map keyed by a hash
 * of their title, so a row rebound in a reused holder returns to its saved offset. The hero pages
 * itself on a TimerRegistry timer named from the screen, which prepareHeroTransition and
 * endHeroTransition pause and resume from outside.
 */
package app.ui.home.carousel

import android.graphics.Rect
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.isGone
import androidx.core.view.isVisible
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.analytics.events.Screen
import app.catalog.content.ContentItem
import app.catalog.content.ContentType
import app.catalog.tile.style.TileStyle
import app.catalog.tile.style.isContinueWatching
import app.catalog.tile.style.isProgram
import app.content.model.CarouselHeader
import app.content.model.CarouselType
import app.content.model.ContentImages
import app.content.model.ContentViewModel
import app.feed.item.FeedItem
import app.hero.HeroCarouselAdapter
import app.home.carousel.FavouritesCarousel
import app.home.carousel.HeroCarousel
import app.home.carousel.MiniCarousel
import app.home.carousel.MiniToolbar
import app.home.carousel.MoodsCarousel
import app.home.carousel.QuickAccessCarousel
import app.home.carousel2.CarouselView
import app.home.carousel2.MiniCarouselView
import app.home.carousel2.MoodsView
import app.home.vod.VodContentAdapter
import app.parental.util.DensityUtils
import app.ui.animation.dimension
import app.progress.ProgressHistory
import app.search.item.SearchResultItem
import app.timer.TimerRegistry
import app.ui.animation.snap.RecyclerSnapUtils
import app.ui.moremenu.MoreMenu
import app.util.ViewUtils
import app.util.isParentalBlocked
import app.widget.decoration.SpaceItemDecoration
import com.telfort.mobile.android.R
import androidx.recyclerview.widget.PagerSnapHelper
import androidx.recyclerview.widget.SnapHelper
import java.util.Locale
import kotlin.math.roundToInt
import nl.briberel.app.views.buttons.ButtonBarView
import nl.briberel.app.views.buttons.MenuButtonView
import nl.briberel.app.views.indicator.IndicatorContainer
import nl.briberel.core.model.home.CarouselModel
import nl.briberel.halo.dtos.modules.HaloHomeScreenModule
import nl.briberel.halo.dtos.modules.core.HaloContentBlock

/**
 * Takes every click and load callback up front and hands each one to the holder that uses it.
 * startDelay is the wait before hero auto-paging, and gaScreen names the hero timer and is passed
 * on to the more menu.
 */
class HomeCarouselAdapter(
    private val onHeroClick: (Long, ContentType) -> Unit,
    private val onItemClick: (ContentItem, String, String, Boolean) -> Unit,
    private val onFavouriteClick: (Int) -> Unit,
    private val onMiniToolbarClick: (String) -> Unit,
    private val onAccessActionClick: (String) -> Unit,
    private val onWatchAllClick: (String, String, CarouselType) -> Unit,
    private val onFavouriteLoaded: (ContentImages) -> Unit,
    private val onMoodsClick: (CarouselHeader) -> Unit,
    private val onMoodsWatchClick: (String, String) -> Unit,
    private val startDelay: Long,
    private val gaScreen: Screen
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Row kinds. Their ordinals are the view type ints, so onCreateViewHolder and onBindViewHolder
     * compare against the same values.
     */
    enum class ViewType {
        HERO_CAROUSEL, MINI_TOOLBAR, ACCESS_ACTION, MINI_CAROUSEL, FAVOURITES_CAROUSEL, MOODS_CAROUSEL
    }

    /**
     * A hero holder being recycled calls startAutoScroll, which calls TimerRegistry.pause for its
     * id, so its timer is paused while the view is out of use.
     */
    override fun onViewRecycled(holder: RecyclerView.ViewHolder) {
        if (holder.getItemViewType() == ViewType.HERO_CAROUSEL.ordinal) {
            (holder as HeroHolder).startAutoScroll()
        }
    }

    /**
     * Keys scrollStates by the title's hashCode as a string, so two rows with equal titles share
     * one saved position.
     */
    private fun hashKey(key: String): String {
        return key.hashCode().toString()
    }

    /**
     * Saved scroll position per row key, as the first visible adapter position and that view's
     * left edge in pixels. It lives in the adapter rather than in the holders, so it outlives
     * holder reuse and is read again on each bind.
     */
    private val scrollStates = HashMap<String, Pair<Int, Int>>()

    /**
     * isLoaded of the hero in the previous list. It starts false, which matches a placeholder
     * hero.
     */
    private var lastHeroState = false

    /**
     * The current feed rows. updateItems replaces the list whole, and removeItemById edits it in
     * place.
     */
    private var items: MutableList<FeedItem> = mutableListOf()

    /**
     * Tile pools shared by every mini carousel. Program and continue-watching rows use
     * miniCarouselPool and the others use defaultCarouselPool, so tile views can move between rows
     * of the same kind.
     */
    private val miniCarouselPool = RecyclerView.RecycledViewPool()
    private val defaultCarouselPool = RecyclerView.RecycledViewPool()

    /**
     * Pauses the same timer key that onCreateViewHolder gives the hero holder, so the hero timer
     * is held during a transition until endHeroTransition resumes it.
     */
    fun prepareHeroTransition() {
        TimerRegistry.pause(gaScreen.name + "_hero_transition")
    }

    fun updateItems(items: List<FeedItem>) {
        // The old size must be read before the list is swapped, because every range below is
        // measured against it.
        val currentSize = this.items.size

        this.items = items.toMutableList()
        // A list that does not start with a HeroCarousel is refreshed whole. If the hero's loaded
        // state is unchanged, position 0 is skipped, the rows from 1 that both lists hold are
        // changed and the rows past the shorter list's end are inserted or removed.
        if ((items.firstOrNull() is HeroCarousel) && ((items[0] as HeroCarousel).isLoaded == lastHeroState)) {
            // Example: with an old list of 5 rows and a new list of 7, and the hero loaded in
            // both, rows 1 to 4 are changed and rows 5 and 6 are inserted.
            notifyItemRangeChanged(1, minOf(currentSize, items.size) - 1)
            if (items.size > currentSize) notifyItemRangeInserted(currentSize, items.size - currentSize)
            else notifyItemRangeRemoved(items.size, currentSize - items.size)
        } else {
            // A hero that appeared, disappeared or switched between placeholder and loaded changes
            // how row 0 binds, so every row is rebound.
            refreshAll()
        }

        // Saved so the next update can tell whether the hero switched between placeholder and
        // loaded. A list without a hero, left out once loaded with no items, counts as loaded.
        lastHeroState = (items.firstOrNull() as? HeroCarousel)?.isLoaded ?: true
    }

    /**
     * Rebinds every row. updateItems also calls it when the hero state means positions cannot be
     * matched one to one.
     */
    fun refreshAll() {
        notifyDataSetChanged()
    }

    fun removeItemById(id: Long, idSet: String) {
        // Only large horizontal bookmark rows are searched. A search result is dropped when either
        // its id or its title matches.
        // A copy is walked, so rows can be taken out of the feed on the way.
        items.toList().forEach { contentItem ->
            if (contentItem is MiniCarousel) {
                if (contentItem.items.layoutType == TileStyle.BOOKMARK_LARGE_HORIZONTAL) {
                    // The index is looked up in the live list, not in the copy, so it already
                    // accounts for rows removed earlier in this loop.
                    val index = items.indexOfFirst { it === contentItem }
                    // The filtered list is written back into the row's model, so the removal holds
                    // for later binds too.
                    contentItem.items.items = contentItem.items.items.filter {
                        !(it is SearchResultItem && (it.id == id || it.title == idSet))
                    }.toMutableList()

                    if (contentItem.items.items.isEmpty()) {
                        // Removing the row shifts later positions, and notifyItemRemoved reports
                        // that shift to the list.
                        items.removeAt(index)
                        notifyItemRemoved(index)
                    } else {
                        notifyItemChanged(index)
                    }
                }
            }
        }
    }

    /**
     * Counterpart of prepareHeroTransition. It resumes the hero timer under the same key.
     */
    fun endHeroTransition() {
        TimerRegistry.resume(gaScreen.name + "_hero_transition")
    }

    /**
     * Copies playback positions from ProgressHistory into bookmark rows. A row qualifies when its
     * allUri, lowercased, contains dfilter_bookmarks=true or its layout is
     * BOOKMARK_LARGE_HORIZONTAL.
     */
    fun applyDeltaTimes() {
        items.forEachIndexed { index, contentItem ->
            if (contentItem is MiniCarousel && (
                    contentItem.items.allUri.lowercase(Locale.getDefault())
                        .contains("dfilter_bookmarks=true") ||
                        contentItem.items.layoutType == TileStyle.BOOKMARK_LARGE_HORIZONTAL
                    )
            ) {
                contentItem.items.items.forEach {
                    // Each tile is compared with every history entry. first holds the content id,
                    // and second holds the delta time, which is stored as a Long.
                    ProgressHistory.getEntries().forEach { p ->
                        if (it.id == p.first) {
                            it.contentMetadata.startDeltaTime = p.second.toLong()
                        }

                        // notifyItemChanged runs once for each history entry checked, for each
                        // tile of the row.
                        notifyItemChanged(index)
                    }
                }
            }
        }
    }

    override fun getItemCount(): Int {
        return items.size
    }


    /**
     * Any row not matched by an earlier case counts as ACCESS_ACTION, and onBindViewHolder then
     * casts it to QuickAccessCarousel, so only that class may reach this branch.
     */
    override fun getItemViewType(position: Int): Int {
        return when (items[position]) {
            is HeroCarousel -> ViewType.HERO_CAROUSEL.ordinal
            is MiniCarousel -> ViewType.MINI_CAROUSEL.ordinal
            is FavouritesCarousel -> ViewType.FAVOURITES_CAROUSEL.ordinal
            is MiniToolbar -> ViewType.MINI_TOOLBAR.ordinal
            is MoodsCarousel -> ViewType.MOODS_CAROUSEL.ordinal
            else -> ViewType.ACCESS_ACTION.ordinal
        }
    }

    /**
     * Each branch casts the holder and the row to the pair that onCreateViewHolder built for that
     * ordinal. A mismatch throws ClassCastException.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val viewType = getItemViewType(position)
        if (viewType == ViewType.HERO_CAROUSEL.ordinal) {
            (holder as HeroHolder).bind(items[position] as HeroCarousel)
        } else if (viewType == ViewType.MINI_CAROUSEL.ordinal) {
            (holder as MiniCarouselHolder).bind(items[position] as MiniCarousel)
        } else if (viewType == ViewType.MINI_TOOLBAR.ordinal) {
            (holder as MiniToolbarHolder).bind(items[position] as MiniToolbar, onMiniToolbarClick)
        } else if (viewType == ViewType.FAVOURITES_CAROUSEL.ordinal) {
            (holder as FavouritesHolder).bind(items[position] as FavouritesCarousel)
        } else if (viewType == ViewType.ACCESS_ACTION.ordinal) {
            (holder as AccessActionHolder).bind((items[position] as QuickAccessCarousel).items)
        } else if (viewType == ViewType.MOODS_CAROUSEL.ordinal) {
            (holder as MoodsHolder).bind(items[position] as MoodsCarousel)
        }
    }


    /**
     * Builds one holder per view type. The final branch serves MINI_CAROUSEL, the only ordinal not
     * tested before it.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return if (viewType == ViewType.HERO_CAROUSEL.ordinal) {
            // This is the same key that prepareHeroTransition and endHeroTransition build, which
            // ties the holder's timer to those calls.
            val transitionId = gaScreen.name + "_hero_transition"
            HeroHolder(transitionId, onHeroClick,
                LayoutInflater.from(parent.context).inflate(R.layout.layout_home_hero, parent, false)
            )
        } else if (viewType == ViewType.MINI_TOOLBAR.ordinal) {
            MiniToolbarHolder(
                LayoutInflater.from(parent.context)
                    .inflate(R.layout.layout_home_quick_actions, parent, false)
            )
        } else if (viewType == ViewType.ACCESS_ACTION.ordinal) {
            val view =
                LayoutInflater.from(parent.context).inflate(R.layout.content_block_carousel, parent, false)
            AccessActionHolder(view)
        } else if (viewType == ViewType.FAVOURITES_CAROUSEL.ordinal) {
            // The favourites and moods rows are built from views created in code, not from
            // inflated layouts.
            FavouritesHolder(CarouselView(parent.context),
                onWatchAllClick, onFavouriteClick, onFavouriteLoaded)
        } else if (viewType == ViewType.MOODS_CAROUSEL.ordinal) {
            MoodsHolder(
                MoodsView(parent.context),
                onMoodsClick, onMoodsWatchClick)
        } else {
            MiniCarouselHolder(onItemClick, onWatchAllClick,
                MiniCarouselView(parent.context))
        }
    }

    /**
     * Shows the hero row as a horizontal pager over HeroCarouselAdapter. The indicators show the
     * page as a position modulo realCount. Auto-paging runs on the TimerRegistry timer named by
     * id, and the holder swaps between two scroll listeners depending on whether the hero is
     * loaded.
     */
    inner class HeroHolder(
        private val id: String,
        private val onItemClick: (Long, ContentType) -> Unit,
        itemView: View
    ) : RecyclerView.ViewHolder(itemView) {

        private val heroRecyclerView: RecyclerView = itemView.findViewById(R.id.heroRecyclerView)
        private val pageIndicators: IndicatorContainer = itemView.findViewById(R.id.heroIndicators)
        private val carouselAdapter = HeroCarouselAdapter(onItemClick)
        /**
         * scrollToPage detaches it before a jump, and both scroll listeners attach it again on the
         * next scroll event.
         */
        private val snapHelper: SnapHelper = PagerSnapHelper()


        /**
         * Used while the hero is loaded. A drag cancels paging, and each scroll updates the
         * indicator, restarts the startDelay countdown, reattaches the snap helper and records
         * currentPage.
         */
        private val settleScrollListener = object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                // The user started dragging: stop the automatic paging
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    cancelAutoScroll()
                }
            }

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // Example: with 3 heroes and position 7 first visible, the page is 8 and the
                // indicator is 8 % 3 = 2.
                pageIndicators.setSelectedIndicator(computeLastVisiblePage() % carouselAdapter.realCount)
                scheduleAutoScroll(startDelay)
                snapHelper.attachToRecyclerView(recyclerView)
                currentPage = computeLastVisiblePage()
            }
        }

        /**
         * Used while the hero shows placeholders. It only reattaches the snap helper and records
         * currentPage, with no indicator or timer work.
         */
        private val scrollListener = object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                snapHelper.attachToRecyclerView(recyclerView)
                currentPage = computeLastVisiblePage()
            }
        }

        /**
         * Used only as a divisor in the jump arithmetic of scrollToPage and shouldPad.
         */
        private val scrollSpeed = 500
        /**
         * The last page computed on scroll. It is -1 before any scroll, which is below any
         * non-negative halfway mark, so scrollToPage then jumps.
         */
        private var currentPage: Int = -1

        init {
            heroRecyclerView.layoutManager = LinearLayoutManager(
                itemView.context, RecyclerView.HORIZONTAL, false
            )
            heroRecyclerView.adapter = carouselAdapter
            // View type 0 of the hero adapter gets an unbounded recycle pool.
            heroRecyclerView.recycledViewPool.setMaxRecycledViews(0, Int.MAX_VALUE)
        }

        /**
         * There are three states. A loaded hero with no visible entries hides the row and cancels
         * paging. A loaded hero shows indicators and schedules paging. An unloaded hero shows the
         * raw items as placeholders, with paging cancelled.
         */
        fun bind(item: HeroCarousel) {
            TimerRegistry.resume(id)

            // Parental-blocked and placeholder heroes are left out of the visible list.
            val items = item.items
            .filter { !it.contentMetadata.isParentalBlocked() }
            .filter{ !it.isPlaceholder }
            .toMutableList()

            // Made visible first, so a row hidden by an earlier bind comes back.
            heroRecyclerView.isVisible = true

            if (item.isLoaded && items.isEmpty()) {
                heroRecyclerView.isVisible = false
                pageIndicators.isGone = true
                cancelAutoScroll()
            } else {
                if (item.isLoaded) {
                    pageIndicators.isVisible = true
                    // Removing one listener before adding the other keeps only one of the two
                    // attached across rebinds.
                    heroRecyclerView.removeOnScrollListener(scrollListener)
                    heroRecyclerView.addOnScrollListener(settleScrollListener)
                    if (shouldPad(items.size) || items.size != carouselAdapter.realCount) {
                        scrollToPage(item.items.size)
                    }
                    pageIndicators.setIndicatorCount(items.size)
                    // items is non-empty in this branch, so the modulo cannot divide by zero.
                    pageIndicators.setSelectedIndicator(computeLastVisiblePage() % items.size)
                    scheduleAutoScroll(startDelay)
                    carouselAdapter.setHeroes(items, item.isLoaded)
                } else {
                    pageIndicators.isGone = true
                    cancelAutoScroll()
                    heroRecyclerView.removeOnScrollListener(settleScrollListener)
                    heroRecyclerView.addOnScrollListener(scrollListener)
                    if (shouldPad(item.items.size) || item.items.size != carouselAdapter.realCount) {
                        scrollToPage(item.items.size)
                    }
                    carouselAdapter.setHeroes(item.items, item.isLoaded)
                }
            }
        }

        /**
         * Example: if itemCount were 10000 and pageCount 4, pageWithOffset is 10000 / 2000 = 5,
         * the remainder is 1 and half is 2. With currentPage below 2 the jump goes to 5 - 1 = 4, a
         * multiple of pageCount; otherwise it stays at currentPage.
         */
        private fun scrollToPage(pageCount: Int) {
            // Detached so the jump is not snapped. The scroll listeners attach it again
            // afterwards.
            snapHelper.attachToRecyclerView(null)
            val pageWithOffset = carouselAdapter.itemCount / (scrollSpeed * pageCount)
            val remainder = pageWithOffset % pageCount
            val halfWithRemainder = (carouselAdapter.itemCount / (scrollSpeed * pageCount)) / 2
            val newIndex = if (currentPage < halfWithRemainder)
                pageWithOffset - remainder else currentPage
            heroRecyclerView.scrollToPosition(newIndex)
            // After the jump, the list smooth-scrolls back toward the start by twice hero_margin.
            heroRecyclerView.smoothScrollBy(
                (-2f * itemView.context.resources.getDimension(R.dimen.hero_margin)).roundToInt(), 0
            )
        }

        /**
         * Returns the first visible position plus one. It returns 0 when there is no
         * LinearLayoutManager, and also when nothing is visible, because
         * findFirstVisibleItemPosition then gives -1.
         */
        private fun computeLastVisiblePage(): Int {
            val lm = (heroRecyclerView.layoutManager as? LinearLayoutManager)
            return if (lm != null) {
                lm.findFirstVisibleItemPosition() + 1
            } else {
                0
            }
        }

        /**
         * True while the pager sits before half of itemCount / (500 * numberOfPages). A
         * non-positive count returns false before that division, so it never divides by zero.
         */
        private fun shouldPad(numberOfPages: Int): Boolean {
            if (numberOfPages <= 0) return false
            return computeLastVisiblePage() < ((carouselAdapter.itemCount / (scrollSpeed * numberOfPages)) / 2)
        }

        /**
         * Starts the timer under id with a callback. While shouldPad holds, the callback jumps
         * through scrollToPage; otherwise it smooth-scrolls to the first visible position plus
         * two.
         */
        private fun scheduleAutoScroll(delayMs: Long) {
            TimerRegistry.start(id, delayMs) {
                        if (shouldPad(carouselAdapter.realCount)) {
                            scrollToPage(carouselAdapter.realCount)
                        } else {
                            heroRecyclerView.smoothScrollToPosition(computeLastVisiblePage() + 1)
                        }
                    }
        }

        /**
         * Cancels the timer under id. It is called on drag, when the row is hidden and while
         * placeholders are shown.
         */
        private fun cancelAutoScroll() {
            TimerRegistry.cancel(id)
        }

        /**
         * Calls TimerRegistry.pause for id. onViewRecycled uses it for recycled hero holders.
         */
        fun startAutoScroll() {
            TimerRegistry.pause(id)
        }
    }

    /**
     * Binds the favourites row to a CarouselView and keeps its scroll offset in scrollStates under
     * the row title.
     */
    inner class FavouritesHolder(
        view: CarouselView,
        private val onWatchAllClick: (String, String, CarouselType) -> Unit,
        private val onFavouriteClick: (Int) -> Unit,
        private val onFavouriteLoaded: (ContentImages) -> Unit,
    ) : RecyclerView.ViewHolder(view) {
        // The listener of the last bind, removed on the next so it cannot save under an old title.
        private var scrollListener: RecyclerView.OnScrollListener? = null

        fun bind(item: FavouritesCarousel) {
            val favourites = itemView as CarouselView
            // Restores the saved offset, or the start when the title has no saved entry.
            favourites.scrollToOffset(scrollStates[hashKey(item.title)] ?: Pair(0, 0))

            scrollListener?.let(favourites.recyclerView::removeOnScrollListener)
            favourites.addScrollListener(object : RecyclerView.OnScrollListener() {
                // The first state change each listener sees is only counted. From the second one
                // on, an idle state saves the position.
                var initialized = false
                override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                    if (initialized) {
                        if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                            val layoutManager =
                                recyclerView.layoutManager as LinearLayoutManager
                            val firstVisiblePosition = layoutManager.findFirstVisibleItemPosition()
                            val firstVisibleView = layoutManager.findViewByPosition(firstVisiblePosition)
                            // Saves the first visible position and its left edge, using 0 when
                            // that view is not laid out.
                            scrollStates[hashKey(item.title)] =
                                Pair(
                                    firstVisiblePosition,
                                    firstVisibleView?.left ?: 0
                                )
                        }
                    } else {
                        initialized = true
                    }
                }
            }.also { scrollListener = it })
            favourites.bind(
                item, onWatchAllClick, onFavouriteClick, onFavouriteLoaded
            )
        }
    }

    /**
     * Binds a mini carousel row. It picks a shared tile pool, restores and saves the scroll state
     * like the other rows, and shows 20 empty placeholder tiles until the row is loaded and valid.
     */
    inner class MiniCarouselHolder(
        private val onItemClick: (ContentItem, String, String, Boolean)
        -> Unit,
        private val onWatchAllClick: (String, String, CarouselType) -> Unit,
        itemView: View
    ) : RecyclerView.ViewHolder(itemView) {
        // The listener of the last bind, removed on the next so it cannot save under an old title.
        private var scrollListener: RecyclerView.OnScrollListener? = null

        fun bind(item: MiniCarousel) {
            val carousel = itemView as MiniCarouselView
            carousel.scrollToOffset(scrollStates[hashKey(item.items.title)] ?: Pair(0, 0))

            // FAVOURITE rows keep whatever pool their view already has.
            if (item.items.layoutType != TileStyle.FAVOURITE) {
                carousel.setRecycledPool(
                    if (item.items.layoutType.isProgram() || item.items.layoutType.isContinueWatching()) {
                        miniCarouselPool
                    } else {
                        defaultCarouselPool
                    }
                )
            }

            scrollListener?.let(carousel.recyclerView::removeOnScrollListener)
            carousel.addScrollListener(object : RecyclerView.OnScrollListener() {
                var initialized = false

                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                }

                override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                    if (initialized) {
                        if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                            val layoutManager = recyclerView.layoutManager as LinearLayoutManager
                            val firstVisiblePosition = layoutManager.findFirstVisibleItemPosition()
                            val firstVisibleView = layoutManager.findViewByPosition(firstVisiblePosition)
                            scrollStates[hashKey(item.items.title)] =
                                Pair(firstVisiblePosition, firstVisibleView?.left ?: 0)
                        }
                    } else {
                        initialized = true
                    }
                }
            }.also { scrollListener = it })

            // Invalid or unloaded rows get placeholders. Only a valid, loaded row shows its real
            // tiles.
            if (item.isInvalid || !item.isLoaded) {
                showPlaceholderCarousel(item.items, item.watchAllText, item.watchAllTint)
            } else {
                carousel.showCarousel(
                    item.items, item.watchAllText, item.watchAllTint,
                    onWatchAllClick, onItemClick, ::handleMoreMenu
                )
            }
        }

        /**
         * Opens the content menu at the top-left of the visible rect. When pages is given, it must
         * hold at least two entries, which are passed as the first and second page.
         */
        private fun handleMoreMenu(item: ContentItem, pages: List<String>?, visibleRect: Rect) {
            // apply returns the non-null list, so the elvis branch runs only when pages is null.
            pages?.apply {
                MoreMenu.showContentMenu(item, true, gaScreen, visibleRect.left, visibleRect.top,
                    pages[0], pages[1]
                )
            } ?: MoreMenu.showContentMenu(item, true, gaScreen, visibleRect.left, visibleRect.top)
        }

        private fun showPlaceholderCarousel(model: CarouselModel, watchAllText: String, watchAllTint: Int) {
            val carousel = itemView as MiniCarouselView
            val phItems = mutableListOf<ContentViewModel>()
            // Twenty default ContentViewModel tiles fill the row.
            repeat(20) {
                phItems.add(ContentViewModel())
            }
            // Overwrites the model's items, so the row's CarouselModel holds the placeholders
            // until it is replaced.
            model.items = phItems
            carousel.showCarousel(model, watchAllText, watchAllTint,
                onWatchAllClick, onItemClick, ::handleMoreMenu)
        }
    }

    /**
     * Rebuilds the quick-actions bar on every bind. It creates one MenuButtonView per entry,
     * coloured from HaloHomeScreenModule, and a click passes the entry id.
     */
    inner class MiniToolbarHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val buttonBar: ButtonBarView = itemView.findViewById(R.id.menubar)
        fun bind(items: MiniToolbar, onClickListener: (String) -> Unit) {
            val menus = mutableListOf<View>()
            items.items.forEach {
                val button = MenuButtonView(itemView.context)
                button.setText(it.title)
                button.setBackgroundColor(HaloHomeScreenModule.get().quickActionsBarBackgroundColor)
                button.setFontColor(HaloHomeScreenModule.get().quickActionsBarFontColor)
                button.setOnClickListener { _ -> onClickListener(it.id) }
                menus += button
            }
            // menus.first() throws on an empty list, so a MiniToolbar needs at least one entry.
            // With a single entry, the right background is set last and stays.
            ViewUtils.setTintedBackground(menus.first(), itemView.context,
                R.drawable.menu_bar_left_item_rounded_back, HaloHomeScreenModule.get().quickActionsBarBackgroundColor)
            ViewUtils.setTintedBackground(menus.last(), itemView.context,
                R.drawable.menu_bar_right_item_rounded_back, HaloHomeScreenModule.get().quickActionsBarBackgroundColor)
            buttonBar.setButtonList(menus)
            // The cast requires buttonBar's layout params to be RecyclerView.LayoutParams. The
            // margins are set to the side margin on the left and right and 8 dp on the top and
            // bottom.
            val layoutParams = (buttonBar.layoutParams as RecyclerView.LayoutParams)
            layoutParams.rightMargin =
                itemView.context.resources.getDimension(R.dimen.default_side_margin).toInt()
            layoutParams.leftMargin =
                itemView.context.resources.getDimension(R.dimen.default_side_margin).toInt()
            layoutParams.bottomMargin = DensityUtils.dpToPx(8)
            layoutParams.topMargin = DensityUtils.dpToPx(8)
            // Reassigned so the new margins take effect.
            buttonBar.layoutParams = layoutParams
        }
    }

    /**
     * Shows quick-access content blocks in a horizontal list. The snap helper is set once in init,
     * and a new VodContentAdapter is created on each bind.
     */
    inner class AccessActionHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val recyclerView: RecyclerView = itemView.findViewById(R.id.recyclerView)
        private var itemDecoration: SpaceItemDecoration = createItemDecoration()

        init {
            recyclerView.layoutManager = LinearLayoutManager(
                itemView.context, RecyclerView.HORIZONTAL, false)
            RecyclerSnapUtils.attachSnapHelper(recyclerView, 1)
        }

        fun bind(items: List<HaloContentBlock>) {
            // Removing the previous decoration before adding a fresh one keeps a single spacing
            // decoration on the list across rebinds.
            recyclerView.removeItemDecoration(itemDecoration)
            itemDecoration = createItemDecoration()
            recyclerView.addItemDecoration(itemDecoration)
            // A new adapter per bind, wired to onAccessActionClick.
            val accessActionsAdapter = VodContentAdapter(onAccessActionClick)
            accessActionsAdapter.submitList(items)
            recyclerView.setAdapter(accessActionsAdapter)
        }

        /**
         * Bottom spacing comes from carousel_item_margin, and start and end spacing both come from
         * carousel_item_space.
         */
        private fun createItemDecoration(): SpaceItemDecoration {
            val bottom = itemView.context.dimension(R.dimen.carousel_item_margin).toInt()
            val start = itemView.context.dimension(R.dimen.carousel_item_space).toInt()
            val end = itemView.context.dimension(R.dimen.carousel_item_space).toInt()
            return SpaceItemDecoration(bottom, start, end)
        }
    }

    /**
     * Binds the moods row to a MoodsView, with the same title-keyed scroll restore and save as the
     * other horizontal rows.
     */
    inner class MoodsHolder(
        itemView: View,
        private val itemClick: (CarouselHeader) -> Unit,
        private val onWatchAllClick: (String, String) -> Unit
    ) : RecyclerView.ViewHolder(itemView) {
        // The listener of the last bind, removed on the next so it cannot save under an old title.
        private var scrollListener: RecyclerView.OnScrollListener? = null

        fun bind(item: MoodsCarousel) {
            val carousel = (itemView as MoodsView)
            carousel.scrollToOffset(
                scrollStates[hashKey(item.title)] ?: Pair(0, 0))

            scrollListener?.let(carousel.recyclerView::removeOnScrollListener)
            carousel.addScrollListener(object : RecyclerView.OnScrollListener() {
                var initialized = false

                override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                    if (initialized) {
                        if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                            val layoutManager = recyclerView.layoutManager as LinearLayoutManager
                            val firstVisiblePosition = layoutManager.findFirstVisibleItemPosition()
                            val firstVisibleView = layoutManager.findViewByPosition(firstVisiblePosition)
                            scrollStates[hashKey(item.title)] =
                                Pair(firstVisiblePosition, firstVisibleView?.left ?: 0)
                        }
                    } else {
                        initialized = true
                    }
                }
            }.also { scrollListener = it })

            carousel.showMoods(item.items, item.watchAllText, item.watchAllTint,
                onWatchAllClick, itemClick)
        }
    }
}
