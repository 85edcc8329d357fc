/*
 * A flat, rounded card that displays one MoodItem. Construction inflates the mood card layout into
 * the card itself, removes elevation, takes the corner radius from a dimension resource and caches
 * the title, subtitle and artwork views. bind then copies the item's texts and hands the image
 * view to the item to fill.
 */
package app.mood.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.cardview.widget.CardView
import app.intro.Dimens
import app.intro.LayoutIds
import app.intro.ViewIds
import app.mood.item.MoodItem
import app.ui.animation.dimension

class MoodCardView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : CardView(context, attrs, defStyleAttr) {

    val titleView: AppCompatTextView
    val subtitleView: AppCompatTextView
    val artworkView: AppCompatImageView

    init {
        val view = View.inflate(context, LayoutIds.moodCard, this)

        cardElevation = 0F
        radius = context.dimension(Dimens.cardRadius).toFloat()

        titleView = view.findViewById(ViewIds.moodsTitle)
        subtitleView = view.findViewById(ViewIds.moodsSubtitle)
        artworkView = view.findViewById(ViewIds.moodsArtwork)
    }


    /**
     * Safe to call again on reuse, since both texts are overwritten; how the artwork is replaced
     * is left to the item.
     */
    fun bind(item: MoodItem) {

        titleView.text = item.title
        subtitleView.text = item.subtitle
        item.bindArtwork(artworkView)
    }

}
