/*
 * Renders a large VOD poster card for the watch-all list. The init block inflates
 * watch_all_vod_big_item into this CardView, and bind sets the play button, portrait thumbnail and
 * progress bar from a WatchAllItem.VodItem. The card exposes no click or menu hooks of its own.
 */
package app.ui.cards

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView
import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat.getColor
import app.ui.watchall.WatchAllItem
import app.util.ImageLoader
import com.telfort.mobile.android.R
import nl.briberel.app.views.buttons.RoundedPlayerButtonView
import nl.briberel.app.views.progressbar.KProgressBar

class WatchAllVodBigItemView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = -1
) : CardView(context, attrs, defStyleAttr), ItemBinder<WatchAllItem.VodItem> {

    private val thumbnailView: AppCompatImageView
    private val playButton: RoundedPlayerButtonView
    private val progressBar: KProgressBar

    init {
        inflate(context, R.layout.watch_all_vod_big_item, this)
        thumbnailView = findViewById(R.id.thumbnail)
        playButton = findViewById(R.id.play_button)
        progressBar = findViewById(R.id.progress_bar)
    }

    override fun bind(item: WatchAllItem.VodItem) {
        updatePlayButton(item.isLive)
        loadThumbnail(item.imageUrl, item.isLive)
        updateProgress(item.duration)
    }

    /**
     * The thumbnail is always PORTRAIT, and false is passed in the slot where the live-item views
     * pass isProgram.
     */
    private fun loadThumbnail(url: String, isLive: Boolean) {
        ImageLoader.loadSizedImage(thumbnailView, url, ImageLoader.ImageSize.PORTRAIT, false, isLive)
    }

    /**
     * A button appears only when isLive is set, and then it is always grey and locked. Every other
     * VOD item has no play button at all.
     */
    private fun updatePlayButton(isLive: Boolean) {
        if (isLive) {
            playButton.visibility = VISIBLE
            playButton.setBackgroundColorInnerLayout(getColor(playButton.context, R.color.grey))
            playButton.showLocked()
        } else {
            playButton.visibility = GONE
        }
    }

    /**
     * For example, duration -1 makes the bar INVISIBLE, so it keeps its space, while 30 shows it
     * with progress 30.
     */
    private fun updateProgress(progress: Int) {
        // -1 means there is no progress to show
        if (progress == -1) {
            progressBar.visibility = INVISIBLE
        } else {
            progressBar.visibility = VISIBLE
            progressBar.setProgressBarToActive(progress)
        }
    }
}
