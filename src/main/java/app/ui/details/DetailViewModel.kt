/*
 * Loads the data for one detail screen and turns it into feed items and tabs, which are published
 * through LiveData. applyContent stores the ids and the type and turns loading on. Recordings then
 * go through loadRecordingItems; every other type goes through loadContent, which splits into a
 * VOD path, a catch-up program path and a channel path. Each path builds a header, a
 * content-rights row, an information row, a spacer and a details tab, then ends in postTabs, which
 * also sets the playable flag. The loads fill item, userData and recording, which the run,
 * reminder and recording-action methods read later, so those methods need a finished load first.
 */
package app.ui.details

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.telfort.mobile.android.R
import java.text.NumberFormat
import kotlin.math.abs
import kotlin.random.Random

import nl.briberel.app.notifications.NotificationWorker
import nl.briberel.core.interactor.contentdetails.LoadContentInteractorParam
import nl.briberel.core.interactor.contentdetails.LoadRelatedInteractorParam
import nl.briberel.halo.dtos.modules.HaloContentRightsModule
import nl.briberel.halo.dtos.modules.HaloDetailScreenModule
import nl.briberel.halo.dtos.modules.HaloNotifications
import nl.briberel.halo.dtos.modules.HaloRecordingsModule
import nl.briberel.halo.dtos.modules.HaloSearchModule
import nl.briberel.network.dtos.channels.ChannelMetadata
import nl.briberel.network.dtos.items.ContentModelExtended
import nl.briberel.network.dtos.recordings.RecordingModel

import org.greenrobot.eventbus.EventBus

import app.recording.callbacks.RecordingActionCallback
import app.presentation.base.DialogMessage
import app.presentation.base.ViewAction
import app.progress.calculatePercentage
import app.content.menu.EpisodePager
import app.ui.detail.view.ContentRightsView
import app.ui.detail.view.HeaderView
import app.ui.detail.view.InformationView
import app.ui.detail.view.NotificationState
import app.ui.detail.view.PlaybackState
import app.ui.detail.view.RecordingState
import app.ui.detail.view.SpacerView
import app.ui.detail.view.TrailerState
import app.ui.detail.view.Visibility
import app.ui.detail.view.tab.DetailsTabView
import app.ui.detail.view.tab.MoreEpisodesTabView
import app.ui.detail.view.tab.MoreLikeThisTabView
import app.ui.detail.view.tab.TabView
import app.ui.recordings.detail.RecordingHelper
import app.agama.FeatureFlag
import app.auth.SessionManager
import app.main.LocaleHolder
import app.main.ReloadRequest
import app.content.loaders.RecordingManager
import app.detail.loaders.LoadContentInteractor
import app.detail.loaders.LoadPlayableInteractor
import app.detail.loaders.LoadRecordingInteractor
import app.detail.loaders.LoadRelatedInteractor
import app.epg.EpgChannelManager
import app.feed.item.FeedItem
import app.util.CalendarUtils
import app.util.ContentDescription
import app.util.ProgramUtils
import app.util.DayLabelFormatter
import app.util.TimeUnits.intSecondsToMillis
import app.util.isCatchup
import app.util.isFutureShow
import app.util.ChannelVisibility.isHiddenOutOfHome
import app.util.isLiveNow
import app.util.isParentalBlocked
import app.util.isProgram
import app.util.isRecording
import app.util.ChannelVisibility.isRestrictedChannel
import app.util.ChannelVisibility.isStandardChannel
import app.timer.TimerRegistry
import app.bookmarks2.BookmarkInfo
import app.catalog.content.ContentItem
import app.catalog.content.ContentItemVariant
import app.catalog.content.ContentOption
import app.catalog.content.ContentType
import app.halo.core.defaultError

class DetailViewModel : EpisodePager() {

    /**
     * The first list holds the header, rights, information and spacer rows in display order; the
     * second holds the tabs. On the VOD series path the episodes tab, when present, sits at index
     * 1 after the details tab, and refreshEpisodes and loadSeasonEpisodes rely on that index.
     */
    private val mutableTabs = MutableLiveData<Pair<List<FeedItem>, List<TabView>>>()
    val tabs: LiveData<Pair<List<FeedItem>, List<TabView>>> = mutableTabs

    /**
     * Null means cleared by clearEpisodes. refreshEpisodes posts a freshly loaded page here
     * without rebuilding the tabs.
     */
    private val mutableEpisodes = MutableLiveData<List<ContentItemVariant>?>()
    val episodes: LiveData<List<ContentItemVariant>?> = mutableEpisodes

