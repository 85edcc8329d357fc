/*
 * Drives the header of a details screen. bind sets the title and subtitles, then sets the
 * recording, notification, trailer and play buttons from the InformationView states and attaches
 * the supplied callbacks, and sets the price last. The data lambda is called only when playback is
 * PLAYABLE, to compare the item with the one being cast, and when the recording click opens the
 * content menu. The constructor tints the price background once with the configured price color.
 */
package app.content.viewholders

import android.content.res.ColorStateList
import android.graphics.drawable.GradientDrawable
import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import app.analytics.events.Screen
import app.cast.CastController
import app.catalog.content.ContentItem
import app.ui.detail.view.InformationView
import app.ui.detail.view.NotificationState
import app.ui.detail.view.PlaybackState
import app.ui.detail.view.RecordingState
import app.ui.detail.view.TrailerState
import app.ui.moremenu.MoreMenu
import app.ui.res.ViewIds
import com.telfort.mobile.android.R
import nl.briberel.app.views.details.ContentDetailsHeaderView
import nl.briberel.halo.dtos.modules.HaloDetailScreenModule
import nl.briberel.halo.dtos.modules.HaloRecordingsModule

class DetailsHeaderViewHolder(itemView: View)
	: RecyclerView.ViewHolder(itemView) {

	private val headerView = itemView.findViewById<ContentDetailsHeaderView>(R.id.header_container)

	init {
		// The price view is found by ViewIds.price, and its background must be a GradientDrawable
		// or the cast throws. Its fill color is set once here, not on each bind.
		val priceTextView = headerView.findViewById<View>(ViewIds.price) as AppCompatTextView
		val drawable = priceTextView.background as GradientDrawable
		drawable.setColor(ColorStateList.valueOf(HaloDetailScreenModule.get().priceTextColor))
	}

	fun bind(
		item: InformationView,
		onRecordingClick: (RecordingState) -> Unit,
		onTrailerClick: () -> Unit,
		onPlayClick: () -> Unit,
		onNotificationClick: (Boolean) -> Unit,
		data: () -> ContentItem
	) {
		with(headerView) {
			setTitle(item.title)
			// With an empty description, the first subtitle is blank and the information text
			// moves to the second subtitle. Otherwise information comes first and description
			// second. For example, description "" and information "Drama" give "" and "Drama".
			setSubtitle1(if (item.description.isEmpty()) "" else item.information)
			setSubtitle2(if (item.description.isEmpty()) item.information else item.description)

			bindRecordingButton(item.recording, onRecordingClick, data)
			bindNotificationButton(item.notification, item.notificationActive, onNotificationClick)
			bindTrailerButton(item.trailer != TrailerState.INVISIBLE, onTrailerClick)
			// The play button shows only for playable items that are not the item CastController
			// is currently casting, compared by contentId.
			bindPlayButton(item.playback == PlaybackState.PLAYABLE && CastController.currentItem.contentId != data().contentId,
				onPlayClick)

			setPlayClick(onPlayClick)
			// setPrice hides the price when there is none, so a recycled holder does not keep the
			// previous item's price.
			setPrice(item.price)
		}
	}

	private fun bindNotificationButton(
		notificationState: NotificationState,
		isActive: Boolean,
		onNotificationClick: (Boolean) -> Unit
	) {
		headerView.setNotificationButtonVisibility(notificationState != NotificationState.INVISIBLE)
		headerView.setNotificationState(HaloDetailScreenModule.get().reminder, isActive)
		// The lambda captures isActive from this bind, so the callback reports the state as it was
		// at bind time until the next bind.
		headerView.setNotificationClick { onNotificationClick(isActive) }
	}

	private fun bindPlayButton(isVisible: Boolean, onPlayClick: () -> Unit) {
		headerView.setPlayButtonVisibility(isVisible)
		headerView.setPlayClick(onPlayClick)
	}

	private fun bindTrailerButton(isVisible: Boolean, onTrailerClick: () -> Unit) {
		headerView.setTrailerButtonVisibility(isVisible)
		headerView.setTrailerClick(onTrailerClick)
	}

	private fun bindRecordingButton(
		recordingState: RecordingState,
		onRecordingClick: (RecordingState) -> Unit,
		data: () -> ContentItem
	) {
		headerView.setRecordingButtonVisibility(recordingState != RecordingState.INVISIBLE)

		// Each state picks a label from HaloRecordingsModule plus two flags for the header view.
		// States not listed here fall back to the record label with the second flag set.
		when (recordingState) {
			RecordingState.OPEN_MENU -> headerView.setRecordingState(HaloRecordingsModule.get().recordLabel, false, false)
			RecordingState.OPEN_MENU_SERIES -> headerView.setRecordingState(HaloRecordingsModule.get().recordLabel, false, true)
			RecordingState.OPEN_MENU_EPISODE -> headerView.setRecordingState(HaloRecordingsModule.get().recordLabel, true, false)
			RecordingState.START_PLANNED_RECORDING -> headerView.setRecordingState(HaloRecordingsModule.get().recordLabel, false, false)
			RecordingState.START_RECORDING -> headerView.setRecordingState(HaloRecordingsModule.get().recordLabel, false, false)
			RecordingState.STOP_RECORDING -> headerView.setRecordingState(HaloRecordingsModule.get().stopRecordingLabel, true, false)
			RecordingState.CANCEL_RECORDING -> headerView.setRecordingState(HaloRecordingsModule.get().cancelRecordingLabel, true, false)
			RecordingState.CANCEL_SERIES_RECORDING -> headerView.setRecordingState(HaloRecordingsModule.get().cancelSeriesRecordingLabel, true, true)
			RecordingState.CANCEL_SERIES_EPISODES_RECORDING -> headerView.setRecordingState(HaloRecordingsModule.get().cancelRecordingLabel, true, true)
			else -> headerView.setRecordingState(HaloRecordingsModule.get().recordLabel, false, true)
		}

		headerView.setRecordingClick {
			// The three menu states and CANCEL_SERIES_EPISODES_RECORDING open the content menu at
			// the recording button's position instead of calling onRecordingClick. Every other
			// state goes to the callback. The state used is the one captured at bind time.
			if (recordingState == RecordingState.OPEN_MENU ||
				recordingState == RecordingState.OPEN_MENU_SERIES ||
				recordingState == RecordingState.OPEN_MENU_EPISODE ||
				recordingState == RecordingState.CANCEL_SERIES_EPISODES_RECORDING
			) {
				val recordingPosition = headerView.getRecordingPosition()
				MoreMenu.showContentMenu(
					item = data(),
					moreInfo = false,
					screen = Screen.DetailPage,
					posX = recordingPosition.first,
					posY = recordingPosition.second
				)
			} else {
				onRecordingClick(recordingState)
			}
		}
	}
}
