/*
 * Renders one row of a now-and-later programme list. The constructor inflates the row layout into
 * this ConstraintLayout and caches its child views, and bind fills them from a ContentItem and
 * wires taps back to the caller. bind works in layered passes: base content and listeners first,
 * then the live state, then parental blocking, with each later pass overriding views an earlier
 * one set. A recording indicator is fetched through a callback and applied to the record icon when
 * it is delivered. clearThumbnail lets the owner release the loaded image.
 */
package nl.briberel.app.views.nowlater

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import app.analytics.events.Screen
import app.feed.item.ContentItem
import o.a.c.l.callback.Callback
import app.util.ImageLoader
import app.util.SpannableColorizer
import app.util.ViewUtils.createTintedDrawable
import app.parental.util.DensityUtils.dpToPx
import app.util.isParentalBlocked
import app.util.ParentalRatings.isParentalControlActive
import app.util.isProgram
import app.catalog.content.ContentItem as ContentModel
import app.ui.moremenu.MoreMenu
import app.ui.recordings.detail.RecordingHelper.IndicatorType
import app.ui.recordings.detail.RecordingHelper
import app.ui.recordings.detail.RecordingHelper.RecordingType
import com.telfort.mobile.android.R
import nl.briberel.app.views.buttons.RoundedPlayerButtonView
import nl.briberel.app.views.progressbar.KProgressBar
import nl.briberel.halo.dtos.modules.HaloEpgScreenModule
import nl.briberel.halo.dtos.modules.HaloParentalControlModule

class RowItemView : ConstraintLayout {

    /**
     * Both play drawables are built once per view, when it is created; playDrawable takes its tint
     * from the EPG module's live label colour at that moment, so a later colour change only shows
     * on newly created rows.
     */
    private val unablePlayDrawable =
        createTintedDrawable(
            context,
            R.drawable.icon_unable_play_mini,
            ContextCompat.getColor(context, R.color.grey)
        )
    private val playDrawable =
        createTintedDrawable(
            context,
            R.drawable.icon_play_mini,
            HaloEpgScreenModule.get().liveLabelColor
        )

    private val programTitle: AppCompatTextView
    private val programDuration: AppCompatTextView
    private val typeText: AppCompatTextView
    private val progressBar: KProgressBar
    private val playIconView: AppCompatImageView
    private val lockIcon: AppCompatImageView
    private val recordIcon: AppCompatImageView
    private val liveButton: RoundedPlayerButtonView
    private val thumbnail: AppCompatImageView
    private val moreButton: AppCompatImageView

    /**
     * Only the two- and three-argument constructors exist, and both end in the inflation below.
     */
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(
        context,
        attrs,
        defStyle
    ) {
        // Inflating with this as root attaches the layout's children directly to the row, so each
        // findViewById below searches the row's own subtree.
        val view = View.inflate(context, R.layout.now_and_later_list_item, this)
        programTitle = view.findViewById(R.id.program_title)
        programDuration = view.findViewById(R.id.program_duration)
        typeText = view.findViewById(R.id.type_text)
        progressBar = view.findViewById(R.id.progressbar)
        playIconView = view.findViewById(R.id.play_icon)
        lockIcon = view.findViewById(R.id.lock_icon)
        recordIcon = view.findViewById(R.id.record_icon)
        liveButton = view.findViewById(R.id.player_button_live)
        thumbnail = view.findViewById(R.id.program_thumbnail)
        moreButton = view.findViewById(R.id.moreButton)
    }

