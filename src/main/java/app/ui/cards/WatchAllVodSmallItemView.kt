/*
 * Renders a small VOD row for the watch-all list. The init block inflates watch_all_vod_small_item
 * and caches the thumbnail, play button, progress bar, title, subtitle and menu button. bind fills
 * them from a WatchAllItem.VodItem, with the text set first and then the button, image, progress
 * and menu state. setOnMoreMenuClickListener attaches the menu callback separately.
 */
package app.ui.cards

import android.content.Context
import android.graphics.Rect
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat.getColor
import app.parental.util.rect as getScreenRect
import app.ui.watchall.WatchAllItem
import app.util.ImageLoader
import com.telfort.mobile.android.R
import nl.briberel.app.views.buttons.RoundedPlayerButtonView
import nl.briberel.app.views.progressbar.KProgressBar

class WatchAllVodSmallItemView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = -1
) : ConstraintLayout(context, attrs, defStyleAttr), ItemBinder<WatchAllItem.VodItem>, MoreMenuHost {

    private val thumbnailView: AppCompatImageView
    private val playButton: RoundedPlayerButtonView
    private val progressBar: KProgressBar
    private val titleView: AppCompatTextView
    private val subtitleView: AppCompatTextView
    private val moreMenuButton: AppCompatImageView

    init {
        inflate(context, R.layout.watch_all_vod_small_item, this)
        thumbnailView = findViewById(R.id.thumbnail)
        playButton = findViewById(R.id.play_button)
        progressBar = findViewById(R.id.progress_bar)
        titleView = findViewById(R.id.title)
        subtitleView = findViewById(R.id.subtitle)
        moreMenuButton = findViewById(R.id.moreMenu)
    }

    /**
     * The subtitle is filled from item.id and the progress from item.duration. isLive drives the
     * play button and the thumbnail request.
     */
    override fun bind(item: WatchAllItem.VodItem) {
        showTitle(item.title)
        showSubtitle(item.id)
        updatePlayButton(item.isLive)
        loadThumbnail(item.imageUrl, item.isLive)
        updateProgress(item.duration)
        hideMoreMenu(item.isLive)
    }

    /**
     * The thumbnail is requested at PORTRAIT size with false in the slot the live-item views fill
     * with isProgram.
     */
    private fun loadThumbnail(url: String, isLive: Boolean) {
        ImageLoader.loadSizedImage(thumbnailView, url, ImageLoader.ImageSize.PORTRAIT, false, isLive)
    }

    private fun hideMoreMenu(isLive: Boolean) {
        moreMenuButton.visibility = GONE
    }

    private fun showSubtitle(text: String?) {
        subtitleView.text = text
    }

    private fun showTitle(text: String?) {
        titleView.setText(text)
    }

    /**
     * A value of -1 keeps the bar's space but hides it (INVISIBLE). Any other value, such as 60,
     * shows the bar and passes that number through.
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

    /**
     * The mini size is applied on every bind, before visibility is decided. A live item gets a
     * grey locked button, and any other item has it removed from layout.
     */
    private fun updatePlayButton(isLive: Boolean) {
        playButton.applyMiniEpgSize()

        if (isLive) {
            playButton.visibility = VISIBLE
            playButton.setBackgroundColorInnerLayout(getColor(playButton.context, R.color.grey))
            playButton.showLocked()
        } else {
            playButton.visibility = GONE
        }
    }

    /**
     * Each click hands the menu button's rect, from the imported getScreenRect extension, to the
     * callback. The callback replaces any earlier one.
     */
    override fun setOnMoreMenuClickListener(moreMenu: (rect: Rect) -> Unit) {
        moreMenuButton.setOnClickListener {
            moreMenu(moreMenuButton.getScreenRect())
        }
    }
}
