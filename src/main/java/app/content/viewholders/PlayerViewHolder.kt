/*
 * Binds the player header of a details screen: channel logo, progress bar and time labels,
 * background image, record icon, and an indicator shown when this item is being cast. clearImages
 * clears both images that bind loads.
 */
package app.content.viewholders

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.cast.CastController
import app.ui.detail.view.HeaderView
import app.util.DeviceInfo
import app.util.ImageLoader
import com.telfort.mobile.android.R
import nl.briberel.app.views.details.ContentPlayerDescription
import nl.briberel.halo.dtos.modules.HaloGlobalConfigModule

class PlayerViewHolder(itemView: View)
    : RecyclerView.ViewHolder(itemView) {

	private val playerView = itemView.findViewById<ContentPlayerDescription>(R.id.player_container)

	fun bind(item: HeaderView) {
		// The logo is hidden first so that a recycled holder without a channel does not keep the
		// previous logo.
		playerView.channelLogo.visibility = View.GONE
		if (null != item.channel) {
			ImageLoader.loadExternalThumbnail(playerView.channelLogo, item.channel.externalId)
			playerView.channelLogo.visibility = View.VISIBLE
		}
		// A value of -1 in either duration or progress hides the progress area but keeps its
		// space, because it uses INVISIBLE, not GONE.
		if (item.duration == -1 || item.progress == -1) {
			playerView.setProgressVisibility(View.INVISIBLE)
		} else {
			playerView.setProgressVisibility(View.VISIBLE)
			val progressColor = HaloGlobalConfigModule.get().primaryProgressBarColor
			playerView.updateTimeLabels(item.duration, item.progress, progressColor)
			playerView.setProgressBarPercent(item.progress)
		}

		ImageLoader.loadSizedImage(
			playerView.playerImage,
			item.background,
			if (DeviceInfo.isTablet()) {
				ImageLoader.ImageSize.LANDSCAPE
			} else {
				ImageLoader.ImageSize.SQUARE
			},
			null != item.channel)

		playerView.setRecordIconState(item.recording, item.series)
		playerView.setPlayingOnVisible(CastController.currentItem.contentId == item.id)
	}

	fun clearImages() {
		ImageLoader.clearImages(playerView.channelLogo, playerView.playerImage)
	}
}
