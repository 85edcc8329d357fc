/*
 * Drives the kids player: setContent records the item, picks a tray repository by content type and
 * calls loadContent, which fetches the list into items and selects an item whose titles are
 * updated before the base loader plays it. A countdown timer is paused and resumed with playback,
 * and sets loading to true when it finishes. Load failures become ErrorViewState dialogs colored
 * from the kids module. setContent must run first, since the repository and current item are
 * lateinit.
 */
package kids.player.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.analytics.events.AnalyticsEvent
import app.analytics.events.Screen
import app.bookmarks2.BookmarkInfo
import app.cast.CastController
import app.cast.PlayerViewModel
import app.catalog.content.ContentItem
import app.catalog.content.ContentType
import app.mqtt.wrapper.MqttWrapper
import app.presentation.base.ViewAction
import app.timer.PausableTimer
import app.tray.data.EpisodesRepository
import app.tray.data.MoviesTrayRepository
import app.tray.data.TrayDataSource
import app.tray.data.VodTrayRepository
import app.util.convertToError
import nl.briberel.halo.dtos.modules.HaloKidsDetailModule
import nl.briberel.halo.dtos.modules.HaloKidsModule
import nl.briberel.halo.dtos.modules.core.Error
import nl.briberel.halo.dtos.modules.core.HaloErrorModule
import nl.briberel.network.dtos.bookmarks.AvsBookmark
import nl.briberel.network.dtos.items.ContentModelExtended

class KidsPlayerViewModel : PlayerViewModel() {

	/**
	 * Becomes true only when the countdown finishes; resetLoading sets it back to false.
	 */
	private val loadingData = MutableLiveData(false)
	val loading: LiveData<Boolean> = loadingData

	private val seriesTitleData = MutableLiveData<String>()
	val seriesTitle: LiveData<String> = seriesTitleData

	private val titleData = MutableLiveData<String>()
	val title: LiveData<String> = titleData

	private val itemsData = MutableLiveData<List<ContentItem>>()
	val items: LiveData<List<ContentItem>> = itemsData

	private val selectedIndexData = MutableLiveData(0)
	val selectedIndex: LiveData<Int> = selectedIndexData

	/**
	 * Assigned in setContent; any load before that throws UninitializedPropertyAccessException.
	 */
	private lateinit var itemsInteractor: TrayDataSource<out List<ContentItem>>

	private var countdownTimer: PausableTimer? = null

	private var contentId: Long = 0L
	private lateinit var content: ContentItem
	var isVod: Boolean = false
		private set
	var isFullscreen = false
	private var contentType: ContentType = ContentType.UNKNOWN

	fun continuePlayback() {
		countdownTimer?.resume()
		resumePlayback()
	}

	fun startCountdown() {
		// Stops any running timer before replacing it, so only one countdown runs; the module's
		// timer value is multiplied by 1000, so 10 becomes 10000.
		countdownTimer?.stop()
		countdownTimer = object :
				PausableTimer(HaloKidsDetailModule.load().timer * 1000L, 1000L) {
			override fun onFinish() {
				loadingData.value = true
			}
		}
		countdownTimer?.start()
	}

	override fun hideLoading() {
	}

	override fun onLoadingFinished() {
		// Selects content only once the cast controller has a player.
		if (CastController.getInstance().hasPlayer()) {
			selectContent()
		}
	}

	override fun showError(code: String) {
		// The code becomes the exception message, which the private overload looks up in the kids
		// error list.
		showError(Exception(code), null)
	}

	override fun startVideoEvent(): AnalyticsEvent {
		return AnalyticsEvent.PlayerStartKidsVideo
	}

	override fun stopVideoEvent(): AnalyticsEvent {
		return AnalyticsEvent.PlayerStopKidsVideo
	}

	override fun getStreamType(): MqttWrapper.Environment {
		return MqttWrapper.Environment.KIDS
	}

	override fun getBookmark(data: BookmarkInfo): AvsBookmark? {
		return data.findKidsBookmark()
	}

	override val eventSource: Screen
		get() = Screen.KidsPlayer