    /**
     * Set to true only from postTabs, and only when the information row is PLAYABLE and
     * showPlayButton is true. resetPlayable sets it back to false.
     */
    private val mutablePlayable = MutableLiveData<Boolean>()
    val playable: LiveData<Boolean> = mutablePlayable

    /**
     * refreshEpisodes and loadSeasonEpisodes do their work only while this is 1.
     */
    var tabIndex = 0
    /**
     * contentType, hasReminder and showPlayButton hold the values of the last applyContent call
     * and become the defaults of the next one. This lets scheduleRefresh reload the same content
     * by passing only scheduled = false.
     */
    private var contentType: ContentType = ContentType.UNKNOWN
    private var hasReminder = false
    private var showPlayButton = false
    /**
     * Set only on the VOD path, to true when the item has a non-zero seriesId. Other paths leave
     * the previous value.
     */
    private var isSeries = false

    /**
     * Set inside the loadContent or loadRecordingItems callback. Reading it before a load has
     * finished throws, and most readers cast it to ContentModelExtended or RecordingModel.
     */
    lateinit var item: ContentItem
        private set
    /**
     * Filled by LoadPlayableInteractor on the VOD and catch-up paths only. On the plain channel
     * and recording paths it stays as it was, so callbacks guarded by userData?.let may not run.
     */
    private var userData: BookmarkInfo? = null
    /**
     * Stored by loadRecordingState when a recording state arrives. CANCEL_RECORDING and
     * deleteRecording act on it.
     */
    private var recording: RecordingModel? = null

    /**
     * Built on first use, so screens without recording actions never create the manager.
     */
    val recordingService by lazy { RecordingManager(RecordingActionCallback()) }

    /**
     * Runs the callback only when a bookmark was loaded, passing the bookmark's endMs together
     * with the item.
     */
    fun runWithContent(run: (ContentModelExtended, Long) -> Unit) {
        userData?.let { run(item as ContentModelExtended, it.endMs) }
    }

    /**
     * Posts the pair first, then looks at the first InformationView. If it is PLAYABLE, playable
     * takes the value of showPlayButton; otherwise playable keeps its previous value.
     */
    private fun postTabs(items: MutableList<FeedItem>, tabs: MutableList<TabView>) {
        mutableTabs.value = Pair(items, tabs)

        // At most one InformationView is added per load, so firstOrNull picks the row built by the
        // current path.
        val info = items.filterIsInstance<InformationView>().firstOrNull()

        if (info?.playback == PlaybackState.PLAYABLE) {
            mutablePlayable.value = showPlayButton
        }
    }

    fun hideLoading() {
        mutableActionEvents.value = ViewAction.LOADING_OFF
    }

    /**
     * Uses the same key under which scheduleRefresh starts its timer, with AUTO_REFRESH_CONTENT as
     * the second argument. stopRefreshTimer pauses under the same pair.
     */
    fun startRefreshTimer() {
        TimerRegistry.resume(PROGRESS_REFRESH_KEY, AUTO_REFRESH_CONTENT)
    }

    fun stopRefreshTimer() {
        TimerRegistry.pause(PROGRESS_REFRESH_KEY, AUTO_REFRESH_CONTENT)
    }

    fun resetPlayable() {
        showPlayButton = false
        mutablePlayable.value = false
    }

    fun clearEpisodes() {
        mutableEpisodes.value = null
    }

    fun isSeriesContent() = isSeries

    /**
     * Returns false when the profile is missing or has no recordings. Otherwise it returns true
     * only if the item has the RECORDABLE option and is LIVE, FUTURE, or PAST with a non-zero
     * seriesId; && binds before ||, so the seriesId check applies only to PAST. For example, a
     * past single program with RECORDABLE gives false, and the same program as a series episode
     * gives true.
     */
    fun isRecordable(): Boolean {
        val hasRecordings = SessionManager.getInstance().profile?.profileData?.hasRecordings() ?: false

        if (!hasRecordings) {
            return false
        }

        val content = item as ContentModelExtended

        val status = ProgramUtils.getAiringStatus(content)

        if (status == ProgramUtils.AiringStatus.LIVE ||
            status == ProgramUtils.AiringStatus.FUTURE ||
            status == ProgramUtils.AiringStatus.PAST && content.seriesId != 0L
        ) {
            val recordable = content.hasContentOption(ContentOption.RECORDABLE)

            if (recordable) {
                return true
            }
        }

        return false
    }

