/*
 * Binds a ContentItem into a program card: channel logo, artwork, title, description, type label,
 * progress bar, play button and a more-menu button. bind runs in a fixed order: shared setup and
 * click wiring, then a live, catch-up or other branch that sets visibility, and last a
 * parental-block pass that overrides parts of what the branch set. Three tinted play drawables are
 * built once per holder and reused on every bind. Root clicks go to the caller's callback. The
 * play button either opens details or starts playback, depending on isNonPlayable.
 */
package app.content.viewholders

import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import app.analytics.events.Screen
import app.feed.item.ContentItem
import app.login.pc.PcLoginFlow
import app.player.playback.state.PlayerActivity
import app.progress.calculatePercentage
import app.parental.util.DensityUtils.dpToPx
import app.ui.moremenu.MoreMenu
import app.util.ImageLoader
import app.util.ViewUtils.createTintedDrawable
import app.util.isParentalBlocked
import app.util.isProgram
import com.telfort.mobile.android.R
import nl.briberel.app.base.BaseApplication
import nl.briberel.app.ui.details.ContentDetailsActivity
import nl.briberel.app.views.buttons.RoundedPlayerButtonView
import nl.briberel.app.views.progressbar.KProgressBar
import nl.briberel.halo.dtos.modules.HaloEpgScreenModule
import nl.briberel.halo.dtos.modules.HaloParentalControlModule

class ProgramViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    private val titleView: AppCompatTextView = itemView.findViewById(R.id.programTitle)
    private val descriptionView: AppCompatTextView = itemView.findViewById(R.id.programDescription)
    private val typeView: AppCompatTextView = itemView.findViewById(R.id.type)
    private val progressBar: KProgressBar = itemView.findViewById(R.id.progressbar)
    private val playIcon: AppCompatImageView = itemView.findViewById(R.id.playIcon)
    private val lockIcon: AppCompatImageView = itemView.findViewById(R.id.lockIcon)
    private val playButton: RoundedPlayerButtonView = itemView.findViewById(R.id.artworkPlayButton)
    private val artworkView: AppCompatImageView = itemView.findViewById(R.id.artwork)
    private val recordIcon: AppCompatImageView = itemView.findViewById(R.id.recordIcon)
    private val channelLogo: AppCompatImageView = itemView.findViewById(R.id.channel)
    private val moreButton: AppCompatImageView = itemView.findViewById(R.id.moreButton)
    /**
     * Public, unlike the other views; bind points its click listener at the caller-supplied
     * onRootClick.
     */
    val rootView: ConstraintLayout = itemView.findViewById(R.id.rootView)

    // Drawables are instantiated at init
    private val unavailableDrawable = createTintedDrawable(itemView.context, R.drawable.icon_unable_play_mini, ContextCompat.getColor(itemView.context, R.color.grey))
    private val playDrawable = createTintedDrawable(itemView.context, R.drawable.icon_play_mini, ContextCompat.getColor(itemView.context, R.color.orange))
    /**
     * Tinted with the live label colour read from HaloEpgScreenModule when the holder is created,
     * so a later colour change only reaches holders created after it.
     */
    private val liveDrawable = createTintedDrawable(itemView.context, R.drawable.icon_play_mini, HaloEpgScreenModule.get().liveLabelColor)

    fun bind(item: ContentItem, onRootClick: () -> Unit) {
        rootView.setOnClickListener { onRootClick.invoke() }

        when (item.channel) {
            // INVISIBLE rather than GONE keeps the logo's space, so the layout does not shift
            // between rows with and without a channel.
            null -> channelLogo.visibility = View.INVISIBLE
            else -> {
                ImageLoader.loadExternalThumbnail(channelLogo, item.channel ?: "")
                channelLogo.visibility = View.VISIBLE
            }
        }
        // Reset to playable on each bind; the live branch may then set it to false for
        // non-playable items, and a recycled holder must not keep that.
        playButton.setPlayable(true)
        moreButton.setOnClickListener {
            // getLocationOnScreen fills index 0 with x and index 1 with y, and the menu opens at
            // that screen position.
            val location = IntArray(2)
            moreButton.getLocationOnScreen(location)
            MoreMenu.showContentMenu(item.contentModel, true, Screen.Sports, location[0], location[1])
        }

        ImageLoader.loadSizedImage(artworkView,
                item.artwork,
                ImageLoader.ImageSize.LANDSCAPE,
                item.contentModel.isProgram(),
                item.contentModel.isParentalBlocked())

        titleView.text = item.title
        descriptionView.setText(item.description)
        playButton.applyMiniEpgSize()
        playButton.setIconSize(dpToPx(12))
        // If no current activity exists, the safe call skips the body and the click does nothing.
        playButton.setOnClickListener {
            PcLoginFlow.getInstance().runWhenLoggedIn(item.contentModel.isParentalBlocked()) {
                BaseApplication.getInstance().currentActivity?.apply {
                    // Non-playable items open the details screen instead of playback.
                    if (item.isNonPlayable) {
                        ContentDetailsActivity.Launcher.openDetails(this, item.contentModel.contentId, item.contentModel.contentType.name)
                    } else {
                        PlayerActivity.playSingleItem(this, item.contentModel)
                    }
                }
            }
        }

        when {
            // A live item takes its progress straight from itemProgress. A non-playable live item
            // is greyed in the bar, icon, button and label, while the label still shows.
            item.isLive -> {
                progressBar.visibility = View.VISIBLE
                progressBar.setActive(!item.isNonPlayable)
                progressBar.setProgress(item.itemProgress)
                playIcon.setImageDrawable(if (item.isNonPlayable) unavailableDrawable else liveDrawable)
                playButton.visibility = View.VISIBLE
                playButton.setPlayable(!item.isNonPlayable)
                typeView.visibility = View.VISIBLE
                typeView.text = HaloEpgScreenModule.get().liveLabel
                typeView.setTextColor(if (item.isNonPlayable) ContextCompat.getColor(itemView.context, R.color.grey) else HaloEpgScreenModule.get().liveLabelColor)
            }
            // A catch-up item computes its progress from startDeltaTime and duration instead of
            // itemProgress; a result of -1 hides the bar.
            item.isCatchup -> {
                typeView.visibility = View.GONE
                typeView.text = HaloEpgScreenModule.get().catchupLabel
                typeView.setTextColor(ContextCompat.getColor(itemView.context, if (item.isNonPlayable) R.color.grey else R.color.orange))
                progressBar.visibility = View.VISIBLE
                val progress = calculatePercentage(item.contentModel.startDeltaTime.toLong(), item.contentModel.duration.toLong())
                if (progress == -1) {
                    progressBar.visibility = View.GONE
                    typeView.visibility = View.VISIBLE
                    playIcon.visibility = View.VISIBLE
                } else {
                    progressBar.visibility = View.VISIBLE
                    progressBar.setProgressBarToActive(progress)
                }
                playIcon.visibility = View.GONE
                playButton.visibility = View.VISIBLE
                playIcon.setImageDrawable(if (item.isNonPlayable) unavailableDrawable else playDrawable)
            }
            else -> {
                // Items that are neither live nor catch-up hide the play button, progress, type
                // label and play icon.
                playButton.visibility = View.GONE
                progressBar.visibility = View.GONE
                typeView.visibility = View.GONE
                playIcon.visibility = View.GONE
            }
        }

        // Runs after the state branch, so a blocked item always gets the blocked title, a grey
        // locked play button that is visible even when the branch hid it, a hidden progress bar,
        // the lock icon and no more button.
        if (item.contentModel.isParentalBlocked()) {
            titleView.text = HaloParentalControlModule.get().blockedItemTitle
            playButton.showLocked()
            playButton.setBackgroundColorInnerLayout(ContextCompat.getColor(itemView.context, R.color.grey))
            playButton.visibility = View.VISIBLE
            progressBar.visibility = View.GONE
            lockIcon.visibility = View.VISIBLE
            moreButton.visibility = View.GONE
        } else {
            // Unblocked items restore the lock icon and more button, which a recycled, previously
            // blocked holder would otherwise still show.
            lockIcon.visibility = View.GONE
            moreButton.visibility = View.VISIBLE
        }
    }
}
