/*
 * Fills a RecyclerView with one FavouriteView per State<ContentImages> entry. updateItems swaps
 * the list and both callbacks together and redraws every row; each bind passes the entry and the
 * adapter's callbacks to FavouriteView.bind.
 */
package app.home.carousel2

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.content.model.ContentImages
import app.content.model.State
import app.views.carousel.FavouriteView

class CarouselAdapter(
    private var items: List<State<ContentImages>> = arrayListOf(),
    private var onFavouriteClick: ((image: Int) -> Unit)? = null,
    private var onFavouriteLoaded: ((content: ContentImages) -> Unit)? = null
) : RecyclerView.Adapter<CarouselAdapter.ItemViewHolder>() {

    /**
     * Both callbacks default to null, so a call that passes only items clears any earlier click
     * and loaded handlers.
     */
    fun updateItems(
        items: List<State<ContentImages>>,
        onFavouriteClick: ((image: Int) -> Unit)? = null,
        onFavouriteLoaded: ((content: ContentImages) -> Unit)? = null
    ) {
        this.items = items
        this.onFavouriteClick = onFavouriteClick
        this.onFavouriteLoaded = onFavouriteLoaded
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = items.size

    override fun onBindViewHolder(holder: ItemViewHolder, position: Int) {
        holder.bindItem(items[position])
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder {
        val view = FavouriteView(parent.context)
        return ItemViewHolder(view, onFavouriteClick, onFavouriteLoaded)
    }

    inner class ItemViewHolder(
        private val view: FavouriteView,
        private val onFavouriteClick: ((image: Int) -> Unit)?,
        private val onFavouriteLoaded: ((content: ContentImages) -> Unit)?
    ) : RecyclerView.ViewHolder(view) {

        fun bindItem(item: State<ContentImages>) {
            // Reads the adapter's callbacks at bind time rather than the ones the holder was built
            // with, so handlers set by a later updateItems reach recycled holders on their next
            // bind.
            view.bind(item, this@CarouselAdapter.onFavouriteClick, this@CarouselAdapter.onFavouriteLoaded)
        }
    }
}