    private fun loadContent() {
        // Requests the content by parentId and the name of the current content type.
        val request = LoadContentInteractorParam(parentId, contentType.name)

        LoadContentInteractor().run(request) {
            val containers = it.data?.resultObj?.containers

            // A null payload and an empty container list lead to the same error dialog, and no
            // rows are built.
            if (it.data == null || containers.isNullOrEmpty()) {
                showErrorState()
                return@run
            }

            // The list is known to be non-empty here, so its first element becomes the item.
            item = containers.firstOrNull() ?: ContentModelExtended()

            // VOD items keep their season for the episode pager. A program that is catch-up needs
            // its bookmark loaded first. Everything else is treated as channel content with no
            // bookmark.
            when {
                item.contentType === ContentType.VOD -> {
                    isSeries = item.seriesId != 0L
                    selectedSeason = item.season
                    loadVodTabs()
                }
                item.isProgram() && item.isCatchup() ->
                    loadBookmark()
                else ->
                    loadChannelTabsAndItems()
            }
        }
    }

    /**
     * Handles catch-up programs. The bookmark is stored before the rows are built so the header
     * can show its progress. Playback is allowed only when the bookmark action is WATCH and the
     * channel is not restricted. A null bookmark shows the error dialog.
     */
    private fun loadBookmark() {
        LoadPlayableInteractor().run(item as ContentModelExtended) {
            val data = it.data
            if (data != null) {
                userData = data
                loadChannelItems { channel ->
                    if (data.actionType == BookmarkInfo.ActionType.WATCH && !isRestrictedChannel(channel)) {
                        PlaybackState.PLAYABLE
                    } else {
                        PlaybackState.NONPLAYABLE
                    }
                }
            } else {
                showErrorState()
            }
        }
    }

    /**
     * Builds the VOD rows in the order header, rights, information and spacer, then the details
     * tab. Series content goes through buildDetailTabs so that the episodes tab lands before the
     * related tab.
     */
    private fun loadVodTabs() {
        val items = mutableListOf<FeedItem>()
        val tabs = mutableListOf<TabView>()

        LoadPlayableInteractor().run(item as ContentModelExtended) {
            if (it.data != null) {
                userData = it.data
                // With no normal bookmark, PROGRESS_INVALID (-1) is passed to calculatePercentage
                // as the start.
                val startMs = userData?.findNormalBookmark()?.startDeltaTime ?: PROGRESS_INVALID
                val progress = calculatePercentage(startMs, (item as ContentModelExtended).duration.toLong())

                items.add(HeaderView(item.pictureUrl, progress = progress,
                        duration = (item as ContentModelExtended).duration, id = item.contentId))

                // A BUY action shows the not-purchased message. Any other action leaves the row
                // invisible with empty text.
                val purchaseRequired = it.data?.actionType == BookmarkInfo.ActionType.BUY
                val text = if (purchaseRequired) HaloContentRightsModule.get().vodNotPurchasedMessage else ""
                val visibility = if (purchaseRequired) Visibility.VISIBLE else Visibility.INVISIBLE
                items.add(ContentRightsView(text, state = visibility))

                val description = ContentDescription.buildDescription(item as ContentModelExtended)
                // The trailer is hidden for series and whenever the bookmark's endMs is 0.
                val trailer = if (isSeriesContent() || it.data!!.endMs == 0L) TrailerState.INVISIBLE else TrailerState.VISIBLE
                // The bookmark's progress value is shown as a currency amount in the Dutch locale.
                // A value of 0 gives a null price.
                val rentPrice = if (it.data!!.progress.toDouble() == 0.0) null else
                    NumberFormat.getCurrencyInstance(LocaleHolder.getDutchLocale()).format(it.data!!.progress.toDouble())
                val playback = if (it.data?.actionType == BookmarkInfo.ActionType.WATCH) PlaybackState.PLAYABLE else PlaybackState.NONPLAYABLE
                items.add(InformationView(description.vodLevel, description.epgLevel, description.ratings, rentPrice, trailer,
                        playback = playback))

                items.add(SpacerView())

                val extendedContent = item as ContentModelExtended

                // The rating is handed to the details tab already converted to text.
                val imdbRating = extendedContent.imdbRating.toString()

                tabs.add(DetailsTabView(item.contentType, extendedContent.longDescription,
                        extendedContent.actors, extendedContent.directors, extendedContent.anchors,
                        item.pictureUrl, item.pcLevel, item.pcRatings, imdbRating))

                if (isSeriesContent()) {
                    buildDetailTabs(items, tabs)
                } else {
                    loadRelatedItems(items, tabs)
                }
            } else {
                showErrorState()
            }
        }
    }

