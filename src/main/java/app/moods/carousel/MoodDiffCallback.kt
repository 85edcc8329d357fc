/*
 * Lets a list adapter diff carousel headers by label alone: equal labels mean the same item with
 * unchanged contents, so changes to other fields trigger no rebind.
 */
package app.moods.carousel

import androidx.recyclerview.widget.DiffUtil
import app.content.model.CarouselHeader

class MoodDiffCallback : DiffUtil.ItemCallback<CarouselHeader>() {

    override fun areItemsTheSame(oldItem: CarouselHeader, newItem: CarouselHeader): Boolean {
        return oldItem.label == newItem.label
    }

    override fun areContentsTheSame(oldItem: CarouselHeader, newItem: CarouselHeader): Boolean {
        return oldItem.label == newItem.label
    }
}
