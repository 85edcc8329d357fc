/*
 * Shows one home carousel section. showCarousel stores the carousel title, binds the section
 * header with a watch-all action, and passes the items to the RecyclerView's HomeCarouselAdapter.
 * Item clicks and more-menu clicks coming back from the adapter are ignored for items whose
 * contentId is 0. Item clicks that pass also get the carousel title as their label. The watch-all
 * action reports the carousel's allUri, its title and a CarouselType derived from its tile style.
 */
package app.home.carousel2

import android.content.Context
import android.graphics.Rect
import android.util.AttributeSet
import androidx.recyclerview.widget.RecyclerView
import app.catalog.content.ContentItem
import app.catalog.tile.style.TileStyle
import app.content.model.CarouselType
import app.intro.view.CarouselSectionView
import nl.briberel.core.model.home.CarouselModel

class MiniCarouselView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = -1
) : CarouselSectionView(context, attrs, defStyle) {

    /**
     * Item clicks read this field when they happen, so a later showCarousel call changes the label
     * used by earlier bound rows.
     */
    private var title = ""
    /**
     * Does nothing until the first showCarousel call replaces it.
     */
    private var itemClick: (item: ContentItem, label: String, sublabel: String, replay: Boolean) -> Unit = NoOpCarouselItemClick

    override fun createAdapter(): RecyclerView.Adapter<*> =
        HomeCarouselAdapter()

    fun showCarousel(
        items: CarouselModel,
        watchAllText: String,
        watchAllResId: Int,
        watchAllClick: (uri: String, title: String, carouselType: CarouselType) -> Unit,
        itemClick: (item: ContentItem, label: String, sublabel: String, replay: Boolean) -> Unit,
        moreMenu: (item: ContentItem, labels: List<String>?, absoluteRect: Rect) -> Unit
    ) {
        title = items.title
        this.itemClick = itemClick
        // The watch-all lambda captures this call's items, so it reports the carousel bound here.
        bind(title, watchAllText, watchAllResId) {
            watchAllClick(items.allUri, items.title, items.layoutType.toWatchAllType())
        }
        (recyclerView.adapter as HomeCarouselAdapter?)?.updateCarousels(
            items.items.toList(),
            items.layoutType,
            itemClick = { item, label, replay ->
                // Items without a content id are not clickable
                if (item.contentId != 0L) {
                    // The adapter's label becomes the sublabel. For example, (item, "S1", false)
                    // from the adapter calls itemClick(item, title, "S1", false).
                    itemClick(item, title, label, replay)
                }
            },
            moreMenu = CarouselMoreMenuClick(moreMenu)
        )
    }

    /**
     * Picks the watch-all destination type from the carousel's tile style. For example, SPORTS
     * maps to SPORTS, and any style not listed here falls back to VOD_CAROUSEL.
     */
    private fun TileStyle.toWatchAllType(): CarouselType {
        return when (this) {
            TileStyle.BOOKMARK_LARGE_HORIZONTAL -> CarouselType.CONTINUE_WATCHING
            TileStyle.EPG_LARGE -> CarouselType.LIVE_CAROUSEL
            TileStyle.SPORTS -> CarouselType.SPORTS
            else -> CarouselType.VOD_CAROUSEL
        }
    }

    /**
     * Wraps the caller's more-menu callback so that items with contentId 0 do not open it, the
     * same rule that applies to item clicks.
     */
    private class CarouselMoreMenuClick(val moreMenu: (item: ContentItem, labels: List<String>?, absoluteRect: Rect) -> Unit) : Function3<ContentItem, List<String>?, Rect, Unit> {
        override fun invoke(item: ContentItem, labels: List<String>?, absoluteRect: Rect) {
            if (item.contentId != 0L) {
                moreMenu.invoke(item, labels, absoluteRect)
            }
        }
    }

    private object NoOpCarouselItemClick : Function4<ContentItem, String, String, Boolean, Unit> {
        override fun invoke(item: ContentItem, label: String, sublabel: String, replay: Boolean) = Unit
    }
}