    /**
     * Loads the page for selectedSeason and adds an episodes tab only when that page has entries.
     * Both success and failure continue to loadRelatedItems, so the rows are always posted.
     */
    private fun buildDetailTabs(items: MutableList<FeedItem>, tabs: MutableList<TabView>) {
        loadNextPage(selectedSeason, {
            if (it.isNotEmpty()) {
                // The season list comes from the pager state filled by loadNextPage, so it is read
                // inside the callback.
                val seasonNumbers = seasons.map { season -> season.season }.toMutableList()
                tabs.add(MoreEpisodesTabView(it, showId, selectedSeason, seasonNumbers))
            }
            loadRelatedItems(items, tabs)
        }, {
            loadRelatedItems(items, tabs)
        })
    }

    private fun loadRelatedItems(items: MutableList<FeedItem>, tabs: MutableList<TabView>) {
        val genres = (item as ContentModelExtended).genres
        // Without a genre no related content is requested and the tabs are posted as they are.
        // A different genre may be picked on every load.
        if (genres.isEmpty()) {
            mutableActionEvents.value = ViewAction.LOADING_OFF
            postTabs(items, tabs)
            return
        }
        // The genre index is drawn from 0 up to but not including the number of genres; with three
        // genres, the index is 0, 1 or 2.
        val request = LoadRelatedInteractorParam(MORE_LIKE_THIS_CONTENT_TYPE,
                MORE_LIKE_THIS_CONTENT_SUB_TYPE, MORE_LIKE_THIS_CONTENT_TYPE_FILTER,
                genres[Random.nextInt(0, (item as ContentModelExtended).genres.size)],
                HaloSearchModule.get().qualityFilterValue)

        // Loading is turned off before the result is checked. A null result adds no MoreLikeThis
        // tab, but the collected rows and tabs are still posted.
        LoadRelatedInteractor().run(request) {
            mutableActionEvents.value = ViewAction.LOADING_OFF

            // The condition reads as (series and related id in item.parents) or (same contentId).
            // The item itself is always dropped, and for series its parents are dropped too. For
            // example, a series episode whose parents contain 42 drops related item 42.
            it.data?.filter { related ->
                !(isSeriesContent() && item.parents.contains(related.contentId.toInt()) || item.contentId == related.contentId)
            }?.let { filtered ->
                tabs.add(MoreLikeThisTabView(filtered))
            }

            postTabs(items, tabs)
        }
    }


    /**
     * Two loads are chained: first the recording by parentId, then its bookmark through
     * RecordingManager. Rows are built only after both answer. A null recording payload and a
     * failed bookmark lookup both show the error dialog.
     */
    private fun loadRecordingItems() {
        LoadRecordingInteractor().run(parentId) { response ->
            RecordingManager.getRecording(parentId, { bookmarkInfo ->
                mutableActionEvents.value = ViewAction.LOADING_OFF

                if (response.data != null) {
                    val channel = response.data?.resultObj?.containers?.firstOrNull()
                            ?: RecordingModel()

                    // When the payload has no containers, an empty RecordingModel becomes the
                    // item.
                    item = channel

                    val items = mutableListOf<FeedItem>()
                    val tabs = mutableListOf<TabView>()
                    val indexedChannel = EpgChannelManager.getInstance().getIndexedChannel(channel.channelId, false)
                    val isParental = isHiddenOutOfHome(indexedChannel)
                    channel.hasSuccessfulStatus()

                    // build header
                    val startFrom = bookmarkInfo.findNormalBookmark()?.startDeltaTime ?: PROGRESS_INVALID

                    // a stored position inside the recording is moved back by 300
                    val validStartFrom = if (startFrom > 2 && startFrom < channel.duration) (startFrom - 300).coerceAtLeast(0) else startFrom

                    // The header percentage uses the adjusted start. For example, a start of 1,000
                    // within a duration of 3,600 becomes 700, and a start of 200 becomes 0. A
                    // start of 2 or below, at or past the duration, or PROGRESS_INVALID passes
                    // through unchanged.
                    items.add(HeaderView(
                            channel.pictureUrl, indexedChannel,
                            calculatePercentage(validStartFrom, channel.duration.toLong()),
                            channel.duration, true, id = parentId
                    ))

                    // build content rights
                    val message = when {
                        // The checks run in order, so a recording with no status shows the
                        // STB-only text even when it is also parental or failed.
                        !channel.hasAnyStatus() -> HaloRecordingsModule.get().recordingAvailableOnlyOnStb
                        isParental -> HaloContentRightsModule.get().oohErrorMessage
                        channel.isFailed() -> HaloRecordingsModule.get().recordingDetailFailedLabel
                        else -> ""
                    }

                    // The error icon appears only for failed recordings. Any other case passes
                    // DEFAULT_NUMBER.
                    val drawable = if (channel.isFailed()) {
                        R.drawable.icon_error
                    } else {
                        DEFAULT_NUMBER
                    }

                    // The row is invisible in exactly the case where the message above is empty,
                    // so text and visibility agree.
                    val visibility = if (channel.hasAnyStatus() && !isParental && !channel.isFailed()) {
                        Visibility.INVISIBLE
                    } else {
                        Visibility.VISIBLE
                    }

                    items.add(ContentRightsView(message, drawable, visibility))

                    // build information

                    val label = if (channel.episodeNumber > 0) {
                        (if (LocaleHolder.pickLocale() == LocaleHolder.getEnglishLocale()) "E" else "A") + channel.episodeNumber
                    } else {
                        ""
                    }

                    // The day label and the airing time are joined with a single space. Together
                    // with the episode label above, which is "E5" in the English locale and "A5"
                    // otherwise for episode 5, and empty for 0 or below, this fills the
                    // information row.
                    val info = DayLabelFormatter.formatDayLabel(channel.airingStartTime, false) + " " +
                            ProgramUtils.formatAiringTime(channel)

                    // Future, failed and status-less recordings cannot be played. Every other
                    // recording can.
                    val playback = if (channel.isFutureRecording() || channel.isFailed() || !channel.hasAnyStatus()) {
                        PlaybackState.NONPLAYABLE
                    } else {
                        PlaybackState.PLAYABLE
                    }

                    // On this path the information row receives title, episode label and airing
                    // text in the positions where the other paths pass description levels and
                    // ratings.
                    items.add(InformationView(channel.title, label, info, playback = playback))

                    // build spacer
                    items.add(SpacerView())

                    // build details tab
                    tabs.add(DetailsTabView(channel.contentType, channel.longDescription,
                            poster = channel.pictureUrl, parentalControlLevel = channel.pcLevel, itemRatings = channel.pcRatings))

                    postTabs(items, tabs)
                } else {
                    showErrorState()
                }
            }, {
                showErrorState()
            })
        }
    }

