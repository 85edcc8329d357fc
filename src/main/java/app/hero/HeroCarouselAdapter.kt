/*
 * A looping carousel adapter. realCount is the size of the hero list, and each position goes
 * through wrapPosition before it indexes that list. setHeroes replaces the list and the
 * showDetails flag together and rebinds every item. Without details, each item shows a loading
 * state sized to the screen.
 */
package app.hero

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.catalog.content.ContentType
import app.content.model.ContentViewModel
import o.a.c.l.looping.LoopingAdapter
import app.parental.util.DeviceUtils

class HeroCarouselAdapter(private val onHeroClick: (Long, ContentType) -> Unit) : LoopingAdapter<HeroCarouselAdapter.HeroViewHolder>() {

    private var heroes: List<ContentViewModel> = emptyList()
    private var showDetails = false

    override val realCount get() = heroes.size

    fun setHeroes(heroes: List<ContentViewModel>, showDetails: Boolean) {
        this.heroes = heroes
        this.showDetails = showDetails
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): HeroViewHolder {
        val itemView = HeroCarouselItemView(parent.context)
        return HeroViewHolder(itemView)
    }

    override fun onBindViewHolder(holder: HeroViewHolder, position: Int) {
        val item = heroes[wrapPosition(position)]
        holder.bindItem(item, showDetails)
    }

    inner class HeroViewHolder(val heroItemView: HeroCarouselItemView) : RecyclerView.ViewHolder(heroItemView) {

        fun bindItem(item: ContentViewModel, showDetails: Boolean) {
            // Set on every bind, so a recycled view reports the id and type of the item now bound
            // to it.
            heroItemView.setOnClickListener {
                onHeroClick(item.id, item.contentType)
            }
            // A null screen width is treated as 0.
            val screenWidth = DeviceUtils.getScreenWidth(heroItemView.context) ?: 0

            if (showDetails) {
                heroItemView.bind(item, screenWidth)
            } else {
                heroItemView.showLoadingState(screenWidth)
            }
        }
    }
}
