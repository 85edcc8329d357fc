/*
 * Builds and runs a context menu for one content item. loadContent stores the caller's flags and
 * publishes an immediate list: more info and delete bookmark. It then loads the content
 * asynchronously and appends recording and reminder entries, based on whether content came back,
 * whether a bookmark exists, and the recording state fetched from RecordingHelper. The view
 * observes items, header, state and the inherited action events (loading on/off, dismiss,
 * confirmation). onMenuItemClick and deleteRecording act on the flags, the item and the recording
 * set during loading. Outcomes are broadcast as sticky ReloadRequest events on EventBus so other
 * screens can show messages or refresh.
 */
package app.ui.moremenu

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.analytics.events.AnalyticsEvent
import app.analytics.events.Screen
import app.auth.SessionManager
import app.bookmarks.BookmarkStore
import app.catalog.content.ContentOption
import app.catalog.content.ContentType
import app.content.model2.Result
import app.content.loaders.RecordingManager
import app.data.repository.RecordingsRepositoryImpl
import app.detail.loaders.LoadContentInteractor
import app.core.data.usecase.bookmark.BookmarkDeleter
import app.presentation.base.BaseViewModel
import app.presentation.base.ViewAction
import app.recording.callbacks.RecordingActionCallback
import app.schedule.maps.DeleteRecordingUseCase
import app.schedule.maps.SaveRecordingsUseCase
import app.agama.FeatureFlag
import app.main.ReloadRequest
import app.main.ReloadRequest.ReloadAction
import app.main.ReloadRequest.ReloadReason
import app.ui.details.DetailViewModel
import app.ui.moremenu2.MoreMenuItem
import app.ui.recordings.detail.RecordingHelper
import app.ui.recordings.detail.RecordingItem
import app.util.CalendarUtils
import app.util.ContentDescription
import app.util.ProgramUtils
import app.util.convertToError
import app.util.isParentalBlocked
import com.telfort.mobile.android.R
import kotlinx.coroutines.launch
import nl.briberel.app.notifications.NotificationWorker
import nl.briberel.core.interactor.contentdetails.LoadContentInteractorParam
import nl.briberel.halo.dtos.modules.HaloDetailScreenModule
import nl.briberel.halo.dtos.modules.HaloHomeScreenModule
import nl.briberel.halo.dtos.modules.HaloNotifications
import nl.briberel.halo.dtos.modules.HaloRecordingsModule
import nl.briberel.network.dtos.items.ContentModelExtended
import nl.briberel.network.dtos.recordings.RecordingModel
import nl.briberel.utilities.errors.GenericError
import org.greenrobot.eventbus.EventBus

/**
 * Each builder method reads the current item list, appends to it and republishes it, so the order
 * in which the builders run decides the menu order.
 */
internal class MoreMenuPresenter : BaseViewModel() {

    private var itemId: Long = 0
    private var hasBookmark = false
    /**
     * Assigned only when the content load returns at least one container; reading it before that
     * throws UninitializedPropertyAccessException.
     */
    private lateinit var item: ContentModelExtended
    /**
     * Set only when RecordingHelper reports a non-null recording; the stop and delete paths read
     * it without a check, so they throw if it was never set.
     */
    private lateinit var recordingModel: RecordingModel
    private var hasSeries = false
    private var isPast = false
    private var isLive = false
    private var isFuture = false
    private var canRecord = false
    private var isLiveRecording = false // In case content is not finished but it is in the middle
    private var isPlanned = false
    private var isRecording = false
    private var isSeriesRecording = false
    private var isSeriesPlanned = false
    private lateinit var screen: Screen
    private var hasReminder = false
    /**
     * Supplied by the caller; whether it is a SingleItem or a SeriesItem selects the branch in
     * buildRecordingOptions, deleteRecording and the series-cancel click.
     */
    private var recordingItem: RecordingItem? = null
    private val seriesInteractor = DeleteRecordingUseCase(RecordingsRepositoryImpl())
    private val recordingsInteractor = SaveRecordingsUseCase(RecordingsRepositoryImpl())

    private val mutableItems = MutableLiveData<MutableList<MoreMenuItem>>()
    /**
     * The same MutableList instance is read back by the builders through mutableItems.value and
     * extended in place before being set again.
     */
    val items = mutableItems as LiveData<List<MoreMenuItem>>

