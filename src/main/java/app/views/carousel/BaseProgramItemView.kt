/*
 * Renders one program tile of a home carousel from a ContentItem, inflating
 * home_program_carousel_item into itself and exposing the child views so subclasses such as
 * ProgramItemView can rebind them. bind is the entry point: it toggles the shimmer skeleton, loads
 * the channel logo and artwork, and decides from catchup or live airing status whether the play
 * button, status chip and progress bar show. It then starts a recording-status lookup and applies
 * the parental-block overrides last. updateProgressBar and showSkeleton are shared helpers that
 * only change visibility and progress state.
 */
package app.views.carousel

import android.content.Context
import android.graphics.Rect
import android.util.AttributeSet
import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.facebook.shimmer.ShimmerFrameLayout
import com.telfort.mobile.android.R
import app.catalog.content.ContentItem
import o.a.c.l.callback.Callback
import app.epg.EpgChannelManager
import androidx.core.content.ContextCompat.getColor
import app.progress.calculatePercentage
import app.parental.util.rect as getScreenRect
import app.parental.util.DensityUtils.dpToPx
import app.ui.recordings.detail.RecordingHelper
import app.util.ChannelVisibility
import app.util.ContentDescription
import app.util.ImageLoader
import app.util.ProgramUtils
import app.util.TimeUnits
import app.util.isCatchup
import app.util.isParentalBlocked
import app.util.isProgram
import nl.briberel.app.views.buttons.RoundedPlayerButtonView
import nl.briberel.app.views.progressbar.KProgressBar
import nl.briberel.components.chips.Chip
import nl.briberel.halo.dtos.modules.HaloEpgScreenModule
import nl.briberel.halo.dtos.modules.HaloGlobalConfigModule
import nl.briberel.halo.dtos.modules.HaloParentalControlModule

