/*
 * Renders one continue-watching entry as a home carousel card. init inflates the layout into this
 * view and keeps references to the children it writes, and bind fills them from a
 * ContinueWatchingItem. The item's isLive flag decides the artwork request flag, whether the
 * locked play button shows and whether the more menu is hidden. A progress of -1 hides the bar.
 * The shimmer placeholders over the title and description are stopped and removed as the last step
 * of bind, so whatever the layout shows there stays until the first bind.
 */
package app.ui.cards

import android.content.Context
import android.graphics.Rect
import android.util.AttributeSet
import android.view.View

import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout

import com.facebook.shimmer.ShimmerFrameLayout
import com.telfort.mobile.android.R

import androidx.core.content.ContextCompat.getColor
import app.parental.util.rect as getScreenRect
import app.ui.watchall.WatchAllItem.ContinueWatchingItem
import app.content.model2.ContentModel
import app.util.ImageLoader
import app.util.SpannableColorizer

import nl.briberel.app.views.buttons.RoundedPlayerButtonView
import nl.briberel.app.views.progressbar.KProgressBar
import nl.briberel.components.chips.Chip

class ProgramCarouselItemView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = -1) : ConstraintLayout(
    context, attrs, defStyleAttr), ItemBinder<ContinueWatchingItem>, MoreMenuHost {
    private val titleView: AppCompatTextView
    private val descriptionView: AppCompatTextView
    private val artworkView: AppCompatImageView
    private val progressBar: KProgressBar
    private val playButton: RoundedPlayerButtonView
    private val skeletonTitle: ShimmerFrameLayout
    private val skeletonDescription: ShimmerFrameLayout
    private val moreMenuButton: AppCompatImageView

    /**
     * hideSkeleton runs last, after the text and image have been requested, so the placeholders
     * disappear only once the content is set.
     */
    override fun bind(item: ContinueWatchingItem) = with(item) {
        setTitle(title)
        setDescription(id)
        setPlayButtonVisible(isLive)
        loadArtwork(imageUrl, contentType.type == ContentModel.ContentType.PROGRAM, isLive)
        setProgress(duration)
        setMoreMenuHidden(isLive)
        hideSkeleton()
    }

    init {
        val rootView = View.inflate(context, R.layout.home_program_carousel_item, this)
        titleView = rootView.findViewById(R.id.title)
        descriptionView = rootView.findViewById(R.id.description)
        rootView.findViewById<AppCompatImageView>(R.id.logo)
        artworkView = rootView.findViewById(R.id.artwork)
        progressBar = rootView.findViewById(R.id.progressbar)
        rootView.findViewById<Chip>(R.id.recordingIcon)
        rootView.findViewById<Chip>(R.id.statusText)
        playButton = rootView.findViewById(R.id.playButton)
        val itemRootView = rootView.findViewById<ConstraintLayout>(R.id.itemRootView)
        skeletonTitle = rootView.findViewById(R.id.skeletonTitle)
        skeletonDescription = rootView.findViewById(R.id.skeletonDescription)
        moreMenuButton = rootView.findViewById(R.id.moreMenu)
    }

    /**
     * Always requests a landscape image. When called from bind, importantArtwork is true only for
     * PROGRAM content, and authenticated equals isLive.
     */
    fun loadArtwork(imageUrl: String, importantArtwork: Boolean, authenticated: Boolean) {
        ImageLoader.loadSizedImage(artworkView, imageUrl, ImageLoader.ImageSize.LANDSCAPE, importantArtwork, authenticated)
    }

    private fun setMoreMenuHidden(isAuthenticated: Boolean) {
        moreMenuButton.visibility = if (isAuthenticated) GONE else VISIBLE
    }

    /**
     * Unlike the small bookmark card, this only recolors the button and shows the lock. The
     * button's size and icon stay as the layout defines them.
     */
    private fun setPlayButtonVisible(isAuthenticated: Boolean) {
        if (isAuthenticated) {
            playButton.visibility = VISIBLE
            val context = playButton.context
            playButton.setBackgroundColorInnerLayout(getColor(context, R.color.grey))
            playButton.showLocked()
        } else {
            playButton.visibility = GONE
        }
    }

    /**
     * Each call replaces the previous listener, and the rectangle is taken at click time.
     */
    override fun setOnMoreMenuClickListener(moreMenu: (moreMenuRect: Rect) -> Unit) {
        moreMenuButton.setOnClickListener {
            moreMenu(moreMenuButton.getScreenRect())
        }
    }

    private fun setProgress(progress: Int) {
        // A value of -1 hides the bar with INVISIBLE, so the card's layout does not shift. Other
        // values are passed on unchanged.
        if (progress == -1) {
            progressBar.visibility = INVISIBLE
        } else {
            progressBar.visibility = VISIBLE
            progressBar.setProgressBarToActive(progress)
        }
    }

    /**
     * Shimmer is stopped before the views are set to GONE, so the animation does not keep running
     * on hidden views.
     */
    private fun hideSkeleton() {
        skeletonTitle.stopShimmer()
        skeletonDescription.stopShimmer()
        skeletonTitle.visibility = GONE
        skeletonDescription.visibility = GONE
    }

    private fun setDescription(description: String) {
        descriptionView.text = SpannableColorizer.colorizeSeparated(R.color.light_grey, R.color.silver, resources.getString(R.string.separator), description, context)
    }

    private fun setTitle(title: String) {
        titleView.text = title
    }
}