    /**
     * Restricted channels are never playable. Other channels are playable only while the item is
     * airing live.
     */
    private fun loadChannelTabsAndItems() {
        loadChannelItems { channel ->
            when {
                isRestrictedChannel(channel) -> PlaybackState.NONPLAYABLE
                ProgramUtils.getAiringStatus(item) == ProgramUtils.AiringStatus.LIVE -> PlaybackState.PLAYABLE
                else -> PlaybackState.NONPLAYABLE
            }
        }
    }

    /**
     * Waits for loadRecordingState before building anything, so the header indicators and the
     * recording button come from the same answer. The caller decides playback through playState,
     * which receives the indexed channel.
     */
    private fun loadChannelItems(playState: (ChannelMetadata?) -> PlaybackState) {
        val items = mutableListOf<FeedItem>()
        val tabs = mutableListOf<TabView>()

        loadRecordingState { state, recordingIndicator, seriesIndicator ->
            mutableActionEvents.value = ViewAction.LOADING_OFF

            val channel = EpgChannelManager.getInstance().getIndexedChannel(item.channelId, false)

            val pictureUrl = item.pictureUrl
            val duration = item.duration

            // Live items show how far the broadcast has progressed, with the duration converted
            // from seconds to milliseconds. Other items use the bookmark; with no bookmark loaded,
            // PROGRESS_INVALID is used.
            val progress = if ((item as ContentModelExtended).isLiveNow()) {
                ProgramUtils.getProgressPercent(intSecondsToMillis(item.duration), item.airingStartTime)
            } else {
                calculatePercentage(userData?.findNormalBookmark()?.startDeltaTime
                        ?: PROGRESS_INVALID, (item as ContentModelExtended).duration.toLong())
            }

            items.add(HeaderView(pictureUrl, channel, progress, duration,
                    recordingIndicator, seriesIndicator, item.contentId))

            // A standard channel takes precedence over the out-of-home message. Visibility is
            // decided separately, from isRestrictedChannel.
            val rightMessage = when {
                isStandardChannel(channel) -> HaloContentRightsModule.get().stbErrorMessage
                isHiddenOutOfHome(channel) -> HaloContentRightsModule.get().oohErrorMessage
                else -> ""
            }

            val rightsVisibility = if (isRestrictedChannel(channel)) Visibility.VISIBLE else Visibility.INVISIBLE
            items.add(ContentRightsView(rightMessage, state = rightsVisibility))
            val description = ContentDescription.buildDescription(item as ContentModelExtended)
            val playback = playState(channel)
            // Only future shows can offer a reminder, and only when the gap between now and the
            // airing start is larger than the reminder time. For example, with a reminder time of
            // 900, a start 1,000 ahead shows the button and a start 500 ahead hides it.
            val notification = when {
                !item.isFutureShow() -> NotificationState.INVISIBLE
                abs(CalendarUtils.now() - item.airingStartTime) > HaloNotifications.load().reminderTime -> NotificationState.VISIBLE
                else -> NotificationState.INVISIBLE
            }

            // Looked up with the same contentId, type name and title that toggleReminder uses when
            // cancelling and when refreshing this flag.
            val scheduled = NotificationWorker.isScheduled(item.contentId, item.contentType.name, item.title)

            items.add(InformationView(description.vodLevel, description.epgLevel, description.ratings,
                    recording = state, playback = playback, notification = notification,
                    notificationActive = scheduled))

            items.add(SpacerView())

            tabs.add((item as ContentModelExtended).let {
                DetailsTabView(item.contentType, it.longDescription, it.actors, it.directors,
                        it.anchors, item.pictureUrl, item.pcLevel, item.pcRatings)
            })

            postTabs(items, tabs)
        }
    }

