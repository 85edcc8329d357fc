/*
 * A BaseProgramItemView variant whose bind replaces the base behaviour entirely. It hides the
 * logo, play button and status chip up front, shows progress computed from startDeltaTime, and
 * takes the title from the description's vodLevel rather than item.title. There is no channel
 * lookup, airing-status check or recording lookup here. The parental-block branch still shows the
 * locked play button and hides the more menu.
 */
package app.views.carousel

import android.content.Context
import android.graphics.Rect
import android.util.AttributeSet
import android.view.View
import com.telfort.mobile.android.R
import app.catalog.content.ContentItem
import app.progress.calculatePercentage
import app.parental.util.rect as getScreenRect
import androidx.core.content.ContextCompat.getColor as resolveColor
import app.util.ContentDescription
import app.util.ImageLoader
import app.util.isParentalBlocked
import app.util.isProgram
import nl.briberel.halo.dtos.modules.HaloParentalControlModule

class ProgramItemView : BaseProgramItemView {

    class MoreMenuClickListener(private val onMoreMenuClick: (viewRect: Rect) -> Unit) : OnClickListener {
        override fun onClick(v: View) {
            onMoreMenuClick(v.getScreenRect())
        }
    }

    class ItemClickListener(private val onItemClick: (isPlayClicked: Boolean) -> Unit) : OnClickListener {
        override fun onClick(v: View) {
            onItemClick(false)
        }
    }

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, -1)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    override fun bind(item: ContentItem, onItemClick: (isPlayClicked: Boolean) -> Unit, onMoreMenuClick: (viewRect: Rect) -> Unit) {
        val skeleton = item.contentId == 0L
        showSkeleton(skeleton)
        // Runs on every bind so visibility set by an earlier bind doesn't carry over; the parental
        // branch below may make play visible again.
        resetStatusViews()
        itemContainer.setOnClickListener(ItemClickListener(onItemClick))
        updateProgressBar(getProgressPercent(item))
        val description = ContentDescription.buildItemDescription(item, separator = "·")

        ImageLoader.loadSizedImage(artwork,
            imageUrl = item.pictureUrl,
            imageSize = ImageLoader.ImageSize.LANDSCAPE,
            isEpg = item.isProgram(),
            isBlurred = item.isParentalBlocked())
        programTitle.text = description.vodLevel
        programDescription.text = description.ratings
        // Checked after the title is set so the blocked title overrides the vodLevel text.
        if (item.isParentalBlocked()) {
            programTitle.text = HaloParentalControlModule.get().blockedItemTitle
            play.setBackgroundColorInnerLayout(resolveColor(play.context, R.color.grey))
            play.showLocked()
            play.visibility = VISIBLE
            moreMenu.visibility = GONE
        } else {
            moreMenu.visibility = VISIBLE
            moreMenu.setOnClickListener(MoreMenuClickListener(onMoreMenuClick))
        }
    }

    /**
     * When calculatePercentage returns -1, integer arithmetic takes over, multiplying before
     * dividing so precision isn't lost: startDeltaTime 900 and duration 3600 give 900 * 100 / 3600
     * = 25. A zero duration skips the fallback and returns -1, which updateProgressBar treats as
     * no progress.
     */
    fun getProgressPercent(item: ContentItem): Int {
        val progressPercent = calculatePercentage(item.startDeltaTime, item.duration.toLong())
        // Backup method if the percent isn't available, calculate it.
        if (progressPercent == -1 && item.duration != 0) {
            return (item.startDeltaTime * 100 / item.duration).toInt()
        }
        return progressPercent
    }

    fun resetStatusViews() {
        play.visibility = GONE
        logo.visibility = GONE
        itemOnGoingStatus.visibility = GONE
    }
}
