/*
 * A channel header showing the channel logo, its name and a favourite toggle. bindItem loads the
 * logo and asks FavouritesController for the current favourite state. It also wires the toggle so
 * that a click changes the button at once and then asks the controller to toggle. The controller's
 * answers come back through one shared listener that sets the button's checked state.
 */
package nl.briberel.app.views.channel

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import app.analytics.events.Screen
import o.a.c.favourites.FavouritesController
import o.a.c.favourites.FavouritesController.OnFavoritesListener
import app.feed.item.ChannelItem
import app.util.ImageLoader
import com.telfort.mobile.android.R
import com.varunest.sparkbutton.SparkButton

class ChannelHeaderView @JvmOverloads constructor(
    context: Context,
    attributeSet: AttributeSet?,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attributeSet, defStyleAttr) {
    /**
     * Reads favourite only when called, and it is handed to the controller only from bindItem,
     * after init has assigned favourite.
     */
    private val checkedListener = object : OnFavoritesListener {
        override fun onFavoriteChanged(isFavourite: Boolean) {
            favourite.setChecked(isFavourite)
        }
    }
    private val logoView: AppCompatImageView
    private val nameView: AppCompatTextView
    private lateinit var favourite: SparkButton

    init {
        val view = inflate(context, R.layout.channel_header_view, this)
        logoView = view.findViewById(R.id.channelLogo)
        nameView = view.findViewById(R.id.channelName)
        favourite = view.findViewById(R.id.channelFavorite)
    }

    fun bindItem(item: ChannelItem, screen: Screen) {
        // A null channel is passed to loadExternalThumbnail as an empty string.
        ImageLoader.loadExternalThumbnail(logoView, item.channel ?: "")
        nameView.text = item.name
        FavouritesController.checkIsFavourite(item.channelId, checkedListener)
        // We need to force the animation on click
        favourite.setOnClickListener {
            // The new state is the opposite of what the button shows now. It is applied locally
            // before the controller is called. The animation plays only when turning the favourite
            // on.
            val on = !favourite.isChecked()
            if (on) {
                favourite.playAnimation()
            }
            favourite.setChecked(on)
            FavouritesController.toggleFavourite(screen, it, item.channelId, checkedListener)
        }
    }

    fun clearLogo() {
        ImageLoader.clearImages(logoView)
    }
}