    private val mutableHeader = MutableLiveData<Triple<String, String, String>>()
    val header = mutableHeader as LiveData<Triple<String, String, String>>

    /**
     * The view reads this to know whether an episode recording (EPISODE) or a series recording
     * (SERIES) is active, or neither (NONE).
     */
    private val mutableState = MutableLiveData<ItemState>()
    val state = mutableState as LiveData<ItemState>

    private var type: String = ""
    private var title: String = ""
    private var bookmarkId: String? = ""
    private var bookmarkKey: String? = ""
    private var artwork: String = ""

    /**
     * Whenever the manager invokes this callback the menu is dismissed, which is how the
     * manager-driven start, stop, plan and fetch actions close the menu after LOADING_ON.
     */
    private val recordingsManager = RecordingManager(RecordingActionCallback {
        mutableActionEvents.value = ViewAction.DISMISS
    })
    private val bookmarkDeleter = BookmarkDeleter()

    /**
     * Entry point; must run before any click handling. Loading is turned on here and turned off by
     * whichever branch finishes the menu, except the branch that dismisses instead.
     */
    fun loadContent(itemId: Long, contentType: String, contentItem: Boolean, artwork: String, screen: String, hasContentReminder: Boolean, bookmarkId: String?, bookmarkKey: String?, rec: RecordingItem?, isPlannedSeries: Boolean) {
        mutableActionEvents.value = ViewAction.LOADING_ON
        this.itemId = itemId
        this.type = contentType
        this.artwork = artwork
        this.screen = Screen.valueOf(screen)
        this.bookmarkId = bookmarkId
        this.bookmarkKey = bookmarkKey
        // A bookmark entry needs both the id and the key; if either is null, no bookmark entry
        // appears and the recording options are considered instead.
        this.hasBookmark = bookmarkId != null && bookmarkKey != null
        this.hasReminder = hasContentReminder
        this.recordingItem = rec
        // This seeds isPast only for the series-recording path, where buildRecordingOptions uses
        // it to choose stop/delete over cancel labels. applyRecordingStatus overwrites it from the
        // airing status.
        this.isPast = isPlannedSeries

        val menuItems = ArrayList<MoreMenuItem>()

        if (contentItem) {
            menuItems.add(MoreMenuItem(MoreMenuAction.MORE_INFO.id, HaloDetailScreenModule.get().moreInfoLabel, R.drawable.icon_info, R.color.subtle_grey))
        }

        if (hasBookmark) {
            menuItems.add(MoreMenuItem(MoreMenuAction.HIDE_BOOKMARK.id, HaloHomeScreenModule.get().deleteBookmarkLabel, R.drawable.icon_delete, R.color.subtle_grey))
        }

        // Published before the network call so the view can show the static entries while the rest
        // loads.
        mutableItems.value = menuItems

        // The lambda destructures the result and keeps only its first component as response.
        LoadContentInteractor().run(LoadContentInteractorParam(itemId, contentType)) { (response) ->
            if (response?.resultObj?.containers.isNullOrEmpty()) {
                // No content was returned. A series recording can still be handled from the data
                // in rec itself, so its title and subtitle become the header.
                if (rec is RecordingItem.SeriesItem) {
                    mutableHeader.value = Triple(rec.title, rec.subtitle, "")
                    title = rec.title

                    if (!hasBookmark) {
                        buildRecordingOptions()
                    } else {
                        buildReminderOptions()
                        mutableActionEvents.value = ViewAction.LOADING_OFF
                    }
                } else if (!hasContentReminder) {
                    EventBus.getDefault().postSticky(ReloadRequest(ReloadAction.MESSAGE, ReloadReason.MESSAGE.also { it.message = convertToError(GenericError()).errorMessage }))
                    mutableActionEvents.value = ViewAction.DISMISS
                } else {
                    buildReminderOptions()
                    mutableActionEvents.value = ViewAction.LOADING_OFF
                }

                // Returns from the lambda only, so the content-based branch below is skipped.
                return@run
            }

            // Only the first container is used; the empty default is not reached here because the
            // empty case returned above.
            item = response?.resultObj?.containers?.get(0) ?: ContentModelExtended()

            val description = ContentDescription.buildDescription(item)
            // The header triple is title, EPG line and ratings, in that order; title keeps the
            // first element for the reminder notification.
            mutableHeader.value = Triple(description.vodLevel, description.epgLevel, description.ratings)
            title = description.vodLevel

            if (!hasBookmark) {
                // Items opened as recordings go straight to the recording-item menu; other content
                // first needs its recording status checked.
                if (contentType == ContentType.RECORDING.name) {
                    buildRecordingOptions()
                } else {
                    loadRecordingState()
                }
            } else {
                buildReminderOptions()
                mutableActionEvents.value = ViewAction.LOADING_OFF
            }
        }
    }

