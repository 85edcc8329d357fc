/*
 * A single hero card, inflated from a layout. The root view is sized to the given width minus the
 * hero margin on both sides, and its height comes from the width-to-height ratio. bind and
 * showLoadingState both resize first. bind then shows and fills the title, description, artwork
 * and channel logo, while showLoadingState hides them all.
 */
package app.hero

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import app.content.model.ContentViewModel
import app.content.model.ProgrammeCellViewModel
import app.ui.animation.dimension
import app.ui.animation.float
import app.util.DeviceInfo
import app.util.ImageLoader
import app.util.isProgram
import com.telfort.mobile.android.R
import kotlin.math.roundToInt

class HeroCarouselItemView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    ConstraintLayout(context, attrs, defStyleAttr) {

    private val itemRootView: ConstraintLayout
    private val titleView: AppCompatTextView
    private val descriptionView: AppCompatTextView
    private val artworkView: AppCompatImageView
    private val logoView: AppCompatImageView

    init {
        val view = View.inflate(context, R.layout.hero_program_carousel_item, this)
        itemRootView = view.findViewById(R.id.itemRootView)
        titleView = view.findViewById(R.id.title)
        descriptionView = view.findViewById(R.id.description)
        artworkView = view.findViewById(R.id.artwork)
        logoView = view.findViewById(R.id.logo)
    }

    fun bind(hero: ContentViewModel, parentWidth: Int) {
        resizeToWidth(parentWidth)
        // Has to run before the logo branch below, because it makes the logo visible and only that
        // branch hides it for content that is not a program.
        setContentVisible(true)
        titleView.text = hero.contentMetadata.title
        // The subtitle is used when the description is empty.
        descriptionView.text = hero.description.ifEmpty { hero.subtitle }

        ImageLoader.loadSizedImage(
            artworkView,
            hero.thumbnailUrl,
            if (DeviceInfo.isTablet()) ImageLoader.ImageSize.LANDSCAPE_3_1 else ImageLoader.ImageSize.LANDSCAPE,
            hero.contentMetadata.isProgram()
        )
        if (hero.contentMetadata.isProgram()) {
            // The cast assumes program content is always a ProgrammeCellViewModel; any other type
            // would throw a ClassCastException.
            ImageLoader.loadExternalThumbnail(logoView, (hero as ProgrammeCellViewModel).channelExternalId)
            logoView.visibility = View.VISIBLE
        } else {
            logoView.visibility = View.GONE
        }
    }

    fun setContentVisible(visible: Boolean) {
        titleView.visibility = if (visible) View.VISIBLE else View.GONE
        descriptionView.visibility = if (visible) View.VISIBLE else View.GONE
        artworkView.visibility = if (visible) View.VISIBLE else View.GONE
        logoView.visibility = if (!visible) View.GONE else View.VISIBLE
    }

    fun resizeToWidth(parentWidth: Int) {
        // New layout params are applied only when the width changes, which avoids a relayout on
        // every bind. Before the first layout the width is 0, so the first call sets them. With a
        // width of 1080 px, a 16 px margin and a ratio of 2.0, the result is 1048 × 524.
        if (itemRootView.width != (parentWidth - 2 * context.resources.getDimension(R.dimen.hero_margin)).toInt()
        ) {
            val layoutParams: ViewGroup.LayoutParams = itemRootView.layoutParams
            layoutParams.width = (parentWidth - 2 * itemRootView.context.dimension(R.dimen.hero_margin)).toInt()
            // The height is rounded to the nearest pixel after dividing by the ratio.
            layoutParams.height = (layoutParams.width.toFloat() / itemRootView.context.float(R.dimen.hero_width_height_ratio)).roundToInt()
            itemRootView.layoutParams = layoutParams
        }
    }

    fun showLoadingState(parentWidth: Int) {
        resizeToWidth(parentWidth)
        setContentVisible(false)
    }
}
