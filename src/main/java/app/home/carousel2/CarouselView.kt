/*
 * Shows a titled favourites carousel whose rows come from the CarouselAdapter returned by
 * createAdapter. bind sets the header and watch-all action, then feeds the carousel's items and
 * handlers to the adapter according to its state.
 */
package app.home.carousel2

import android.content.Context
import android.util.AttributeSet
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.content.model.CarouselType
import app.content.model.ContentImages
import app.home.carousel.FavouritesCarousel
import app.home.carousel.FavouritesCarousel.CarouselState.LOADING
import app.home.carousel.FavouritesCarousel.CarouselState.SUCCESS
import app.intro.view.CarouselSectionView
import app.views.carousel.FavouriteView

class CarouselView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = -1
) : CarouselSectionView(context, attrs, defStyle) {

    /**
     * Null if the RecyclerView holds no CarouselAdapter, and then bind skips the row update.
     */
    private val adapter
        get() = recyclerView.adapter as? CarouselAdapter

    private val layoutManager
        get() = recyclerView.layoutManager as? LinearLayoutManager

    override fun createAdapter(): RecyclerView.Adapter<*> = CarouselAdapter()

    fun bind(
        item: FavouritesCarousel,
        onWatchAllClick: (channelName: String, mediaId: String, type: CarouselType) -> Unit,
        onFavouriteClick: ((image: Int) -> Unit),
        onFavouriteLoaded: ((content: ContentImages) -> Unit)
    ) {
        bind(item.title, item.watchAllText, item.watchAllTint) {
            // Watch-all taps are ignored until the carousel has loaded, then report an empty first
            // argument, the title and FAVOURITE.
            if (item.state == SUCCESS)
                onWatchAllClick("", item.title, CarouselType.FAVOURITE)
        }

        when (item.state) {
            SUCCESS -> adapter?.updateItems(item.items, onFavouriteClick, onFavouriteLoaded)
            // Loading rows get no handlers, because updateItems resets both to null; any other
            // state leaves the adapter's rows as they are.
            LOADING -> adapter?.updateItems(item.items)
            else -> { }
        }
    }

    // Shows the first-time tip on the first item, if it is currently laid out.
    fun setDismissedListener(dismissed: () -> Unit) {
        (layoutManager?.findViewByPosition(0) as? FavouriteView)?.showFirstTimeTip(dismissed)
    }
}
