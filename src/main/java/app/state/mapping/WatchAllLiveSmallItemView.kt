/*
 * A compact live-row card that shows one RecordingItemDelegate with the same bind sequence as the
 * carousel card. That sequence covers title and subtitle text, channel logo and landscape artwork
 * through ImageLoader, play-button state, hiding of the extra indicator views and the more-menu
 * rule. This card differs in its layout and sets its own full-width layout params in init. It also
 * uses a mini EPG-sized play button with a 12 dp icon and hides a different set of views in
 * hideSkeleton. Click listeners are set through PlayClickHost and MoreMenuHost and only forward to
 * the caller's callbacks.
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
import com.telfort.mobile.android.R
import nl.briberel.app.views.buttons.RoundedPlayerButtonView
import nl.briberel.app.views.progressbar.KProgressBar
import nl.briberel.halo.dtos.modules.HaloGlobalConfigModule

class WatchAllLiveSmallItemView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = -1
) : ConstraintLayout(context, attrs, defStyleAttr), ItemBinder<RecordingItemDelegate>, PlayClickHost, MoreMenuHost {

    val artworkView: AppCompatImageView
    val playButton: RoundedPlayerButtonView
    val channelLogoView: AppCompatImageView
    val titleView: AppCompatTextView
    val descriptionView: AppCompatTextView
    val progressBar: KProgressBar
    val typeText: AppCompatTextView
    val playIcon: AppCompatImageView
    val recordIcon: AppCompatImageView
    val moreMenuButton: AppCompatImageView

    init {
        val rootView = inflate(context, R.layout.watch_all_live_small_item, this)
        // Width MATCH_PARENT and height WRAP_CONTENT are set on the view itself, so a parent that
        // adds it without its own params lays it out at full width and content height.
        layoutParams = LayoutParams(
            LayoutParams.MATCH_PARENT,
            LayoutParams.WRAP_CONTENT
        )
        artworkView = rootView.findViewById(R.id.artwork)
        playButton = rootView.findViewById(R.id.play_button)
        channelLogoView = rootView.findViewById(R.id.channel)
        titleView = rootView.findViewById(R.id.title)
        descriptionView = rootView.findViewById(R.id.description)
        progressBar = rootView.findViewById(R.id.progress_bar)
        typeText = rootView.findViewById(R.id.type)
        playIcon = rootView.findViewById(R.id.play_icon)
        recordIcon = rootView.findViewById(R.id.record_icon)
        moreMenuButton = rootView.findViewById(R.id.moreMenu)
    }

    /**
     * PC_BLOCKED items lose the more menu, and all other statuses show it. hideSkeleton then hides
     * the progress bar, type text, play icon and record icon on every bind.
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
            // Forwards only while the play button is VISIBLE, so a button hidden by the GONE state
            // forwards nothing.
            if (playButton.visibility == View.VISIBLE) onPlayClickListener()
        }
    }

    override fun setOnMoreMenuClickListener(moreMenu: ((Rect) -> Unit)) {
        moreMenuButton.setOnClickListener {
            // Each click passes the button's Rect from the imported rect extension to the
            // callback.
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
        ImageLoader.loadExternalThumbnail(channelLogoView, url)
    }

    // Hides the more menu when the argument is true
    fun setMoreMenuVisible(visible: Boolean) {
        moreMenuButton.visibility = if (visible) GONE else VISIBLE
    }

    fun hideSkeleton() {
        progressBar.visibility = GONE
        typeText.visibility = GONE
        playIcon.visibility = GONE
        recordIcon.visibility = GONE
    }

    fun setPlayState(playState: ThumbnailState) {
        // applyMiniEpgSize runs before the icon size is set, and both run for every state,
        // including GONE.
        playButton.applyMiniEpgSize()
        playButton.setIconSize(dpToPx(12))

        // Only the four listed states change the button; any other value leaves colour, icon and
        // visibility as an earlier call left them.
        when (playState) {
            ThumbnailState.GONE -> {
                playButton.isVisible = false
            }

            ThumbnailState.PC_BLOCKED -> {
                // The locked state uses the grey colour resource, while both playable states take
                // the dark play-button colour from the global config.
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