    /**
     * With the alarm-manager flag this is an absolute trigger time, start minus reminder offset.
     * Otherwise it is a delay from now. Example: start 1000, now 400, offset 100 gives 500. If the
     * offset window has already begun, the delay is clamped to zero: start 1000, now 950, offset
     * 100 gives 0.
     */
    private fun computeNotificationDelay(isAlarmManagerNotifications: Boolean): Long {
        return if (isAlarmManagerNotifications) {
            item.airingStartTime - DetailViewModel.reminderTime
        } else {
            (item.airingStartTime - CalendarUtils.now() - DetailViewModel.reminderTime).coerceAtLeast(0L)
        }
    }

    /**
     * Recordable content triggers an asynchronous status lookup whose callback finishes the menu,
     * including reminders. Otherwise only the reminder entry is added and loading ends here.
     */
    private fun loadRecordingState() {
        if (isRecordable(item)) {
            applyRecordingStatus(item.contentId, item.seriesId, ProgramUtils.getAiringStatus(item))
            return
        }

        buildReminderOptions()
        mutableActionEvents.value = ViewAction.LOADING_OFF
    }

    private fun buildRecordingOptions() {
        // Falls back to a new empty list if nothing has been published yet.
        val items = mutableItems.value ?: emptyList<MoreMenuItem>().toMutableList()

        when (recordingItem) {
            is RecordingItem.SingleItem -> {
                // Marking a single item as live-recording makes a later STOP_RECORDING click ask
                // for confirmation instead of cancelling directly, because isRecording stays false
                // in this path.
                isLiveRecording = true
                mutableState.value = ItemState.EPISODE
                // isPast true gives the stop label and false gives the cancel label. For example,
                // a menu opened with isPlannedSeries true shows the stop label.
                items.add(MoreMenuItem(MoreMenuAction.STOP_RECORDING.id, if (isPast) HaloRecordingsModule.get().stopRecordingLabel else HaloRecordingsModule.get().cancelRecordingLabel, R.drawable.icon_record, R.color.dark_red))
            }

            is RecordingItem.SeriesItem -> {
                mutableState.value = ItemState.SERIES
                items.add(MoreMenuItem(MoreMenuAction.STOP_SERIES_RECORDING.id, if (isPast) HaloRecordingsModule.get().deleteSeriesRecordingLabel else HaloRecordingsModule.get().cancelSeriesRecordingLabel, R.drawable.icon_record_series, R.color.dark_red))
            }
            else -> Unit
        }

        mutableActionEvents.value = ViewAction.LOADING_OFF
        mutableItems.value = items

        // Reminder options always run last, so the reminder entry sits at the end of the list.
        buildReminderOptions()
    }

    /**
     * Adds the set-reminder entry only when the caller said a reminder is possible; otherwise it
     * just republishes the list.
     */
    private fun buildReminderOptions() {
        val items = mutableItems.value ?: emptyList<MoreMenuItem>().toMutableList()

        if (hasReminder) {
            items.add(MoreMenuItem(MoreMenuAction.SHOW_NOTIFICATION.id, HaloNotifications.load().setReminderLabel, R.drawable.icon_alert, R.color.subtle_grey))
        }

        mutableItems.value = items
    }

    /**
     * All four conditions must hold: a profile with recordings, a recordable content option, and
     * an airing that is live, in the future, or past with a series. For example, a past airing
     * with seriesId 0 is not recordable, so only reminder options appear.
     */
    private fun isRecordable(item: ContentModelExtended): Boolean {
        return SessionManager.getInstance().profile?.profileData != null &&
                SessionManager.getInstance().profile?.profileData?.hasRecordings() == true &&
                (ProgramUtils.getAiringStatus(item) == ProgramUtils.AiringStatus.LIVE || ProgramUtils.getAiringStatus(item) == ProgramUtils.AiringStatus.FUTURE
                        || (ProgramUtils.getAiringStatus(item) == ProgramUtils.AiringStatus.PAST && item.seriesId != 0L)) && item.hasContentOption(ContentOption.RECORDABLE)
    }

