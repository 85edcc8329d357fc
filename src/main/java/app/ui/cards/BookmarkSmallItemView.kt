/*
 * Renders one continue-watching entry as a small bookmark card. init inflates the layout into this
 * view and resolves each child, and bind then pushes the item's fields into those children through
 * private setters. The item's isLive flag drives three things: the artwork request flag, the
 * locked play button and hiding the more menu. A progress of -1 hides the bar. The more-menu
 * callback is wired separately and receives the button's screen rectangle.
 */
package app.ui.cards

import android.content.Context
import android.graphics.Rect
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup

import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout

import com.telfort.mobile.android.R

import androidx.core.content.ContextCompat.getColor
import app.parental.util.rect as getScreenRect
import app.ui.watchall.WatchAllItem.ContinueWatchingItem
import app.content.model2.ContentModel
import app.parental.util.DensityUtils
import app.util.ImageLoader
import app.util.SpannableColorizer

import nl.briberel.app.views.buttons.RoundedPlayerButtonView
import nl.briberel.app.views.progressbar.KProgressBar

class BookmarkSmallItemView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = -1) :
    ConstraintLayout(
    context, attrs, defStyleAttr), ItemBinder<ContinueWatchingItem>, MoreMenuHost {
    private val artworkView: AppCompatImageView
    private val playButton: RoundedPlayerButtonView
    private val titleView: AppCompatTextView
    private val subtitleView: AppCompatTextView
    private val progressBar: KProgressBar
    private val moreMenuButton: AppCompatImageView

    /**
     * Sets the visibility of the play button, progress bar and more menu on every call, so a
     * reused card keeps none of the previous item's state.
     */
    override fun bind(item: ContinueWatchingItem) = with(item) {
        loadArtwork(imageUrl, contentType.type == ContentModel.ContentType.PROGRAM, isLive)
        setPlayButtonVisible(isLive)
        setTitle(title)
        setSubtitle(id)
        setProgress(duration)
        setMoreMenuHidden(isLive)
    }

    /**
     * Always requests a landscape image. When called from bind, importantArtwork is true only for
     * PROGRAM content.
     */
    fun loadArtwork(imageUrl: String, importantArtwork: Boolean, authenticated: Boolean) {
        ImageLoader.loadSizedImage(artworkView, imageUrl, ImageLoader.ImageSize.LANDSCAPE, importantArtwork, authenticated)
    }

    private fun setMoreMenuHidden(isAuthenticated: Boolean) {
        moreMenuButton.visibility = if (isAuthenticated) GONE else VISIBLE
    }

    /**
     * True shows a grey, locked, mini-sized button with a 12 dp icon, and false removes the button
     * with GONE.
     */
    private fun setPlayButtonVisible(isAuthenticated: Boolean) {
        if (isAuthenticated) {
            val context = playButton.context
            playButton.setBackgroundColorInnerLayout(getColor(context, R.color.grey))
            playButton.showLocked()
            playButton.applyMiniEpgSize()
            playButton.setIconSize(DensityUtils.dpToPx(12))
            playButton.visibility = VISIBLE
        } else {
            playButton.visibility = GONE
        }
    }

    /**
     * The rectangle is computed at click time, so it matches the button's position when it is
     * tapped.
     */
    override fun setOnMoreMenuClickListener(moreMenu: (moreMenuRect: Rect) -> Unit) {
        moreMenuButton.setOnClickListener {
            moreMenu(moreMenuButton.getScreenRect())
        }
    }

    private fun setProgress(progress: Int) {
        // A value of -1 uses INVISIBLE rather than GONE, so the card keeps its height. Any other
        // value, for example 40, activates the bar with 40.
        if (progress == -1) {
            progressBar.visibility = INVISIBLE;
        } else {
            progressBar.visibility = VISIBLE;
            progressBar.setProgressBarToActive(progress);
        }
    }

    private fun setSubtitle(subtitle: String) {
        subtitleView.text = SpannableColorizer.colorizeSeparated(R.color.light_grey, R.color.silver, resources.getString(R.string.separator), subtitle, context)
    }

    private fun setTitle(title: String) {
        titleView.text = title;
    }

    init {
        // Passing this as the root attaches the inflated children here, so the lookups below
        // search this card.
        val rootView = View.inflate(context, R.layout.watch_all_bookmark_small_item, this)
        rootView.findViewById<ViewGroup>(R.id.rootView)
        artworkView = rootView.findViewById(R.id.thumbnail)
        playButton = rootView.findViewById(R.id.play_button)
        titleView = rootView.findViewById(R.id.title)
        subtitleView = rootView.findViewById(R.id.subtitle)
        progressBar = rootView.findViewById(R.id.progress_bar)
        moreMenuButton = rootView.findViewById(R.id.moreMenu)
    }
}
