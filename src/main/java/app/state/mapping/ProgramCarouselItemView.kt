/*
 * A carousel card that shows one RecordingItemDelegate. bind copies its title and subtitle into
 * text views and hands the channel logo URL and the thumbnail to ImageLoader. It then sets up the
 * play button for the item's play status, hides the placeholder views and shows or hides the
 * more-menu button. init looks up each child view once and keeps it in a read-only field, so every
 * setter writes to the same views. Click listeners are attached separately through the
 * PlayClickHost and MoreMenuHost methods and only run the caller's callbacks.
 */
package app.state.mapping

import android.content.Context
import android.graphics.Rect
import android.util.AttributeSet
import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.isVisible
import app.ui.cards.ItemBinder
import app.ui.cards.MoreMenuHost
import app.ui.cards.PlayClickHost
import app.parental.util.rect as getScreenRect
import app.parental.util.DensityUtils.dpToPx
import androidx.core.content.ContextCompat.getColor
import app.recordings.thumbnail.Thumbnail
import app.recordings.thumbnail.ThumbnailState
import app.ui.recordings.detail.RecordingItemDelegate
import app.util.ImageLoader
import com.facebook.shimmer.ShimmerFrameLayout
import com.telfort.mobile.android.R
import nl.briberel.app.views.buttons.RoundedPlayerButtonView
import nl.briberel.app.views.progressbar.KProgressBar
import nl.briberel.components.chips.Chip
import nl.briberel.halo.dtos.modules.HaloGlobalConfigModule

class ProgramCarouselItemView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = -1
) : ConstraintLayout(context, attrs, defStyleAttr), ItemBinder<RecordingItemDelegate>, PlayClickHost, MoreMenuHost {

    val titleView: AppCompatTextView
    val descriptionView: AppCompatTextView
    val logoView: AppCompatImageView
    val artworkView: AppCompatImageView
    val progressBar: KProgressBar
    val recordingIcon: Chip
    val statusText: Chip
    val playButton: RoundedPlayerButtonView
    val skeletonTitle: ShimmerFrameLayout
    val skeletonDescription: ShimmerFrameLayout
    val moreMenuButton: AppCompatImageView

    init {
        // View.inflate with this as root attaches the layout's children to this view and returns
        // it, so the lookups below search this view's own tree.
        val rootView = inflate(context, R.layout.home_program_carousel_item, this)
        titleView = rootView.findViewById(R.id.title)
        descriptionView = rootView.findViewById(R.id.description)
        logoView = rootView.findViewById(R.id.logo)
        artworkView = rootView.findViewById(R.id.artwork)
        progressBar = rootView.findViewById(R.id.progressbar)
        recordingIcon = rootView.findViewById(R.id.recordingIcon)
        statusText = rootView.findViewById(R.id.statusText)
        playButton = rootView.findViewById(R.id.playButton)
        skeletonTitle = rootView.findViewById(R.id.skeletonTitle)
        skeletonDescription = rootView.findViewById(R.id.skeletonDescription)
        moreMenuButton = rootView.findViewById(R.id.moreMenu)
    }

    /**
     * The more menu is hidden when the item is PC_BLOCKED and shown for every other status.
     * hideSkeleton also hides the progress bar, recording chip and status chip, so none of them
     * shows after a bind.
     */
    override fun bind(item: RecordingItemDelegate) {
        setTitle(item.title)
        setDescription(item.subtitle)
        loadLogo(item.channelLogo)
        loadArtwork(item.thumbnail)
        setPlayState(item.playStatus)
        hideSkeleton()
        setMoreMenuVisible(item.playStatus == ThumbnailState.PC_BLOCKED)
    }

    override fun setOnPlayClickListener(onPlayClickListener: (() -> Unit)) {
        playButton.setOnClickListener {
            // The callback runs only while the play button is VISIBLE, so a button hidden by the
            // GONE state forwards nothing.
            if (playButton.visibility == View.VISIBLE) onPlayClickListener()
        }
    }

    override fun setOnMoreMenuClickListener(moreMenu: ((Rect) -> Unit)) {
        moreMenuButton.setOnClickListener {
            // On each click the button's Rect, from the rect extension imported as getScreenRect,
            // is handed to the callback.
            moreMenu(moreMenuButton.getScreenRect())
        }
    }

    fun loadArtwork(thumbnail: Thumbnail) {
        ImageLoader.loadSizedImage(
            artworkView,
            thumbnail.url,
            imageSize = ImageLoader.ImageSize.LANDSCAPE,
            isEpg = true,
            isBlurred = thumbnail.isBlurred,
        )
    }

    fun setDescription(description: String) {
        descriptionView.text = description
    }

    fun loadLogo(url: String) {
        ImageLoader.loadExternalThumbnail(logoView, url)
    }

    // Hides the more menu when the argument is true
    fun setMoreMenuVisible(visible: Boolean) {
        moreMenuButton.visibility = if (visible) GONE else VISIBLE
    }

    fun hideSkeleton() {
        skeletonDescription.visibility = GONE
        skeletonTitle.visibility = GONE
        progressBar.visibility = GONE
        recordingIcon.visibility = GONE
        statusText.visibility = GONE
    }

    fun setPlayState(playState: ThumbnailState) {
        // Sizes are set on every call before the state branch, so a 24 dp icon in a 48 dp button
        // applies to all states, including GONE.
        playButton.setIconSize(dpToPx(24))
        playButton.setSize(dpToPx(48))

        // Only the four listed states change the button. Any other value changes nothing past the
        // size calls, so colour, icon and visibility stay as an earlier call left them.
        when (playState) {
            ThumbnailState.GONE -> {
                playButton.isVisible = false
            }

            ThumbnailState.PC_BLOCKED -> {
                // The locked state uses the grey colour resource, while both playable states take
                // the dark play-button colour from the global config module.
                playButton.setBackgroundColorInnerLayout(getColor(playButton.context, R.color.grey))
                playButton.showLocked()
                playButton.isVisible = true
            }

            ThumbnailState.WATCHABLE -> {
                playButton.setBackgroundColorInnerLayout(HaloGlobalConfigModule.get().playButtonDarkBackgroundColor)
                playButton.setPlayable(true)
                playButton.isVisible = true
            }

            ThumbnailState.NON_WATCHABLE -> {
                playButton.setBackgroundColorInnerLayout(HaloGlobalConfigModule.get().playButtonDarkBackgroundColor)
                playButton.setPlayable(false)
                playButton.isVisible = true
            }

            else -> Unit
        }
    }

    fun setTitle(title: String) {
        titleView.text = title
    }
}