    /**
     * Resolves the episode and series recording state through RecordingHelper, then rebuilds the
     * recording entries from it in the callback.
     */
    private fun applyRecordingStatus(contentId: Long, seriesId: Long, airingStatus: ProgramUtils.AiringStatus) {
        RecordingHelper.loadRecordingState(contentId, seriesId, object : RecordingHelper.RecordingStateListener {
            override fun onResult(type: RecordingHelper.RecordingType, recording: RecordingModel?) {
                if (recording != null) {
                    this@MoreMenuPresenter.recordingModel = recording
                }

                // A seriesId of 0 means no series, so no series entry is added.
                hasSeries = seriesId != 0L
                isPast = airingStatus == ProgramUtils.AiringStatus.PAST
                isLive = airingStatus == ProgramUtils.AiringStatus.LIVE
                isFuture = airingStatus == ProgramUtils.AiringStatus.FUTURE
                // The capability flags from the recording type combine with the airing status. For
                // example, a LIVE airing whose type canStop gives isLiveRecording, so the entry
                // becomes STOP_RECORDING, red, with the stop label.
                canRecord = isLive && type.canStart
                isLiveRecording = isLive && type.canStop
                isPlanned = isFuture && type.canStart
                isRecording = type.canCancel
                isSeriesRecording = type.canCancelSeries
                // Series planning is offered whenever the series cannot be cancelled; there is no
                // separate capability check.
                isSeriesPlanned = !isSeriesRecording

                val items = mutableItems.value ?: emptyList<MoreMenuItem>().toMutableList()
                mutableState.value = ItemState.NONE

                // START_RECORDING in grey unless an episode is being recorded or planned, in which
                // case STOP_RECORDING in red. Its label comes from buildRecordingLabel.
                items.add(
                        MoreMenuItem(
                                if (!isLiveRecording && !isRecording) MoreMenuAction.START_RECORDING.id else MoreMenuAction.STOP_RECORDING.id, buildRecordingLabel(canRecord, isLiveRecording, isPlanned, isRecording),
                                R.drawable.icon_record, if (!isLiveRecording && !isRecording) R.color.subtle_grey else R.color.dark_red
                        )
                )

                if (isLiveRecording || isRecording) {
                    mutableState.value = ItemState.EPISODE
                }

                if (hasSeries) {

                    // Remove last if it is a catch up TV recording, because it will be replaced
                    if (isPast) {
                        // The removed entry is the episode entry appended just above, since it is
                        // the last element at this point.
                        items.removeAt(items.size - 1)
                    }
                    items.add(
                            MoreMenuItem(
                                    if (isSeriesPlanned) MoreMenuAction.START_SERIES_RECORDING.id else MoreMenuAction.STOP_SERIES_RECORDING.id,
                                    if (isSeriesPlanned) HaloRecordingsModule.get().planSeriesRecordingLabel else HaloRecordingsModule.get().cancelSeriesRecordingLabel,
                                    R.drawable.icon_record_series,
                                    if (!isSeriesPlanned) R.color.dark_red else R.color.subtle_grey
                            )
                    )

                    if (isSeriesRecording) {
                        mutableState.value = ItemState.SERIES
                    }
                }

                // Loading is turned off before the list is set; the reminder entry is then
                // appended after the recording entries.
                mutableActionEvents.value = ViewAction.LOADING_OFF
                mutableItems.value = items

                buildReminderOptions()
            }

            // On failure the menu keeps only the entries published earlier. No recording or
            // reminder entry is added.
            override fun onFailure() {
                mutableActionEvents.value = ViewAction.LOADING_OFF
            }
        })
    }

    /**
     * Checks run in priority order, so the first matching flag wins. For example, isRecording and
     * canRecord both true give the cancel label. If no flag is set, the entry gets an empty label.
     */
    private fun buildRecordingLabel(canRecord: Boolean, isLiveRecording: Boolean, isPlannedRecording: Boolean, isRecording: Boolean): String {
        if (isRecording) {
            return HaloRecordingsModule.get().cancelRecordingLabel // Send cancel recording label
        }
        if (isLiveRecording) {
            return HaloRecordingsModule.get().stopRecordingLabel
        }
        if (canRecord) {
            return HaloRecordingsModule.get().startRecordingLabel
        }
        if (isPlannedRecording) {
            return HaloRecordingsModule.get().planRecordingLabel
        }
        return ""
    }

