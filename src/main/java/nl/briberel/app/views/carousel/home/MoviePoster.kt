/*
 * A card that shows a content item's portrait artwork, with a play button overlay that appears
 * only, as a grey lock, for parentally blocked items. Callers bind an item with a click callback,
 * may resize the overlay button, and can clear the loaded artwork.
 */
package nl.briberel.app.views.carousel.home

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.cardview.widget.CardView
import app.util.ImageLoader
import app.util.ImageLoader.ImageSize
import app.util.isParentalBlocked
import app.catalog.content.ContentItem
import app.ui.animation.color
import com.telfort.mobile.android.R
import nl.briberel.app.views.buttons.RoundedPlayerButtonView

class MoviePoster @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = -1
) : CardView(context, attrs, defStyleAttr) {

    private val card: CardView
    private val artwork: AppCompatImageView
    private val playButton: RoundedPlayerButtonView

    init {
        // inflate attaches the layout to this card and returns this card, so the lookups below
        // search the inflated children.
        val root = inflate(context, R.layout.movie_poster_view, this)

        card = root.findViewById(R.id.itemRootView)
        artwork = root.findViewById(R.id.artwork)
        playButton = root.findViewById(R.id.playButton)
    }

    fun bind(item: ContentItem, onItemClick: () -> Unit) {
        card.setOnClickListener { onItemClick() }
        // Blocked items show the button with a grey inner background and a lock icon, and load
        // artwork through loadSizedImage with an extra true argument. Other items hide the button
        // entirely and use loadImageSized.
        if (item.isParentalBlocked()) {
            playButton.visibility = View.VISIBLE
            playButton.setBackgroundColorInnerLayout(playButton.context.color(R.color.grey))
            playButton.showLocked()
            ImageLoader.loadSizedImage(artwork, item.pictureUrl, ImageSize.PORTRAIT, false, true)
        } else {
            playButton.visibility = View.GONE
            ImageLoader.loadImageSized(artwork, item.pictureUrl, ImageSize.PORTRAIT, false)
        }
    }

    fun setButtonSize(buttonSizeInPixels: Int, iconSizeInPixels: Int) {
        playButton.setIconSize(iconSizeInPixels)
        playButton.setSize(buttonSizeInPixels)
    }

    fun clearArtwork() {
        ImageLoader.clearImages(artwork)
    }
}
