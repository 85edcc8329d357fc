/*
 * Loads a page's tile list, splits it into hero tiles and the remaining tiles, shows placeholder
 * carousels for them, then requests each carousel's content and republishes the combined feed
 * sections as each result arrives. homepage runs the page interactor; on success onCarouselsLoaded
 * starts one carousel request per tile and applyCarousels builds the placeholders. The hero
 * carousel, the list of other carousels, the favourites header and two completion flags are shared
 * between these callbacks. Both update methods and publishSections are synchronized on the
 * presenter. Whichever group of results finishes second calls onLoadComplete.
 */
package app.ui.home.carousel

import androidx.lifecycle.LiveData
import app.catalog.tile.TileInfo
import app.catalog.content.ContentItem
import app.catalog.content.ContentItemVariant
import app.catalog.content.ContentType
import app.catalog.tile.style.TileStyle
import app.catalog.tile.style.isHero
import app.catalog.tile.style.isProgram
import app.feed.item.FeedItem
import app.content.marker.ContentMarker
import app.content.model.ContentViewModel
import app.content.model.ProgrammeCellViewModel
import app.home.carousel3.CarouselInteractor
import app.home.carousel3.PageInteractor
import app.util.lifecycle.SingleEventLiveData
import app.util.toInt
import app.interactor.Result
import app.home.carousel.CarouselBase
import app.home.carousel.FavouritesCarousel
import app.home.carousel.HeroCarousel
import app.home.carousel.IdentifiedCarousel
import app.home.carousel.MiniCarousel
import app.home.carousel.MiniToolbar
import app.home.carousel.MoodsCarousel
import app.home.carousel.QuickAccessCarousel
import app.zalrezo.MiniToolbarBlock
import app.presentation.base.DialogMessage
import app.presentation.base.ViewAction
import app.presentation.base.ViewModelMarker
import androidx.lifecycle.MutableLiveData
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicInteger
import java.util.concurrent.atomic.AtomicReference
import nl.briberel.app.base.presenters.BasePresenter
import nl.briberel.core.interactor.page.CarouselParams
import nl.briberel.core.model.home.CarouselModel
import nl.briberel.core.model.home.MoodsModel
import nl.briberel.halo.dtos.modules.core.HaloContentBlock
import nl.briberel.network.dtos.channels.ChannelMetadata

/**
 * Subclasses supply the texts, tint and default page, and may override contentBlocks, extraItems
 * and the load hooks to change what gets published.
 */