    /**
     * Dispatches on the integer id stored in the clicked MoreMenuItem; ids not matching any
     * branch, such as HIDE_NOTIFICATION, do nothing.
     */
    fun onMenuItemClick(menuItem: Int) {
        if (menuItem == MoreMenuAction.MORE_INFO.id) {
            AnalyticsEvent.MoreMenuItemClicked.apply { withParam("MoreInfo") }.sendTo(screen)

            mutableActionEvents.value = ViewAction.SHOW_DETAILS_PAGE
        } else if (menuItem == MoreMenuAction.START_RECORDING.id) {
            // A false canRecord means the airing is not live, so the action is logged as planning
            // and startRecording receives true as its second argument.
            AnalyticsEvent.MoreMenuItemClicked.apply { withParam(if (!canRecord) "PlanRecording" else "StartRecording") }.sendTo(screen)

            mutableActionEvents.value = ViewAction.LOADING_ON
            recordingsManager.startRecording(item.contentId, !canRecord)
        } else if (menuItem == MoreMenuAction.STOP_RECORDING.id) {
            // The two checks are independent: isRecording cancels through the manager, while
            // isLiveRecording only asks the view for confirmation, which then leads to
            // deleteRecording.
            if (isRecording) {
                AnalyticsEvent.MoreMenuItemClicked.apply { withParam("CancelRecording") }.sendTo(screen)

                mutableActionEvents.value = ViewAction.LOADING_ON
                recordingsManager.deleteRecording(recordingModel)
            }

            if (isLiveRecording) {
                mutableActionEvents.value = ViewAction.ASK_CONFIRMATION_TO_DELETE
            }
        } else if (menuItem == MoreMenuAction.START_SERIES_RECORDING.id) {
            AnalyticsEvent.MoreMenuItemClicked.apply { withParam("PlanSeriesRecording") }.sendTo(screen)

            mutableActionEvents.value = ViewAction.LOADING_ON
            // Series planning uses the loaded item's series and channel ids plus the past flag;
            // the manager callback closes the menu afterwards.
            recordingsManager.planSeriesRecording(item.seriesId, item.channelId.toLong(), isPast)
        } else if (menuItem == MoreMenuAction.STOP_SERIES_RECORDING.id) {
            AnalyticsEvent.MoreMenuItemClicked.apply { withParam("CancelSeriesRecording") }.sendTo(screen)

            mutableActionEvents.value = ViewAction.LOADING_ON

            // A non-null recordingItem here is cast to SeriesItem, so this menu must have been opened
            // with a series item.
            if (recordingItem != null) {
                // Runs in viewModelScope, so the work is cancelled if the view model is cleared
                // before it finishes.
                viewModelScope.launch {
                    // A future series is cancelled by its series id. A past one passes the series'
                    // recordings list to recordingsInteractor instead.
                    val response = if (!isPast) {
                        seriesInteractor((recordingItem as RecordingItem.SeriesItem).id)
                    } else {
                        recordingsInteractor((recordingItem as RecordingItem.SeriesItem).recordings)
                    }

                    // A Result.Error selects the error message and anything else the success
                    // message. A refresh event follows so recording lists reload, then the menu
                    // closes.
                    EventBus.getDefault().postSticky(ReloadRequest(ReloadAction.MESSAGE, ReloadReason.MESSAGE.also { reason ->
                        reason.message = if (response is Result.Error) HaloRecordingsModule.get().cancelRecordingErrorMessage else HaloRecordingsModule.get().cancelRecordingSuccessMessage
                    }))
                    EventBus.getDefault().postSticky(ReloadRequest(ReloadAction.REFRESH, ReloadReason.RECORDINGS_CHANGED))
                    mutableActionEvents.value = ViewAction.DISMISS
                }
            } else {
                // Without a recording item, the manager works from the loaded item's series id;
                // dismissal then comes through the manager callback.
                recordingsManager.fetchSeriesRecordings(item.seriesId, isPast)
            }
        } else if (menuItem == MoreMenuAction.SHOW_NOTIFICATION.id) {
            AnalyticsEvent.MoreMenuItemClicked.apply { withParam("SetReminder") }.sendTo(screen)

            // The menu closes first; scheduling and the confirmation message follow without
            // waiting for the view.
            mutableActionEvents.value = ViewAction.DISMISS

            // See computeNotificationDelay: an absolute trigger time under the alarm-manager flag,
            // otherwise a delay from now clamped at zero.
            val delay = computeNotificationDelay(FeatureFlag.ALARM_MANAGER_NOTIFICATIONS.isEnabled())
            NotificationWorker.scheduleNotification(itemId, type, title, artwork, delay, item.isParentalBlocked())

            EventBus.getDefault().postSticky(ReloadRequest(ReloadAction.MESSAGE, ReloadReason.MESSAGE.also { it.message = HaloNotifications.load().scheduledMessage }))
        } else if (menuItem == MoreMenuAction.HIDE_BOOKMARK.id) {
            AnalyticsEvent.MoreMenuItemClicked.apply { withParam("DeleteBookmark") }.sendTo(screen)

            mutableActionEvents.value = ViewAction.LOADING_ON
            // Null bookmark ids are replaced with empty strings before deletion; hasBookmark
            // guarantees both were non-null when this entry was shown.
            bookmarkDeleter.deleteBookmark(itemId, bookmarkId ?: "", bookmarkKey ?: "", {
                BookmarkStore.removeBookmark(bookmarkId ?: "")
                // On success the local bookmark cache is updated first. The event carries the item
                // id as message and the bookmark id as subMessage so receivers can remove the
                // matching row.
                val reason = ReloadReason.BOOKMARK_DELETED.also {
                    it.message = itemId.toString()
                    it.subMessage = bookmarkId.toString()
                }
                mutableActionEvents.value = ViewAction.DISMISS
                EventBus.getDefault().postSticky(ReloadRequest(ReloadAction.BOOKMARK_DELETED, reason))
            }, {
                // On failure the menu still closes, and a sticky message event carries the
                // delete-bookmark error label.
                val reason = ReloadReason.MESSAGE.also { reason ->
                    reason.message = HaloHomeScreenModule.get().deleteBookmarkErrorLabel
                }
                mutableActionEvents.value = ViewAction.DISMISS
                EventBus.getDefault().postSticky(ReloadRequest(ReloadAction.MESSAGE, reason))
            })
        }
    }