open class BaseProgramItemView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = -1
) : ConstraintLayout(context, attrs, defStyleAttr) {

    /**
     * Child views are public so subclasses and callers can reach them; each is assigned once in
     * init from the inflated layout.
     */
    val itemContainer: ConstraintLayout
    val itemRecordingStatus: Chip
    val itemOnGoingStatus: Chip
    val artwork: AppCompatImageView
    val logo: AppCompatImageView
    val progressBar: KProgressBar
    val play: RoundedPlayerButtonView
    val programTitle: AppCompatTextView
    val programDescription: AppCompatTextView
    private val skeletonTitle: ShimmerFrameLayout
    private val skeletonDescription: ShimmerFrameLayout
    val moreMenu: AppCompatImageView


    init {
        // Passing this as the parent attaches the layout's views directly to this
        // ConstraintLayout, so the findViewById calls below search those children.
        val root = View.inflate(context, R.layout.home_program_carousel_item, this)
        itemContainer = root.findViewById(R.id.itemRootView)
        itemRecordingStatus = root.findViewById(R.id.recordingIcon)
        itemOnGoingStatus = root.findViewById(R.id.statusText)
        artwork = root.findViewById(R.id.artwork)
        logo = root.findViewById(R.id.logo)
        progressBar = root.findViewById(R.id.progressbar)
        play = root.findViewById(R.id.playButton)
        programTitle = root.findViewById(R.id.title)
        programDescription = root.findViewById(R.id.description)
        skeletonTitle = root.findViewById(R.id.skeletonTitle)
        skeletonDescription = root.findViewById(R.id.skeletonDescription)
        moreMenu = root.findViewById(R.id.moreMenu)
    }

    /**
     * Hands the tapped view's on-screen rectangle to the callback so the caller can place a menu
     * next to the button.
     */
    class MoreMenuClickListener(private val onMoreMenuClick: (viewRect: Rect) -> Unit) : OnClickListener {
        override fun onClick(v: View) {
            onMoreMenuClick(v.getScreenRect())
        }
    }

    /**
     * Tapping the tile itself reports isPlayClicked = false; only the play button's listener in
     * bind reports true.
     */
    class ItemClickListener(private val onItemClick: (isPlayClicked: Boolean) -> Unit) : OnClickListener {
        override fun onClick(v: View) {
            onItemClick(false)
        }
    }

    open fun bind(item: ContentItem, onItemClick: (isPlayClicked: Boolean) -> Unit, onMoreMenuClick: (viewRect: Rect) -> Unit) {
        // A contentId of 0 marks a placeholder item, so the shimmer skeleton shows in place of the
        // description and logo.
        val skeleton = item.contentId == 0L
        showSkeleton(skeleton)

        // The channel may be null, in which case the logo lookup falls back to an empty external
        // id.
        val channel = EpgChannelManager.instance.getIndexedChannel(item.channelId, false)

        itemContainer.setOnClickListener(ItemClickListener(onItemClick))
        play.setOnClickListener {
            // Ignores clicks while the button is hidden, so only a visible play button reports a
            // play tap.
            if (play.visibility == VISIBLE) {
                onItemClick(true)
            }
        }
        play.setIconSize(dpToPx(24))
        play.setSize(dpToPx(48))

        val externalId = channel?.externalId ?: ""
        ImageLoader.loadExternalThumbnail(logo, externalId)

        ImageLoader.loadSizedImage(artwork,
            imageUrl = item.pictureUrl,
            imageSize = ImageLoader.ImageSize.LANDSCAPE,
            isEpg = item.isProgram(),
            isBlurred = item.isParentalBlocked())

        programDescription.text =
            ContentDescription.buildItemDescription(
                item,
                separator = "·"
            ).ratings

        // Catchup items and programs airing now get the play button, status chip and progress;
        // anything else hides all three.
        if (item.isCatchup() || ProgramUtils.getAiringStatus(item) == ProgramUtils.AiringStatus.LIVE) {
            play.visibility = VISIBLE

            play.setBackgroundColorInnerLayout(HaloGlobalConfigModule.get().playButtonDarkBackgroundColor)
            // On a restricted channel the button stays visible but is marked not playable.
            play.isPlayable = !ChannelVisibility.isRestrictedChannel(channel)

            // Catchup progress is computed from startDeltaTime against the duration; live progress
            // from airingStartTime against the duration converted from seconds to milliseconds.
            updateProgressBar(
                if (item.isCatchup()) {
                    calculatePercentage(item.startDeltaTime, item.duration.toLong())
                } else {
                    ProgramUtils.getProgressPercent(
                        TimeUnits.intSecondsToMillis(item.duration),
                        item.airingStartTime
                    )
                })

            itemOnGoingStatus.visibility = VISIBLE
            // Catchup uses the configured catchup label in orange; live takes both label and
            // colour from the EPG screen config.
            if (item.isCatchup()) {
                val catchupLabel = HaloEpgScreenModule.get().catchupLabel
                itemOnGoingStatus.setTextAndColor(
                    catchupLabel,
                    getColor(itemOnGoingStatus.context, R.color.orange)
                )
            } else {
                itemOnGoingStatus.setTextAndColor(
                    HaloEpgScreenModule.get().liveLabel,
                    HaloEpgScreenModule.get().liveLabelColor
                )
            }
        } else {
            itemOnGoingStatus.visibility = GONE
            play.visibility = GONE
            progressBar.visibility = INVISIBLE
        }

        // The recording chip is driven by a callback lookup keyed by content and series id: no
        // recording hides it, an active series recording shows the series icon, and any other type
        // shows the single-record icon, both tinted dark red.
        RecordingHelper.loadRecordingType(item.contentId,
            item.seriesId,
            object : Callback<RecordingHelper.RecordingType>() {
                override fun onComplete() {
                    itemRecordingStatus.visibility = GONE
                }
                override fun accept(data: RecordingHelper.RecordingType) {
                    itemRecordingStatus.visibility = VISIBLE
                    when (data) {
                        RecordingHelper.RecordingType.NO_RECORDING -> itemRecordingStatus.visibility = GONE
                        RecordingHelper.RecordingType.ACTIVE_RECORDING_SERIES -> itemRecordingStatus.setIconAndTint(
                            R.drawable.icon_record_series,
                            R.color.dark_red
                        )
                        else -> itemRecordingStatus.setIconAndTint(
                            R.drawable.icon_record,
                            R.color.dark_red
                        )
                    }
                }
            })

        // Runs after the airing branch so a blocked item always ends with a visible, grey, locked
        // play button and no more menu, whatever its airing status, and its title is replaced by
        // the configured blocked title.
        if (item.isParentalBlocked()) {
            programTitle.text = HaloParentalControlModule.get().blockedItemTitle
            play.setBackgroundColorInnerLayout(getColor(play.context, R.color.grey))
            play.showLocked()
            play.visibility = VISIBLE
            moreMenu.visibility = GONE
        } else {
            programTitle.text = item.title
            moreMenu.visibility = VISIBLE
            moreMenu.setOnClickListener(MoreMenuClickListener(onMoreMenuClick))
        }
    }

    // A percentage of -1 means no progress is available.
    fun updateProgressBar(progressPercent: Int) {
        if (progressPercent == -1) {
            progressBar.visibility = INVISIBLE
        } else {
            progressBar.visibility = VISIBLE
            progressBar.setProgressBarToActive(progressPercent)
        }
    }

    /**
     * Swaps the title and description placeholders for real content; INVISIBLE keeps the logo and
     * description's layout space so the tile doesn't shift, and each shimmer animation is started
     * or stopped together with its placeholder's visibility.
     */
    fun showSkeleton(show: Boolean) {
        if (show) {
            skeletonTitle.visibility = VISIBLE
            skeletonDescription.visibility = VISIBLE
            logo.visibility = INVISIBLE
            programDescription.visibility = INVISIBLE
            skeletonTitle.startShimmer()
            skeletonDescription.startShimmer()
        } else {
            skeletonTitle.visibility = GONE
            skeletonDescription.visibility = GONE
            logo.visibility = VISIBLE
            programDescription.visibility = VISIBLE
            skeletonTitle.stopShimmer()
            skeletonDescription.stopShimmer()
        }
    }

}