abstract class HomepagePresenter(
    private val homepageInteractor: PageInteractor,
    private val carouselsInteractorFactory: () -> CarouselInteractor
) : BasePresenter<ViewModelMarker>(), ViewModelMarker {

    /**
     * Holds the single hero carousel; applyCarousels replaces it and updateHeroCarousel swaps in
     * each loaded slot.
     */
    private val carouselsState = AtomicReference<HeroCarousel>()
    /**
     * Holds the other carousels in tile order, each with an id equal to its tile index, which is
     * how results find their slot.
     */
    private val carousels = AtomicReference<MutableList<CarouselBase<*>>>()

    /**
     * Set once every result of its group has arrived, or at the start when the group has no tiles.
     */
    private val heroDone = AtomicBoolean()
    private val miniDone = AtomicBoolean()

    /**
     * Published as a section unless its state is ERROR; it starts as an empty favourites carousel
     * with id -1.
     */
    var headerState = AtomicReference(FavouritesCarousel(mutableListOf(), "", "", -1))
        private set

    private val mutableSections = MutableLiveData<List<FeedItem>>()
    val sections: LiveData<List<FeedItem>> = mutableSections

    private val mutableItemClicks = SingleEventLiveData<ContentItem>()
    val itemClicks: LiveData<ContentItem> = mutableItemClicks

    protected abstract val watchAllText: String
    protected abstract val defaultPage: String
    protected abstract val watchAllTint: Int

    open fun loadDefaultPage() {
        homepage()
    }

    /**
     * Maps a position among the carousels to the blocks that publishSections inserts there as a
     * quick access section.
     */
    open val contentBlocks: Map<Int, List<HaloContentBlock>> get() =
        mapOf()

    open val extraItems: List<MiniToolbarBlock> get() =
        listOf()

    open fun onLoadComplete() {
    }

    /**
     * Posts the default message first, then shows loading and fetches the default page again.
     */
    fun refresh() {
        postDefaultMessage()
        reload()
    }

    fun reload() {
        // homepage posts LOADING_OFF once the tile list has arrived.
        mutableActionEvents.postValue(ViewAction.LOADING_ON)
        loadDefaultPage()
    }

    /**
     * Hero loading runs first because loadMiniCarousels reads the heroDone value it has just
     * reset.
     */
    fun setCarousels(heroCarousels: List<TileInfo>, miniCarousels: List<TileInfo>) {
        loadHeroCarousels(heroCarousels)
        loadMiniCarousels(miniCarousels)
    }

    open fun onFavouriteChannelSelected(channelId: Int) {
    }

    private fun loadHeroCarousels(carouselsHero: List<TileInfo>) {
        // counted down by each carousel result
        val count = AtomicInteger(carouselsHero.size)
        // Reset so a completed earlier load cannot trigger onLoadComplete for this one; a page
        // without hero tiles has no hero result to wait for.
        heroDone.set(carouselsHero.isEmpty())

        // Each tile gets its own interactor from the factory; its index is both the request index
        // and the id of the slot its result fills.
        carouselsHero.forEachIndexed { index, tile ->
            carouselsInteractorFactory.invoke()
                .run(CarouselParams(tile, index)) {
                    updateHeroCarousel(index.toLong(), it, count)
                }
        }
    }

    private fun loadMiniCarousels(carouselsRegular: List<TileInfo>) {
        val count = AtomicInteger(carouselsRegular.size)
        miniDone.set(carouselsRegular.isEmpty())
        // With no tiles of either kind no result arrives to complete the load.
        if (carouselsRegular.isEmpty() && heroDone.get()) onLoadComplete()

        carouselsRegular.forEachIndexed { index, tile ->
            carouselsInteractorFactory.invoke()
                .run(CarouselParams(tile, index)) {
                    updateMiniCarousel(index.toLong(), it, count)
                }
        }
    }

    fun showError() {
        val errorMessage = this.errorMessage
        val title = errorTitle
        mutableMessages.postValue(DialogMessage(title, errorMessage, true, true, false))
    }

    protected abstract val errorMessage: String

    protected abstract val errorTitle: String

    /**
     * The default starts the per-tile requests; an override that does not call setCarousels leaves
     * the placeholders unloaded.
     */
    open fun onCarouselsLoaded(heroCarousels: List<TileInfo>, miniCarousels: List<TileInfo>) {
        setCarousels(heroCarousels, miniCarousels)
    }

    fun onItemClicked(item: ContentItem) {
        mutableItemClicks.postValue(item)
    }

    /**
     * Fills the placeholder whose id matches the tile index with the loaded carousel. A null
     * result puts MiniCarousel(isLoaded = true) in the slot instead. A model of any other type
     * leaves the slot unchanged but still counts as a result.
     */
    @Synchronized
    private fun updateMiniCarousel(id: Long, result: Result<out ContentMarker>,
                                   count: AtomicInteger) {
        val model = result.data
        val currentCarousels = carousels.get()
        var index = currentCarousels.indexOfFirst { it is IdentifiedCarousel && it.id == id }

        if (null != model) {
            if (index != -1) {
                when (model) {
                    is CarouselModel -> {
                        // The replacement keeps the slot's position as its id, so later lookups
                        // still match.
                        currentCarousels[index] = MiniCarousel(model, model.title, watchAllText,
                                watchAllTint, index.toLong(), isLoaded = true,
                                isInvalid = false)
                    }
                    is MoodsModel -> currentCarousels[index] = MoodsCarousel(model, model.label, watchAllText,
                            watchAllTint, index.toLong(), isLoaded = true)
                }
                carousels.set(currentCarousels)
                publishSections()
            }
        } else {
            if (index != -1) {
                currentCarousels[index] = MiniCarousel(isLoaded = true)
                carousels.set(currentCarousels)
                publishSections()
            }
        }

        // With three tiles the count goes 3, 2, 1, 0, and only the third result marks the mini
        // group done.
        if (count.decrementAndGet() == 0) {
            miniDone.set(true)

            if (heroDone.get()) {
                onLoadComplete()
            }
        }
    }

    /**
     * Works on a copy of the hero's items and replaces slot id with the first item of the returned
     * carousel. A failed, empty or non-carousel result leaves the placeholder in the slot.
     */
    @Synchronized
    private fun updateHeroCarousel(id: Long, result: Result<out ContentMarker>,
                                   count: AtomicInteger) {
        val model = result.data
        val state = carouselsState.get()
        val items = state.items.toMutableList()
        if (null != model && model is CarouselModel && model.items.isNotEmpty()) {
            var index = items.indexOfFirst { it.id == id }
            if (index != -1) {
                // apply changes the returned item itself, giving it the carousel's description, or
                // "" when that is null.
                val content = model.items.get(0).apply {
                    this.description = model.description ?: ""
                }
                items[index] = content
                state.items = items
                // The new hero keeps the old loaded flag; the captured state also holds the new
                // list, because it was assigned just above.
                carouselsState.set(HeroCarousel(items, state.isLoaded))
            }
        } else {
            state.items = items
            // A failed, empty or non-carousel result keeps the placeholder in the slot but
            // deselects it.
            state.items.filter { it.id == id }.forEach { it.setSelected(false) }
            carouselsState.set(state)
        }

        if (count.decrementAndGet() == 0) {
            // A hero with tiles is marked loaded only here, so until then publishSections keeps
            // it even when empty.
            state.isLoaded = true
            // Setting the captured state back keeps the filled slots, since its items were
            // replaced as each result came in.
            carouselsState.set(state)
            publishSections()

            heroDone.set(true)

            if (miniDone.get()) {
                onLoadComplete()
            }
        }
    }

    private fun filterChannelCarousels(carousels: List<TileInfo>): List<TileInfo> {
        // Tiles whose style is hero go into the single hero carousel; filterOtherCarousels keeps
        // the rest, each of which becomes a carousel of its own.
        return carousels.filter { it.tileStyle.isHero() }.toList()
    }

    private fun filterOtherCarousels(carousels: List<TileInfo>): List<TileInfo> {
        return carousels.filterNot { it.tileStyle.isHero() }.toList()
    }

    /**
     * A null tile list shows the error dialog instead of building any carousels.
     */
    fun homepage(page: String = defaultPage) {
        homepageInteractor.run(page) {
            val carousels = it.data
            if (null != carousels) {
                val carouselsHero = filterChannelCarousels(carousels)
                val carouselsRegular = filterOtherCarousels(carousels)

                onCarouselsLoaded(carouselsHero, carouselsRegular)
                applyCarousels(carouselsHero, carouselsRegular)

                mutableActionEvents.postValue(ViewAction.LOADING_OFF)
            } else
                showError()
        }
    }

    /**
     * Builds the list in this order: hero, toolbar of extra items, favourites header, carousels,
     * with content blocks inserted among them.
     */
    @Synchronized protected fun publishSections() {
        val heroCarousel = carouselsState.get()
        val miniCarousels = carousels.get()
        val extraItems = this.extraItems
        val contentBlocks = this.contentBlocks

        val headerState = headerState.get()

        val items = mutableListOf<FeedItem>()
        val includeHeader = headerState.state != FavouritesCarousel.CarouselState.ERROR

        // The hero is kept while still loading, even with no items, and after loading only if it
        // has items.
        val includeHero = heroCarousel.isLoaded.not() || heroCarousel.isLoaded && !heroCarousel.items.isEmpty()
        if (includeHero) {
            items += heroCarousel
        }

        val includeExtra = extraItems.isNotEmpty()
        if (includeExtra) {
            items += MiniToolbar(extraItems)
        }

        if (includeHeader) {
            items += headerState
        }

        // A MiniCarousel is kept when it is valid, loaded and non-empty, or while it is invalid
        // and not yet loaded. Moods carousels are always kept, and other types are dropped.
        items += miniCarousels.filter {
            when (it) {
                is MiniCarousel -> {
                    !it.isInvalid && it.isLoaded && !it.items.items.isEmpty() ||
                            it.isInvalid && !it.isLoaded
                }
                is MoodsCarousel -> true
                else -> false
            }
        }

        // Keys are handled in ascending order, so earlier blocks shift later ones. With hero and
        // header shown the offset is 2: key 1 goes in at index 3, after the first carousel, while
        // key 10 in a 5-item list is appended.
        contentBlocks.keys.sorted().forEach {
            // block positions count from after the sections placed above the carousels
            val offset = includeHero.toInt() + includeExtra.toInt() + includeHeader.toInt()
            if (it + offset > items.size) {
                items += QuickAccessCarousel(contentBlocks.get(it) ?: listOf())
            } else {
                items.add(it + offset, QuickAccessCarousel(contentBlocks.get(it) ?: listOf()))
            }
        }

        mutableSections.postValue(items)
    }

    /**
     * Builds one empty placeholder per hero tile, either a programme cell for programme-style
     * tiles or a plain content item. Each placeholder's id is the tile index.
     */
    private fun applyCarousels(carouselsHero: List<TileInfo>, carouselsRegular: List<TileInfo>) {
        val heroCarousel = carouselsHero.mapIndexed { index, tile ->
            if (tile.tileStyle.isProgram())
                ProgrammeCellViewModel(index.toLong(), ContentType.UNKNOWN, "", "", "", "", tile.tileStyle,
                        ContentItem(), 0, 0, "", 0, 0,
                        ChannelMetadata.ChannelType.UNKNOWN, ContentItemVariant())
            else ContentViewModel(index.toLong())
        }.toMutableList()
        // A page without hero tiles has its hero loaded at once, so no empty hero is shown.
        carouselsState.set(HeroCarousel(heroCarousel, carouselsHero.isEmpty()))

        val children: MutableList<CarouselBase<*>> = carouselsRegular.mapIndexed { i, tile ->
            if (tile.tileStyle == TileStyle.MOOD_LARGE) {
                MoodsCarousel(MoodsModel(), tile.imageUrl, watchAllText, watchAllTint,
                        i.toLong())
            } else {
                MiniCarousel(CarouselModel(tile.imageUrl, index = i, layoutType = tile.tileStyle)
, tile.imageUrl,
                        watchAllText, watchAllTint, i.toLong())
            }
        }.toMutableList()

        carousels.set(children)
        // Publishing right away shows the placeholders before any carousel result arrives.
        publishSections()
    }
}