    fun bind(
        item: ContentItem,
        onItemClick: (ContentModel, watchLive: Boolean) -> Unit,
        onMoreMenuOpen: () -> Unit
    ) {
        // A tap on the row opens the item with watchLive false; only the live button's listener
        // below passes true.
        setOnClickListener { onItemClick(item.contentModel, false) }

        // Reset to playable on every bind so a flag left by a previously bound non-playable item
        // does not persist; the live branch sets it again from isNonPlayable.
        liveButton.playable = true
        moreButton.setOnClickListener {
            // The more menu is anchored at the button's position on screen
            val getMoreMenuPosition = IntArray(2)
            moreButton.getLocationOnScreen(getMoreMenuPosition)
            // The caller is told before the menu is shown, and the menu receives the button's
            // top-left corner in screen pixels, x from index 0 and y from index 1.
            onMoreMenuOpen()
            MoreMenu.showContentMenu(
                item.contentModel,
                true,
                Screen.Sports,
                getMoreMenuPosition[0],
                getMoreMenuPosition[1]
            )
        }

        // The indicator arrives through a callback rather than a return value, so the record icon
        // changes whenever the result is delivered, not necessarily within this call.
        RecordingHelper.loadRecordingType(
            item.contentModel.contentId,
            item.contentModel.seriesId,
            object : Callback<RecordingType>() {
                override fun accept(data: RecordingType) {
                    // NO_INDICATOR hides the icon, SERIES_INDICATOR shows the series icon, and
                    // every other indicator type falls back to the single recording icon.
                    when (RecordingHelper.toIndicatorType(data)) {
                        IndicatorType.NO_INDICATOR -> recordIcon.visibility = View.GONE
                        IndicatorType.SERIES_INDICATOR -> {
                            recordIcon.setImageDrawable(
                                ContextCompat.getDrawable(
                                    recordIcon.context,
                                    R.drawable.icon_record_series
                                )
                            )
                            recordIcon.visibility = View.VISIBLE
                        }
                        else -> {
                            recordIcon.setImageDrawable(
                                ContextCompat.getDrawable(
                                    recordIcon.context,
                                    R.drawable.icon_record
                                )
                            )
                            recordIcon.visibility = View.VISIBLE
                        }
                    }
                }

                override fun onComplete() {
                    recordIcon.visibility = View.GONE
                }
            })

        // The isProgram flag is passed to the loader along with the artwork; the parental pass
        // below may load the thumbnail again from a different source.
        ImageLoader.loadSizedImage(
            thumbnail,
            item.artwork,
            ImageLoader.ImageSize.LANDSCAPE,
            item.contentModel.isProgram()
        )

        programTitle.text = item.title
        programDuration.text = SpannableColorizer.colorizeSeparated(
            R.color.light_grey,
            R.color.silver,
            "|",
            item.description,
            context
        )

        // Sizing is applied on every bind, before the live split, so the button is already sized
        // when only the parental pass makes it visible.
        liveButton.applyMiniEpgSize()
        liveButton.setIconSize(dpToPx(12))
        // Example: a live, playable item shows an active progress bar, the tinted play icon, a
        // playable live button and the live label in the live colour; the same item marked
        // non-playable gets an inactive bar, the grey unable-play icon, a non-playable button and
        // grey label text.
        if (item.isLive) {
            progressBar.visibility = View.VISIBLE
            progressBar.setActive(!item.isNonPlayable)
            progressBar.setProgress(item.itemProgress)

            playIconView.setImageDrawable(if (item.isNonPlayable) unablePlayDrawable else playDrawable)
            playIconView.visibility = View.VISIBLE

            liveButton.visibility = View.VISIBLE
            liveButton.playable = !item.isNonPlayable
            liveButton.setOnClickListener { onItemClick(item.contentModel, true) }

            typeText.visibility = View.VISIBLE
            typeText.text = HaloEpgScreenModule.get().liveLabel.toString()
            typeText.setTextColor(
                if (item.isNonPlayable) ContextCompat.getColor(
                    context,
                    R.color.grey
                ) else HaloEpgScreenModule.get().liveLabelColor
            )
        } else {
            // Non-live rows hide all four live-only views, so nothing shown for a previously bound
            // live item remains.
            liveButton.visibility = View.GONE
            progressBar.visibility = View.GONE
            typeText.visibility = View.GONE
            playIconView.visibility = View.GONE
        }

        // Runs after the live pass so it wins: a blocked item gets the blocked title, a thumbnail
        // reloaded from pictureUrl with the extra flag set, and a locked live button even when not
        // live, while progress, label, play icon and more button are hidden.
        if (isParentalControlActive() && item.contentModel.isParentalBlocked()) {
            programTitle.text = HaloParentalControlModule.get().blockedItemTitle
            ImageLoader.loadSizedImage(
                thumbnail,
                item.contentModel.pictureUrl,
                ImageLoader.ImageSize.LANDSCAPE,
                item.contentModel.isProgram(),
                true
            )
            liveButton.visibility = View.VISIBLE
            liveButton.showLocked()
            progressBar.visibility = View.GONE
            lockIcon.visibility = View.VISIBLE
            typeText.visibility = View.GONE
            playIconView.visibility = View.GONE
            moreButton.visibility = View.GONE
        } else {
            // Unblocked rows restore the lock and more button explicitly, because a blocked bind
            // earlier changed both.
            lockIcon.visibility = View.GONE
            moreButton.visibility = View.VISIBLE
        }
    }

    fun clearThumbnail() {
        // Only the thumbnail is cleared; the other views keep their last bound state until bind
        // runs again.
        ImageLoader.clearImages(thumbnail)
    }
}
