/*
 * Adapter for a row of square mood cards. setItems replaces both the list and the click callback,
 * then rebinds every row. Each holder wraps a MoodCardView. On every bind it resizes the card from
 * the screen width, adapts the CarouselHeader to MoodItem, loads the card's image and sets a click
 * listener for the current item.
 */
package app.home.carousel2

import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import app.content.model.CarouselHeader
import app.mood.item.MoodItem
import app.mood.view.MoodCardView
import app.parental.util.DeviceUtils
import app.ui.animation.dimension
import app.ui.animation.float
import app.util.ImageLoader
import app.util.LayoutSizes
import com.telfort.mobile.android.R
import kotlin.math.roundToInt

class MoodCardAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Holds the list passed to setItems as is. It starts empty, so the adapter shows no rows
     * before setItems is called.
     */
    private var items: List<CarouselHeader> = ArrayList()
    private var onItemClick: Function1<CarouselHeader, Unit> = NoOpCarouselItemClickListener

    /**
     * There is no diffing here: notifyDataSetChanged makes every visible card rebind, and each
     * rebind also reapplies the card's size.
     */
    fun setItems(items: List<CarouselHeader>, onItemClick: Function1<CarouselHeader, Unit>) {
        this.items = items
        this.onItemClick = onItemClick
        notifyDataSetChanged()
    }

    /**
     * The holder calls the adapter's current click listener, so a later setItems also applies to
     * holders built before it.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        CarouselViewHolder(MoodCardView(parent.context)) { onItemClick.invoke(it) }

    /**
     * The cast holds because onCreateViewHolder only ever creates CarouselViewHolder. The position
     * must be below items.size.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) =
        (holder as CarouselViewHolder).bind(items[position])

    override fun getItemCount(): Int = items.size

    private class CarouselViewHolder(view: View, private val itemClick: Function1<CarouselHeader, Unit>) :
        RecyclerView.ViewHolder(view) {

        fun bind(item: CarouselHeader) {
            layoutItemView()
            (itemView as MoodCardView).bind(CarouselItemBinder(item))
            // The listener is set again on every bind, so a recycled holder reports the item it
            // now shows rather than an older one.
            itemView.setOnClickListener { itemClick.invoke(item) }
        }

        // Square tile sized relative to the width of a large program tile
        private fun layoutItemView() {
            // The MATCH_PARENT sizes are placeholders that are overwritten just below by the
            // computed square size.
            itemView.layoutParams = ConstraintLayout.LayoutParams(
                ConstraintLayout.LayoutParams.MATCH_PARENT,
                ConstraintLayout.LayoutParams.MATCH_PARENT
            ).apply {
                // If the screen width is null, 1 is used instead. The first element of the result
                // is taken as the large tile's width.
                val largeItemWidth = LayoutSizes.multiplySize(
                    DeviceUtils.getScreenWidth(itemView.context) ?: 1,
                    itemView.context.float(R.dimen.home_program_large),
                    itemView.context.float(R.dimen.home_program_ratio_large)
                )
                // For example, a large width of 401 with a ratio of 0.5 gives 200.5, and toInt
                // truncates this to 200.
                this.width = (largeItemWidth[0] * itemView.context.float(R.dimen.moods_width_ratio)).toInt()
                // Setting the height equal to the width makes the card square.
                this.height = this.width
                // Only a bottom margin is set, which separates the card from what follows.
                this.setMargins(0, 0, 0, itemView.context.dimension(R.dimen.carousel_title_margin).roundToInt())
            }
        }

        private class CarouselItemBinder(private val item: CarouselHeader) : MoodItem {
            /**
             * The header's subtitle is shown as the card title, and its label as the card
             * subtitle.
             */
            override val title: String
                get() = item.subtitle
            override val subtitle: String
                get() = item.label

            override fun bindArtwork(target: AppCompatImageView) {
                ImageLoader.loadMoodImage(target, item.image)
            }
        }
    }

    private object NoOpCarouselItemClickListener : Function1<CarouselHeader, Unit> {
        override fun invoke(p1: CarouselHeader) =
            Unit
    }
}