	/**
	 * True for a non-empty, non-VOD list whose selected index is not 0; elvis binds tighter than
	 * !=, so a null index counts as 0, e.g. index 2 gives true and index 0 gives false.
	 */
	val hasMoreEpisodes
		get() = items.value.orEmpty().isNotEmpty()
				&& !isVod
				&& selectedIndex.value ?: 0 != 0

	override fun getViewPointKey(): String {
		return "Kids"
	}

	fun loadContent() {
		mutableActionEvents.value = ViewAction.LOADING_ON
		// VOD loads the tray with no id and replays the current item; otherwise it loads by
		// contentId and selects the first returned item.
		when (isVod) {
			true -> fetchItems { selectContent() }
			else -> fetchItems(contentId) { selectContent(it.first()) }
		}
	}

	private fun updateTitles(content: ContentItem) {
		when {
			isVod -> {
				// Both titles take the response title, empty when missing, once the callback runs.
				EpisodesRepository().run(content.contentId) { response ->
					seriesTitleData.value = response.data?.title.orEmpty()
					titleData.value = response.data?.title.orEmpty()
				}
			}
			else -> {
				// The cast throws for other item types; this.content equals content here because
				// selectContent assigns it first.
				seriesTitleData.value = (content as ContentModelExtended).seriesTitle
				titleData.value = this.content.title
			}
		}
	}

	fun fetchItems(contentId: Long? = null, onSuccess: (List<ContentItem>) -> Unit = {}) {
		itemsInteractor.load(contentId) { result ->

			result.data?.let { items ->
				itemsData.value = items
				onSuccess(items)
			} ?: showError(result.error, result.haloError?.let { convertToError(it) })
		}
	}

	fun finishPlayback() = CastController.getInstance().resetPlayer()

	fun resetLoading() {
		loadingData.value = false
	}

	fun stopCountdown() {
		countdownTimer?.stop()
	}

	fun setContent(content: ContentItem) {
		this.content = content
		contentId = content.contentId
		contentType = content.contentType
		isVod = contentType == ContentType.VOD
		itemsInteractor = if (isVod) MoviesTrayRepository() else VodTrayRepository()
		loadContent()
	}

	/**
	 * A non-empty VOD list always has a next item; other lists have one only when the index is not
	 * the last, e.g. 5 items at index 4 gives false.
	 */
	override fun hasNextItem(): Boolean {
		return items.value.orEmpty().isNotEmpty()
				&& (isVod
				|| (
				selectedIndex.value ?: 0 != (items.value?.size ?: 1) - 1
						&& items.value.orEmpty().isNotEmpty()))
	}

	fun playItem(item: ContentItem, i: Int) {
		mutableActionEvents.value = ViewAction.LOADING_ON
		stopCountdown()
		selectedIndexData.value = i
		if (isVod)
			// VOD lists are reshuffled on every pick, after the new index is stored.
			itemsData.value = itemsData.value.orEmpty().shuffled()
		content = item
		CastController.getInstance().pause()
		loadContent(item)
	}

	private fun selectContent(content: ContentItem = this.content) {
		this.content = content
		updateTitles(content)
		loadContent(this.content, true)
	}

	override fun pausePlayback() {
		countdownTimer?.pause()
		stopPlayback()
	}

	private fun showError(
			exception: Exception?,
			error: Error?
	) {
		// A supplied Error gives the dialog text directly; otherwise the exception message, empty
		// if absent, is looked up, and no match leaves title and description empty.
		error?.let {
			mutableMessages.value = ErrorViewState(
					error.title,
					error.getMessageWithCode(),
					HaloKidsModule.get().kidsRefreshButtonBackgroundColor,
					HaloKidsModule.get().kidsRefreshButtonIconColor,
			)
		} ?: run {
			mutableMessages.value = ErrorViewState(
					HaloErrorModule.findError(
							arrayOf(exception?.message.orEmpty()),
							HaloKidsModule.get().errorList
					)?.title ?: "",
					HaloErrorModule.findError(
							arrayOf(exception?.message.orEmpty()),
							HaloKidsModule.get().errorList
					)?.getMessageWithCode() ?: "",
					HaloKidsModule.get().kidsRefreshButtonBackgroundColor,
					HaloKidsModule.get().kidsRefreshButtonIconColor,
			)
		}
	}
}
