/*
 * Fills one episode row from a SeasonEpisodeView: the thumbnail, the title, a duration line, a
 * play button and a progress bar, and wires two click handlers. The code forks on whether the
 * episode is parental-blocked. A blocked episode shows the module's blocked title and a grey
 * locked button. Any other episode shows its number, title, year and formatted duration. Text
 * colours are set again on every bind so that a recycled holder loses the previous episode's
 * styling.
 */
package app.content.viewholders

import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import app.ui.base.CastBaseActivity
import app.parental.util.DensityUtils
import app.login.pc.PcLoginFlow
import app.progress.calculatePercentage
import app.ui.detail.view.SeasonEpisodeView
import app.util.ImageLoader
import app.util.ProgramUtils
import app.util.isParentalBlocked
import app.util.isProgram
import com.telfort.mobile.android.R
import nl.briberel.app.base.BaseApplication
import nl.briberel.app.ui.details.ContentDetailsActivity
import nl.briberel.app.views.buttons.RoundedPlayerButtonView
import nl.briberel.app.views.progressbar.KProgressBar
import nl.briberel.halo.dtos.modules.HaloParentalControlModule

class EpisodeViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    private val titleView: TextView = itemView.findViewById(R.id.program_title)
    private val durationView: TextView = itemView.findViewById(R.id.program_duration)
    private val thumbnailView: AppCompatImageView = itemView.findViewById(R.id.program_thumbnail)

    private val playButton: RoundedPlayerButtonView = itemView.findViewById(R.id.play_button)
    private val progressBar: KProgressBar = itemView.findViewById(R.id.progress)

    fun bind(item: SeasonEpisodeView) {
        titleView.setTextColor(ContextCompat.getColor(itemView.context, R.color.white))
        // The blocked flag goes to the image loader too, so the thumbnail can differ for blocked
        // episodes.
        ImageLoader.loadSizedImage(thumbnailView,
                item.item.pictureUrl,
                ImageLoader.ImageSize.LANDSCAPE,
                item.item.isProgram(),
                item.item.isParentalBlocked())

        if (item.item.isParentalBlocked()) {
            titleView.text = HaloParentalControlModule.get().blockedItemTitle
            // Cleared rather than left alone, so a recycled row does not keep the previous
            // episode's year and duration.
            durationView.text = ""
            durationView.setTextColor(ContextCompat.getColor(itemView.context, R.color.grey))
            playButton.showLocked()
            playButton.setBackgroundColorInnerLayout(ContextCompat.getColor(itemView.context, R.color.grey))
        } else {
            // For example, episode 3 titled "Pilot" shows as "3. Pilot".
            titleView.text = "${item.item.episodeNumber}. ${item.item.title}"
            durationView.text = "${item.item.year} | ${ProgramUtils.formatDuration(item.item.duration)}"
            durationView.setTextColor(ContextCompat.getColor(itemView.context, R.color.light_grey))
            playButton.applyMiniEpgSize()
            playButton.setIconSize(DensityUtils.dpToPx(12))
            playButton.setPlayable(true)
        }

        // The bar is recomputed on every bind from startDeltaTime and duration; updateProgress
        // treats -1 as no progress.
        val progress = calculatePercentage(item.item.startDeltaTime.toLong(), item.item.duration.toLong())
        updateProgress(progress)

        // Both the row and the play button hand the launch to runWhenLoggedIn along with the
        // blocked flag. The only difference is the fourth argument to openWithAutoPlay: false
        // here, true for the play button.
        itemView.setOnClickListener(View.OnClickListener {
            PcLoginFlow.getInstance().runWhenLoggedIn(item.item.isParentalBlocked()) {
                // The current activity is cast to CastBaseActivity, so this launch needs that
                // activity type in front.
                ContentDetailsActivity.Launcher.openWithAutoPlay(BaseApplication.getInstance().currentActivity as CastBaseActivity, item.item.contentId, item.item.contentType.name, false, item.parentId)
            }
        })
        playButton.setOnClickListener(View.OnClickListener {
            PcLoginFlow.getInstance().runWhenLoggedIn(item.item.isParentalBlocked()) {
                ContentDetailsActivity.Launcher.openWithAutoPlay(BaseApplication.getInstance().currentActivity as CastBaseActivity, item.item.contentId, item.item.contentType.name, true, item.parentId)
            }
        })
    }

    private fun updateProgress(progress: Int) {
        // -1 hides the bar entirely. Any other value, for example 35, shows the bar and passes 35
        // to setProgressBarToActive.
        if (progress == -1) {
            progressBar.visibility = View.GONE
        } else {
            progressBar.visibility = View.VISIBLE
            progressBar.setProgressBarToActive(progress)
        }
    }

    /**
     * Clears the thumbnail through ImageLoader, so the owner can drop this row's image when it is
     * no longer shown.
     */
    fun releaseArtwork() {
        ImageLoader.clearImages(thumbnailView)
    }
}