    /**
     * Every path calls onLoaded exactly once, either with the loaded state or with INVISIBLE and no
     * indicators.
     */
    private fun loadRecordingState(onLoaded: (RecordingState, Boolean, Boolean) -> Unit) {
        // Items that cannot be recorded skip the lookup and report INVISIBLE with no indicators.
        if (isRecordable()) {
            RecordingHelper.loadRecordingState(item.contentId, item.seriesId, object : RecordingHelper.RecordingStateListener {
                override fun onFailure() {
                    onLoaded(RecordingState.INVISIBLE, false, false)
                }

                override fun onResult(type: RecordingHelper.RecordingType, recordingModel: RecordingModel?) {
                    // The model is kept for the cancel and delete actions that follow from the
                    // state computed here.
                    recording = recordingModel

                    val airingStatus = ProgramUtils.getAiringStatus(item)
                    val isSeries = item.seriesId != 0L
                    val isPast = airingStatus == ProgramUtils.AiringStatus.PAST
                    val isLive = airingStatus == ProgramUtils.AiringStatus.LIVE
                    val isFuture = airingStatus == ProgramUtils.AiringStatus.FUTURE

                    val startRecording = isLive && type.canStart
                    val stopRecording = isLive && type.canStop
                    val startPlannedRecording = isFuture && type.canStart
                    val cancelRecording = type.canCancel
                    val cancelSeriesRecording = type.canCancelSeries

                    val indicatorType = RecordingHelper.toIndicatorType(type)

                    // For series episodes the first matching rule wins. A past episode with no
                    // series recording gives START_SERIES_RECORDING. A live or future episode
                    // whose series can be cancelled gives CANCEL_SERIES_EPISODES_RECORDING.
                    // Otherwise the indicator type picks which menu opens.
                    val recordingState = if (isSeries) {
                        when {
                            isPast && !cancelSeriesRecording -> RecordingState.START_SERIES_RECORDING
                            !isPast && cancelSeriesRecording -> RecordingState.CANCEL_SERIES_EPISODES_RECORDING
                            isPast && cancelSeriesRecording -> RecordingState.CANCEL_SERIES_RECORDING
                            indicatorType == RecordingHelper.IndicatorType.SERIES_INDICATOR -> RecordingState.OPEN_MENU_SERIES
                            indicatorType != RecordingHelper.IndicatorType.NO_INDICATOR -> RecordingState.OPEN_MENU_EPISODE
                            else -> RecordingState.OPEN_MENU
                        }
                    } else {
                        // For single items, cancel has priority over stop, then start, then
                        // planned start. A live item that reports both canCancel and canStop
                        // therefore gets CANCEL_RECORDING.
                        when {
                            cancelRecording -> RecordingState.CANCEL_RECORDING
                            stopRecording -> RecordingState.STOP_RECORDING
                            startRecording -> RecordingState.START_RECORDING
                            startPlannedRecording -> RecordingState.START_PLANNED_RECORDING
                            else -> RecordingState.INVISIBLE
                        }
                    }

                    // The first flag shows any recording indicator; the second marks it as a
                    // series indicator.
                    onLoaded(recordingState, indicatorType != RecordingHelper.IndicatorType.NO_INDICATOR, indicatorType == RecordingHelper.IndicatorType.SERIES_INDICATOR)
                }
            })
        } else {
            onLoaded(RecordingState.INVISIBLE, false, false)
        }
    }