    /**
     * Called by the view after the user confirms the ASK_CONFIRMATION_TO_DELETE prompt. With a
     * recording item it is cast to SingleItem and its recording is sent to recordingsInteractor.
     * Otherwise the manager stops recordingModel and its callback dismisses the menu.
     */
    fun deleteRecording() {
        AnalyticsEvent.MoreMenuItemClicked.apply { withParam("DeleteRecording") }.sendTo(screen)

        mutableActionEvents.value = ViewAction.LOADING_ON

        if (recordingItem != null) {
            viewModelScope.launch {
                val response = recordingsInteractor(listOf((recordingItem as RecordingItem.SingleItem).recording))

                // The result selects the stop error or success message, then a recordings refresh
                // is requested and the menu closes, the same sequence as the series cancel above.
                EventBus.getDefault().postSticky(ReloadRequest(ReloadAction.MESSAGE, ReloadReason.MESSAGE.also { reason ->
                    reason.message = if (response is Result.Error) HaloRecordingsModule.get().stopRecordingErrorMessage else HaloRecordingsModule.get().stopRecordingSuccessMessage
                }))
                EventBus.getDefault().postSticky(ReloadRequest(ReloadAction.REFRESH, ReloadReason.RECORDINGS_CHANGED))
                mutableActionEvents.value = ViewAction.DISMISS
            }
        } else {
            recordingsManager.stopRecording(recordingModel)
        }
    }

    /**
     * The ids are what MoreMenuItem stores and onMenuItemClick compares against, so each value
     * must stay unique.
     */
    enum class MoreMenuAction(val id: Int) {
        MORE_INFO(0),
        START_RECORDING(1),
        START_SERIES_RECORDING(2),
        STOP_RECORDING(3),
        STOP_SERIES_RECORDING(4),
        SHOW_NOTIFICATION(5),
        HIDE_NOTIFICATION(6),
        HIDE_BOOKMARK(7)
    }

    /**
     * Published through state; EPISODE and SERIES are set only when the corresponding recording is
     * active or planned.
     */
    enum class ItemState(private val state: Int) {
        NONE(0),
        EPISODE(1),
        SERIES(2)
    }
}
