/*
 * Contract for what a mood card shows: two texts plus artwork the item draws itself.
 */
package app.mood.item

import androidx.appcompat.widget.AppCompatImageView

interface MoodItem {

    val title: String

    val subtitle: String

    fun bindArtwork(view: AppCompatImageView)

}