    /**
     * Each parameter defaults to the stored value, so a caller can change a single setting and
     * reload everything else unchanged. When a reminder is set, the refresh timer is restarted
     * before the reload begins.
     */
    fun applyContent(
        newParentId: Long = parentId,
        newShowId: Long = showId,
        type: ContentType = contentType,
        scheduled: Boolean = hasReminder,
        withPlayButton: Boolean = showPlayButton
    ) {
        parentId = newParentId
        contentType = type
        showId = newShowId
        hasReminder = scheduled
        showPlayButton = withPlayButton

        if (scheduled) {
            scheduleRefresh()
        }

        mutableActionEvents.value = ViewAction.LOADING_ON

        when (type) {
            ContentType.RECORDING -> loadRecordingItems()
            else -> loadContent()
        }
    }

    /**
     * Acts only on a series with tab 1 selected and that tab holding episodes. It loads the next
     * page and posts it to episodes, leaving the tabs unchanged.
     */
    fun refreshEpisodes() {
        if (isSeries && tabIndex == 1 && tabs.value?.second?.get(1) is MoreEpisodesTabView) {
            loadNextPage(onSuccess = { mutableEpisodes.value = it })
        }
    }

    /**
     * Reloads the given season and replaces tab 1 in place. The tab list is cast to MutableList
     * and the same pair is posted again, so observers receive the changed list. A failure shows
     * the error dialog.
     */
    fun loadSeasonEpisodes(season: Int) {
        if (isSeries && tabIndex == 1 && tabs.value?.second?.get(1) is MoreEpisodesTabView) {
            mutableActionEvents.value = ViewAction.LOADING_ON

            reload(season, { newEpisodes ->
                mutableActionEvents.value = ViewAction.LOADING_OFF
                tabs.value?.let {
                    (it.second as MutableList<TabView>)[1] = MoreEpisodesTabView(
                            newEpisodes, showId, season, seasons.map { season -> season.season }.toMutableList()
                    )

                    // Posting the same pair object again is what notifies observers of the
                    // in-place change.
                    mutableTabs.value = it
                }
            }, {
                showErrorState()
            })
        }
    }

    /**
     * For series, the episode list of the item's season is searched for the entry with the same
     * episode number and contentId. Its index is passed on, or 0 when none match. If the season
     * fails to load, an empty list and DEFAULT_NUMBER are passed.
     */
    fun runWithEpisodes(run: (ContentItem, Long, List<ContentItem>, Int) -> Unit) {
        if (isSeries) {
            mutableActionEvents.value = ViewAction.LOADING_ON

            loadSeason(item.season, { items ->
                var selectedIndex = 0

                items.forEachIndexed { index, element ->
                    if (item.episodeNumber == element.episodeNumber && item.contentId == element.contentId) {
                        selectedIndex = index
                    }
                }

                userData?.let { run(item as ContentModelExtended, it.startMs, items, selectedIndex) }
            }, {
                userData?.let { run(item as ContentModelExtended, it.startMs, emptyList(), DEFAULT_NUMBER) }
            })
        } else {
            // Recordings and programs start at INVALID_START and need no bookmark. Other content
            // runs only when a bookmark was loaded, starting at its startMs.
            when {
                item.isRecording() -> {
                    run(item as RecordingModel, INVALID_START, emptyList(), DEFAULT_NUMBER)
                }
                item.isProgram() -> {
                    run(item as ContentModelExtended, INVALID_START, emptyList(), DEFAULT_NUMBER)
                }
                else -> {
                    userData?.let { run(item as ContentModelExtended, it.startMs, emptyList(), DEFAULT_NUMBER) }
                }
            }
        }
    }

    private fun showErrorState() {
        mutableMessages.value = DialogMessage(HaloDetailScreenModule.get().errorList.defaultError().title,
                HaloDetailScreenModule.get().errorList.defaultError().errorMessage, true, true)
    }

    /**
     * A true value means the reminder is currently on, so it is cancelled; false schedules a new
     * one. Afterwards the information row's notificationActive flag is re-read from the worker,
     * the current tabs are posted again, and a confirmation message is sent over the EventBus.
     */
    fun toggleReminder(enabled: Boolean) {
        if (enabled) {
            NotificationWorker.cancelNotification(item.contentId, item.contentType.name, item.title)
        } else {

            val title = item.title
            val type = item.contentType.name
            val artwork = item.pictureUrl
            // The flag decides whether triggerAt is an absolute time or a delay from now (see
            // getAiringDelay).
            val triggerAt = getAiringDelay(FeatureFlag.ALARM_MANAGER_NOTIFICATIONS.isEnabled())
            val pcBlocked = item.isParentalBlocked()

            NotificationWorker.scheduleNotification(parentId, type, title, artwork, triggerAt, pcBlocked)
        }

        val snap = mutableTabs.value

        if (snap != null) {
            // The row's index is kept so the updated view is written back at the same position in
            // the posted list.
            snap.first.withIndex().firstOrNull { it.value is InformationView }
                    ?.also {
                        val infoView = (it.value as InformationView)

                        infoView.notificationActive = NotificationWorker.isScheduled(item.contentId, item.contentType.name, item.title)

                        (snap.first as MutableList<FeedItem>)[it.index] = infoView
                    }

            mutableTabs.value = snap
        }

        val eventBus = EventBus.getDefault()
        // Scheduling formats the title into the reminder-on text; cancelling sends the fixed
        // reminder-off text.
        val message = if (!enabled) {
            String.format(HaloDetailScreenModule.get().reminderOn, item.title)
        } else {
            HaloDetailScreenModule.get().reminderOff
        }
        // The message is set on the MESSAGE reason object itself before the request is posted.
        eventBus.post(ReloadRequest(ReloadRequest.ReloadAction.MESSAGE, ReloadRequest.ReloadReason.MESSAGE.apply { this.message = message }))
    }

