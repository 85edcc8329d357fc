/*
 * Renders a compact live-TV row for the watch-all list. The init block inflates
 * watch_all_live_small_item and caches its children, and bind pushes a WatchAllItem.LiveItem
 * through helpers for text, images, progress, recording icon, play button, play icon, type label
 * and overflow menu. There is no skeleton, and status appears as a text label that turns grey when
 * the item is not watchable. The play and menu callbacks are wired separately, and the play
 * callback only fires while bind has left the button visible.
 */
package app.ui.cards

import android.content.Context
import android.graphics.Rect
import android.util.AttributeSet
import androidx.appcompat.content.res.AppCompatResources
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.content.ContextCompat.getColor
import app.parental.util.rect as getScreenRect
import app.ui.recordings.detail.RecordingHelper.IndicatorType
import app.ui.watchall.WatchAllItem
import app.util.ImageLoader
import com.telfort.mobile.android.R
import nl.briberel.app.views.buttons.RoundedPlayerButtonView
import nl.briberel.app.views.progressbar.KProgressBar
import nl.briberel.halo.dtos.modules.HaloEpgScreenModule
import nl.briberel.halo.dtos.modules.HaloGlobalConfigModule

class WatchAllLiveSmallItemView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = -1
) : ConstraintLayout(context, attrs, defStyleAttr), ItemBinder<WatchAllItem.LiveItem>, PlayClickHost, MoreMenuHost {

    private val artworkView: AppCompatImageView
    private val playButton: RoundedPlayerButtonView
    private val channelLogo: AppCompatImageView
    private val titleView: AppCompatTextView
    private val descriptionView: AppCompatTextView
    private val progressBar: KProgressBar
    private val typeLabel: AppCompatTextView
    private val playIcon: AppCompatImageView
    private val moreMenuButton: AppCompatImageView
    private val recordIcon: AppCompatImageView

    init {
        inflate(context, R.layout.watch_all_live_small_item, this)
        artworkView = findViewById(R.id.artwork)
        playButton = findViewById(R.id.play_button)
        channelLogo = findViewById(R.id.channel)
        titleView = findViewById(R.id.title)
        descriptionView = findViewById(R.id.description)
        progressBar = findViewById(R.id.progress_bar)
        typeLabel = findViewById(R.id.type)
        playIcon = findViewById(R.id.play_icon)
        recordIcon = findViewById(R.id.record_icon)
        moreMenuButton = findViewById(R.id.moreMenu)
    }

    /**
     * The play button, play icon and type label each read the same isOnGoing, isCatchup and
     * isWatchable flags, but each applies its own rule. An ongoing item that is not watchable
     * therefore shows a visible, non-playable button, no play icon and a grey live label.
     */
    override fun bind(item: WatchAllItem.LiveItem) {
        showTitle(item.title)
        showDescription(item.id)
        loadLogo(item.logo)
        loadArtwork(item.imageUrl, item.isProgram, item.isLive)
        updateProgress(item.duration)
        updateRecordingIndicator(item.recordingIndicatorType)
        updatePlayButton(item.isCatchup, item.isOnGoing, item.isWatchable, item.isLive)
        updatePlayIcon(item.isOnGoing, item.isWatchable)
        updateTypeLabel(item.isOnGoing, item.isCatchup, item.isWatchable)
        updateMoreMenuVisibility(item.isLive)
    }

    /**
     * The artwork is always requested at LANDSCAPE size, and the item's isProgram and isLive flags
     * are passed on unchanged.
     */
    private fun loadArtwork(url: String, isProgram: Boolean, isLive: Boolean) {
        ImageLoader.loadSizedImage(artworkView, url, ImageLoader.ImageSize.LANDSCAPE, isProgram, isLive)
    }

    private fun loadLogo(url: String) {
        ImageLoader.loadExternalThumbnail(channelLogo, url)
    }

    private fun showDescription(text: String?) {
        descriptionView.text = text
    }

    private fun showTitle(text: String?) {
        titleView.setText(text)
    }

    /**
     * Unlike the larger cards, a missing value removes the bar from layout (GONE), so the row
     * collapses instead of keeping empty space. For example, -1 gives GONE, while 75 shows the bar
     * at 75.
     */
    private fun updateProgress(progress: Int) {
        // -1 means there is no progress to show
        if (progress != -1) {
            progressBar.visibility = VISIBLE
            progressBar.setProgressBarToActive(progress)
        } else {
            progressBar.visibility = GONE
        }
    }

    /**
     * applyMiniEpgSize runs before setIconSize so that the 12 dp icon size is the last one
     * applied. isLive is tested first, so a live item gets a grey locked button whatever its other
     * flags are. Only catch-up or ongoing items get a button whose playable state follows
     * isWatchable.
     */
    private fun updatePlayButton(isCatchup: Boolean, isOnGoing: Boolean, isWatchable: Boolean, isLive: Boolean) {
        playButton.applyMiniEpgSize()
        playButton.setIconSize(app.parental.util.DensityUtils.dpToPx(12))

        if (isLive) {
            playButton.setBackgroundColorInnerLayout(getColor(playButton.context, R.color.grey))
            playButton.showLocked()
            playButton.visibility = VISIBLE
        } else if (isCatchup || isOnGoing) {
            playButton.setBackgroundColorInnerLayout(HaloGlobalConfigModule.get().playButtonDarkBackgroundColor)
            playButton.isPlayable = isWatchable
            playButton.visibility = VISIBLE
        } else {
            playButton.visibility = GONE
        }
    }

    /**
     * The icon needs both flags. For example, isOnGoing=true with isWatchable=false hides it, and
     * a catch-up item never shows it.
     */
    private fun updatePlayIcon(isOnGoing: Boolean, isWatchable: Boolean) {
        playIcon.visibility = if (isOnGoing && isWatchable) {
            VISIBLE
        } else {
            GONE
        }
    }

    /**
     * Ongoing is checked before catch-up, so an item with both flags reads as live. The text stays
     * the same whether or not the item is watchable; only the colour changes. For example, ongoing
     * and watchable gives the configured live colour, catch-up and not watchable gives grey, and
     * neither flag set removes the label.
     */
    private fun updateTypeLabel(isOnGoing: Boolean, isCatchup: Boolean, isWatchable: Boolean) {
        when {
            isOnGoing -> {
                typeLabel.visibility = VISIBLE
                typeLabel.text = HaloEpgScreenModule.get().liveLabel
                typeLabel.setTextColor(if (isWatchable) HaloEpgScreenModule.get().liveLabelColor else ContextCompat.getColor(context, R.color.grey))
            }
            isCatchup -> {
                typeLabel.visibility = VISIBLE
                typeLabel.text = HaloEpgScreenModule.get().catchupLabel
                typeLabel.setTextColor(if (isWatchable) ContextCompat.getColor(context, R.color.orange) else ContextCompat.getColor(context, R.color.grey))
            }
            else -> typeLabel.visibility = GONE
        }
    }

    /**
     * Live items hide the overflow menu, and every other item shows it.
     */
    private fun updateMoreMenuVisibility(isLive: Boolean) {
        moreMenuButton.visibility = if (isLive) GONE else VISIBLE
    }

    /**
     * The drawables are set without a tint. Indicator types outside the three listed leave the
     * icon exactly as the previous bind left it.
     */
    private fun updateRecordingIndicator(recordingIndicatorType: IndicatorType) {
        when (recordingIndicatorType) {
            IndicatorType.NO_INDICATOR -> recordIcon.visibility = GONE
            IndicatorType.SERIES_INDICATOR -> {
                recordIcon.visibility = VISIBLE
                recordIcon.setImageDrawable(AppCompatResources.getDrawable(context, R.drawable.icon_record_series))
            }
            IndicatorType.SINGLE_INDICATOR -> {
                recordIcon.visibility = VISIBLE
                recordIcon.setImageDrawable(AppCompatResources.getDrawable(context, R.drawable.icon_record))
            }
            else -> Unit
        }
    }

    /**
     * The visibility check makes a hidden button ignore clicks, even when the listener was
     * attached before bind.
     */
    override fun setOnPlayClickListener(onPlayClickListener: () -> Unit) {
        playButton.setOnClickListener {
            if (playButton.visibility == VISIBLE) {
                onPlayClickListener()
            }
        }
    }

    /**
     * The rect is taken from the imported getScreenRect extension at the moment of each click.
     */
    override fun setOnMoreMenuClickListener(moreMenu: (rect: Rect) -> Unit) {
        moreMenuButton.setOnClickListener {
            moreMenu(moreMenuButton.getScreenRect())
        }
    }
}
