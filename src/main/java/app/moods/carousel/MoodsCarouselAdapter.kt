/*
 * Shows carousel headers as mood cards in a RecyclerView. Submitted lists are diffed with
 * MoodDiffCallback, each holder owns a new MoodCardView, and binding wraps the header in a
 * MoodItem that the card reads. Tapping a card passes its header to the click callback given to
 * the adapter.
 */
package app.moods.carousel

import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import app.content.model.CarouselHeader
import app.mood.item.MoodItem
import app.mood.view.MoodCardView
import app.util.ImageLoader

class MoodsCarouselAdapter(private val itemClick: (item: CarouselHeader) -> Unit) :
    ListAdapter<CarouselHeader, MoodsCarouselAdapter.MoodViewHolder>(MoodDiffCallback()) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MoodViewHolder {
        return MoodViewHolder(MoodCardView(parent.context), itemClick)
    }

    override fun onBindViewHolder(holder: MoodViewHolder, position: Int) {
        holder.bind(getItem(position))
    }

    inner class MoodViewHolder(itemView: View, val itemClick: (CarouselHeader) -> Unit) :
        RecyclerView.ViewHolder(itemView) {

        fun bind(item: CarouselHeader) {
            (itemView as MoodCardView).bind(MoodItemInfo(item))

            // The listener is replaced on every bind, so a recycled card reports the header it
            // shows now.
            itemView.setOnClickListener {
                itemClick(item)
            }
        }

        inner class MoodItemInfo(private val item: CarouselHeader) : MoodItem {
            override fun bindArtwork(view: AppCompatImageView) {
                ImageLoader.loadMoodImage(view, item.image)
            }

            /**
             * The fields are crossed: the card's title shows the header's subtitle, and its
             * subtitle shows the label.
             */
            override val title get() = item.subtitle

            override val subtitle get() = item.label
        }
    }
}