    /**
     * Cancelling first leaves at most one pending refresh under the key. When the timer fires, the
     * content is reloaded with scheduled = false so the reload does not start another timer.
     */
    private fun scheduleRefresh() {
        TimerRegistry.cancel(PROGRESS_REFRESH_KEY)

        TimerRegistry.start(PROGRESS_REFRESH_KEY, reminderTime) {
            applyContent(scheduled = false)
        }
    }

    /**
     * STOP_RECORDING only asks the view for confirmation; deleteRecording performs the stop
     * afterwards. Every other state, including those with no action, turns loading on.
     */
    fun handleRecordingAction(type: RecordingState) {
        when (type) {
            RecordingState.START_PLANNED_RECORDING -> recordingService.startRecording(item.contentId, true)

            RecordingState.START_RECORDING -> recordingService.startRecording(item.contentId, false)

            RecordingState.STOP_RECORDING -> mutableActionEvents.value = ViewAction.ASK_CONFIRMATION_TO_DELETE

            // Nothing is deleted when no recording model was stored by loadRecordingState.
            RecordingState.CANCEL_RECORDING -> recording?.let { recordingService.deleteRecording(it) }

            RecordingState.START_SERIES_RECORDING -> recordingService
                    .planSeriesRecording(item.seriesId, item.channelId.toLong(), true)

            RecordingState.CANCEL_SERIES_RECORDING -> recordingService
                    .fetchSeriesRecordings(item.seriesId, true)

            else -> {
                // no action for the other states
            }
        }

        if (type !== RecordingState.STOP_RECORDING) {
            mutableActionEvents.value = ViewAction.LOADING_ON
        }
    }

    /**
     * Follow-up to the STOP_RECORDING confirmation. It turns loading on and stops the stored
     * recording if there is one.
     */
    fun deleteRecording() {
        mutableActionEvents.value = ViewAction.LOADING_ON
        recording?.let { recordingService.stopRecording(it) }
    }

    /**
     * With the alarm-manager flag this returns an absolute time, the airing start minus
     * reminderTime. Without it, it returns a delay from now. For example, a start 10,000 after now
     * with reminderTime 3,000 gives 7,000. A reminder point already passed gives a delay of zero.
     */
    fun getAiringDelay(alarmManagerFlag: Boolean): Long {
        return if (alarmManagerFlag) {
            item.airingStartTime - reminderTime
        } else {
            (item.airingStartTime - CalendarUtils.now() - reminderTime).coerceAtLeast(0L)
        }
    }

    companion object {
        /**
         * Read once when the companion is first used and shared by all instances. scheduleRefresh
         * and getAiringDelay use this value, while the reminder-button check in loadChannelItems
         * loads the setting again.
         */
        var reminderTime = HaloNotifications.load().reminderTime
            private set
    }
}

/**
 * Passed where an index or a drawable is expected but none applies.
 */
private const val DEFAULT_NUMBER = -1
/**
 * Start position passed by runWithEpisodes for recordings and programs.
 */
private const val INVALID_START = -1L
/**
 * Start used when no normal bookmark exists, before progress is calculated.
 */
private const val PROGRESS_INVALID = -1L
private const val PROGRESS_REFRESH_KEY = "notification_refresh_timer"
private const val AUTO_REFRESH_CONTENT = "live_refresh_timer"
/**
 * These three values are passed unchanged as the type, sub-type and filter of the related-content
 * request.
 */
private const val MORE_LIKE_THIS_CONTENT_TYPE = "SERIES, VOD"
private const val MORE_LIKE_THIS_CONTENT_SUB_TYPE = "GROUP_OF_BUNDLES, VOD"
private const val MORE_LIKE_THIS_CONTENT_TYPE_FILTER = "subscription"
