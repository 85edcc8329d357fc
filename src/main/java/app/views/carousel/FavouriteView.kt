/*
 * Shows one favourite tile whose content arrives as a State<ContentImages>. A Loading state shows
 * a shimmering artwork placeholder with no click handling, while a Success state loads the logo
 * and artwork and makes the artwork clickable. The two image loads finish independently, so each
 * sets its own flag and calls notifySelection, which invokes the stored onSelect callback only
 * once both flags are true. Any other State leaves the view as it was. showFirstTimeTip overlays
 * an intro on the artwork and logo when the view is hosted in an AppCompatActivity.
 */
package app.views.carousel

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout
import com.facebook.shimmer.ShimmerFrameLayout
import com.telfort.mobile.android.R
import app.content.model.ContentImages
import app.content.model.State
import app.content.model.State.Loading
import app.content.model.State.Success
import app.intro2.showIntroWithOverlay
import app.util.ImageLoader
import nl.briberel.halo.dtos.modules.HaloFirstTimeExperienceModule

class FavouriteView : ConstraintLayout {

    private val artworkView: AppCompatImageView
    private val logoView: AppCompatImageView
    /**
     * Set by the matching image-load callbacks and reset to false on every Success bind, so both
     * loads for the current item must finish before selection is reported.
     */
    private var artworkLoaded = false
    private var logoLoaded = false
    private val skeletonArtwork: ShimmerFrameLayout
    private var selectionCallback: ((content: ContentImages) -> Unit)? = null

    class FavouriteClickListener(private val onItemClick: ((contentId: Int) -> Unit)?,
                                 private val item: State<ContentImages>) : OnClickListener {
        override fun onClick(v: View) {
            // The cast holds because this listener is only attached in bind's Success branch; it
            // reports the content's own id.
            onItemClick?.invoke((item as Success).value.id)
        }
    }

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, -1)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        val root = View.inflate(context, R.layout.favourite_view, this)
        artworkView = root.findViewById(R.id.artwork)
        logoView = root.findViewById(R.id.logo)
        skeletonArtwork = root.findViewById(R.id.skeleton_artwork)
    }

    fun bind(item: State<ContentImages>,
             onItemClick: ((contentId: Int) -> Unit)?,
             onSelect: ((content: ContentImages) -> Unit)?) {
        if (item is Loading) {
            artworkView.visibility = INVISIBLE
            logoView.visibility = INVISIBLE
            skeletonArtwork.visibility = VISIBLE
            skeletonArtwork.startShimmer()
            // Removes any listener left from an earlier Success bind so the placeholder can't be
            // tapped.
            artworkView.setOnClickListener(null)
        } else if (item is Success) {
            selectionCallback = onSelect
            artworkLoaded = false
            logoLoaded = false
            artworkView.visibility = VISIBLE
            artworkView.setOnClickListener(FavouriteClickListener(onItemClick, item))
            logoView.visibility = VISIBLE
            ImageLoader.loadExternalThumbnail(logoView, item.value.logoUrl) {
                logoLoaded = true
                notifySelection(item.value)
            }
            ImageLoader.loadImageWithCallback(
                artworkView,
                item.value.pictureUrl,
                endCallback = {
                    artworkLoaded = true
                    notifySelection(item.value)
                })
            skeletonArtwork.visibility = GONE
            skeletonArtwork.stopShimmer()
        }
    }

    // Reports the selection only once both the artwork and the logo have loaded.
    private fun notifySelection(content: ContentImages) {
        if (artworkLoaded && logoLoaded) {
            selectionCallback?.invoke(content)
        }
    }

    /**
     * Does nothing, and never calls dismissed, when the context isn't an AppCompatActivity.
     */
    fun showFirstTimeTip(dismissed: () -> Unit) {
        (context as? AppCompatActivity)?.let {
            val title = HaloFirstTimeExperienceModule.load().favouritesFTETitle
            val subtitle = HaloFirstTimeExperienceModule.load().favouritesFTEDescription
            showIntroWithOverlay("Favourites", it,
                artworkView,
                title,
                subtitle,
                logoView,
                dismissed)
        }
    }

}
