/*
 * Renders one live-TV card in the home carousel. The init block inflates
 * home_program_carousel_item into this ConstraintLayout and caches its children once. bind then
 * copies a WatchAllItem.LiveItem into those children through private helpers, and most of them set
 * visibility on every branch, so a recycled card drops the previous item's state. Click callbacks
 * are attached separately, and the play callback checks the visibility that bind left on the
 * button.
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
import app.ui.recordings.detail.RecordingHelper.IndicatorType
import app.ui.watchall.WatchAllItem
import app.util.ImageLoader
import com.facebook.shimmer.ShimmerFrameLayout
import com.telfort.mobile.android.R
import nl.briberel.app.views.buttons.RoundedPlayerButtonView
import nl.briberel.app.views.progressbar.KProgressBar
import nl.briberel.components.chips.Chip
import nl.briberel.halo.dtos.modules.HaloEpgScreenModule
import nl.briberel.halo.dtos.modules.HaloGlobalConfigModule

class HomeProgramCarouselItemView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = -1
) : ConstraintLayout(context, attrs, defStyleAttr), ItemBinder<WatchAllItem.LiveItem>, PlayClickHost, MoreMenuHost {

    private val titleView: AppCompatTextView
    private val descriptionView: AppCompatTextView
    private val logoView: AppCompatImageView
    private val artworkView: AppCompatImageView
    private val progressBar: KProgressBar
    private val recordingIcon: Chip
    private val statusChip: Chip
    private val playButton: RoundedPlayerButtonView
    private val titleSkeleton: ShimmerFrameLayout
    private val descriptionSkeleton: ShimmerFrameLayout
    private val moreMenuButton: AppCompatImageView
    /**
     * Every lookup runs once, here; each non-null field needs its id to exist in the inflated
     * layout, or construction fails.
     */
    init {
        inflate(context, R.layout.home_program_carousel_item, this)
        titleView = findViewById(R.id.title)
        descriptionView = findViewById(R.id.description)
        logoView = findViewById(R.id.logo)
        artworkView = findViewById(R.id.artwork)
        progressBar = findViewById(R.id.progressbar)
        recordingIcon = findViewById(R.id.recordingIcon)
        statusChip = findViewById(R.id.statusText)
        playButton = findViewById(R.id.playButton)
        titleSkeleton = findViewById(R.id.skeletonTitle)
        descriptionSkeleton = findViewById(R.id.skeletonDescription)
        moreMenuButton = findViewById(R.id.moreMenu)

        val itemRootView = findViewById<ConstraintLayout>(R.id.itemRootView)
    }

    /**
     * The helpers do not depend on each other, except that hideSkeleton runs after the content
     * setters. That way the shimmer placeholders go away only once the real text and images have
     * been requested.
     */
    override fun bind(item: WatchAllItem.LiveItem) {
        showTitle(item.title)
        showDescription(item.id)
        loadLogo(item.logo)
        loadArtwork(item.imageUrl, item.isProgram, item.isLive)
        updateProgress(item.duration)
        updateRecordingIndicator(item.recordingIndicatorType)
        updateStatus(item.isOnGoing, item.isCatchup)
        updatePlayButton(item.isCatchup, item.isOnGoing, item.isWatchable, item.isLive)
        hideSkeleton()
        updateMoreMenuVisibility(item.isLive)
    }

    /**
     * The item's isProgram flag goes into the isPortrait slot and is passed to ImageLoader with
     * isLive, always at LANDSCAPE size.
     */
    private fun loadArtwork(url: String, isPortrait: Boolean, isLive: Boolean) {
        ImageLoader.loadSizedImage(artworkView, url, ImageLoader.ImageSize.LANDSCAPE, isPortrait, isLive)
    }

    private fun showDescription(text: String?) {
        descriptionView.text = text
    }

    private fun loadLogo(url: String) {
        ImageLoader.loadExternalThumbnail(logoView, url)
    }

    private fun showTitle(text: String?) {
        titleView.setText(text)
    }

    /**
     * The button is resized on every bind. isLive is tested first, so it overrides the other
     * flags: isLive=true with isCatchup=true gives a grey locked button. With isLive=false,
     * isOnGoing=true and isWatchable=false, the button is visible but isPlayable is false. With
     * all three flags false it is GONE.
     */
    private fun updatePlayButton(isCatchup: Boolean, isOnGoing: Boolean, isWatchable: Boolean, isLive: Boolean) {
        playButton.setIconSize(app.parental.util.DensityUtils.dpToPx(24))
        playButton.setSize(app.parental.util.DensityUtils.dpToPx(48))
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

    private fun updateMoreMenuVisibility(isLive: Boolean) {
        moreMenuButton.visibility = if (isLive) GONE else VISIBLE
    }

    /**
     * Ongoing wins over catch-up. An item with both flags set shows the live label in the
     * configured live colour, and a catch-up-only item shows the catch-up label in orange.
     */
    private fun updateStatus(isOnGoing: Boolean, isCatchUp: Boolean) {
        if (isOnGoing) {
            statusChip.visibility = VISIBLE
            statusChip.setTextAndColor(HaloEpgScreenModule.get().liveLabel, HaloEpgScreenModule.get().liveLabelColor)
        } else if (isCatchUp) {
            statusChip.visibility = VISIBLE
            statusChip.setTextAndColor(HaloEpgScreenModule.get().catchupLabel, getColor(statusChip.context, R.color.orange))
        } else {
            statusChip.visibility = GONE
        }
    }

    /**
     * The value comes from item.duration. For example, -1 hides the bar but keeps its space
     * (INVISIBLE, not GONE), while 40 shows it and passes 40 to setProgressBarToActive.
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
     * Series and single recordings get different icons with the same dark red tint. Any other
     * indicator type leaves the chip's visibility and icon as the previous bind set them.
     */
    private fun updateRecordingIndicator(recordingIndicatorType: IndicatorType) {
        when (recordingIndicatorType) {
            IndicatorType.NO_INDICATOR -> recordingIcon.visibility = GONE
            IndicatorType.SERIES_INDICATOR -> {
                recordingIcon.visibility = VISIBLE
                recordingIcon.setIconAndTint(R.drawable.icon_record_series, R.color.dark_red)
            }
            IndicatorType.SINGLE_INDICATOR -> {
                recordingIcon.visibility = VISIBLE
                recordingIcon.setIconAndTint(R.drawable.icon_record, R.color.dark_red)
            }
            else -> Unit
        }
    }

    /**
     * Nothing in this class restarts the shimmer or shows the placeholders again, so after the
     * first bind the skeleton stays off.
     */
    private fun hideSkeleton() {
        titleSkeleton.stopShimmer()
        descriptionSkeleton.stopShimmer()

        titleSkeleton.visibility = GONE
        descriptionSkeleton.visibility = GONE
    }

    /**
     * Replaces any earlier listener. The callback runs only if the button is VISIBLE when clicked,
     * which means only for items that bind marked live, catch-up or ongoing.
     */
    override fun setOnPlayClickListener(onPlayClickListener: () -> Unit) {
        playButton.setOnClickListener {
            if (playButton.visibility == VISIBLE) {
                onPlayClickListener()
            }
        }
    }

    /**
     * The rect is computed at click time by the extension imported as getScreenRect, so it follows
     * the button's current position.
     */
    override fun setOnMoreMenuClickListener(moreMenu: (rect: Rect) -> Unit) {
        moreMenuButton.setOnClickListener {
            moreMenu(moreMenuButton.getScreenRect())
        }
    }
}
