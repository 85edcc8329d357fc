/*
 * Drives playback of the current cast item. It chooses how to load the item from its kind, gets
 * the resolved video back through a PlaybackController listener, posts that video to observers and
 * sets the start position on CastController. loadContent is the entry point: it either replays the
 * video already held, closes the running item, or stores the new item and sends it on to playItem
 * or to a bookmark or playable lookup. playItem then picks the live, catch-up, VOD or recording
 * loader. State is shared through the CastController and ContentQueue singletons and the
 * playbackStarted and trailer flags. closeEvent reports the stop over MQTT and saves the bookmark.
 */
package app.cast

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.analytics.events.AnalyticsEvent
import app.analytics.events.Screen
import app.bookmarks2.BookmarkInfo
import app.catalog.content.ContentItem
import app.content.loaders.RecordingManager
import app.detail.loaders.LoadPlayableInteractor
import app.epg.EpgChannelManager
import app.main.ReloadRequest
import app.mqtt.wrapper.MqttWrapper
import app.timing.TimerRegistry
import app.player.playback.PlaybackController
import app.presentation.base.BaseViewModel
import app.presentation.base.DialogMessage
import app.presentation.base.ViewAction
import app.progress.ProgressHistory
import app.util.CalendarUtils
import app.util.DeviceInfo
import app.util.ProfileAccess
import app.util.TimeUnits
import app.util.buildDescription
import app.util.DayLabelFormatter
import app.util.hasStartOver
import app.util.hasTrickPlay
import app.util.isCatchup
import app.util.isLiveProgram
import app.util.isMovie
import app.util.isRecording
import app.util.isSeries
import app.prefs.AppSetup
import kotlin.math.ceil
import kotlin.math.max
import nl.briberel.halo.dtos.modules.HaloDetailScreenModule
import nl.briberel.halo.dtos.modules.HaloMQTTModule
import nl.briberel.halo.dtos.modules.HaloPlayerScreenModule
import nl.briberel.halo.dtos.modules.core.Error
import nl.briberel.halo.dtos.modules.core.HaloErrorModule
import nl.briberel.network.dtos.bookmarks.AvsBookmark
import nl.briberel.network.dtos.recordings.RecordingModel
import nl.briberel.network.dtos.video.ContentVideoModel
import nl.briberel.network.dtos.video.DebugContentVideoModel
import com.google.android.exoplayer2.C
import com.google.android.exoplayer2.ui.players.PlayerSettings

/**
 * The class is open, so subclasses can swap the analytics events, stream type, bookmark choice,
 * viewpoint key and event source while keeping the load-and-play flow.
 */
open class PlayerViewModel: BaseViewModel() {
    /**
     * playVideo and showDebugVideo post into this backing store, and observers read it through
     * video or videoModel.
     */
    private val videoData = MutableLiveData<ContentVideoModel>()
    val video: LiveData<ContentVideoModel> = videoData
    /**
     * Through this listener the controller hands back loaded content, bookmark results and errors.
     * Each path either plays the video, turns loading off, or shows a dialog.
     */
    private val playbackController =PlaybackController (object:PlaybackController.PlaybackListener {
        override fun onPlaybackReady(videoData:ContentVideoModel? , storedPosition: Long) {
            playVideo( videoData, storedPosition)
        }

        // This runs when a bookmark fails and also, through onBookmarkUpdated, when it succeeds.
        // Either way the stop-video event is sent and loading is switched off. The reason is
        // ignored.
        override fun onBookmarkFailed(reason: String?) {
            val stopEvent = stopVideoEvent()
            stopEvent.withParam(CastController.contentTypeName)
            stopEvent.sendTo(eventSource);
            onLoadingFinished()
        }

        // A null error falls back to code "0". For code 404-10144 with a selected queue index
        // inside the list, that queue item is closed, which saves its bookmark, instead of showing
        // a dialog. If the index is -1 or past the end, the code is shown like any other code.
        override fun showError( error: Error?) {
            when {
                error != null ->
                    when {
                        error.code == "404-10144" -> {
                            if (ContentQueue.selectedIndex != -1 && ContentQueue.selectedIndex < ContentQueue.items.size) {
                                closeEvent(ContentQueue.items[ContentQueue.selectedIndex])
                            } else handleError(error.code)
                        }
                        else -> handleError(error.code) }
                else -> handleError() }
        }

        // Content loaded this way starts from CastController.storedPosition.
        override fun onContentReady( videoData:ContentVideoModel? ) {
            onPlaybackReady( videoData, CastController.storedPosition)
        }

        override fun onBookmarkUpdated() =
                onBookmarkFailed(null);

        // The default "0" is used when no error object came back, and the matching dialog is
        // looked up in showError.
        fun handleError(code:String="0") {
            playbackStarted = false;
            mutableActionEvents.postValue(ViewAction.LOADING_OFF);
            this@PlayerViewModel.showError(code);
        }
    });
    var paused = false;
    /**
     * playItem sets this before loading and playVideo sets it once a video arrives. It is cleared
     * when playVideo starts and by handleError.
     */
    var playbackStarted = false;
    /**
     * playItem sets this. It keeps trailers out of progress history in closeEvent, marks MQTT
     * events as trailers, and turns on isMqttEnabled whatever the item kind.
     */
    open var trailer = false;

    open fun startVideoEvent(): AnalyticsEvent = AnalyticsEvent.PlayerStartVideo;

    open fun stopVideoEvent():AnalyticsEvent=AnalyticsEvent.PlayerStopVideo;

    open fun getStreamType()= MqttWrapper.Environment.NORMAL;

    /**
     * Any live program counts as having a next item. Otherwise the queue must be non-empty and
     * currentIndex not the last index: with 3 items, index 1 gives true and index 2 gives false.
     */
    open fun hasNextItem()=(CastController.currentItem.isLiveProgram() || (!ContentQueue.items.isEmpty()
            && ContentQueue.currentIndex != ContentQueue.items.size - 1));


    /**
     * Movies, series and trailers qualify only while the MQTT module is enabled. Live, catch-up
     * and recording items that are not trailers send no MQTT playback events.
     */
    fun isMqttEnabled(): Boolean {
        return (CastController.currentItem.isMovie()
                || CastController.currentItem.isSeries() || trailer)
                && HaloMQTTModule.get().isEnabled;
    }

    open fun hideLoading() =
            mutableActionEvents.postValue(ViewAction.LOADING_OFF);

    /**
     * storedPosition is in ms, or -1 when there is none. A null video ends in the error dialog.
     */
    private fun playVideo( videoData:ContentVideoModel?, storedPosition: Long) {
        playbackStarted = false;
        if (videoData != null) {
            playbackStarted = true;
            // The timer is keyed by content id, and closeEvent stops it to get the value passed to
            // setBookmark.
            TimerRegistry.getInstance().resume(CastController.currentItem.contentId)
            val startEvent = startVideoEvent()
            startEvent.withParam(CastController.contentTypeName)
            startEvent.sendTo(eventSource);
            if (CastController.currentItem.isLiveProgram()) {
                // Live streams get the airing start time appended as an ISO "t" parameter. This
                // changes the model before it is posted.
                videoData.url += "&t=" + DayLabelFormatter.toIsoDateTime(CastController.currentItem.airingStartTime)
            }
            hideLoading();
            this.videoData.postValue(videoData);
            // A real position is applied only when it is not behind the stored one. For catch-up
            // and recording items it is raised to at least 300 s: a stored 120000 ms becomes
            // 300000 ms, while 400000 ms is kept. Other items keep any position.
            if(storedPosition!=-1L && CastController.storedPosition<=storedPosition){
                CastController.setPlaybackPosition(if(!isCurrentReplayable() && !isCurrentStartOver() || storedPosition >= TimeUnits.secondsToMillis(300))
                    storedPosition
                else
                    TimeUnits.secondsToMillis(300))
            }
            // This computes a progress percentage. The duration is the item length in ms, plus 20
            // minutes for recordings, and at least 1 so the division never divides by zero. For
            // example, a 3600 s movie at 3564000 ms gives ceil(99.0) = 99.
            val totalResumePlayTime:Long = TimeUnits.intSecondsToMillis(CastController.currentItem.duration);
            val duration:Long = max(1.toLong(), totalResumePlayTime + (if ( CastController.currentItem.isRecording()) 1000 * 60 * 20 else 0));
            val totalPlayTime:Long =ceil((if ( CastController.currentItem.isRecording()) TimeUnits.secondsToMillis(storedPosition) else storedPosition) * 100.0 / duration).toLong()
            // With no position, or progress of 98 or more, catch-up and recording items restart at
            // 300 s and others at 0. In those cases this replaces the position set above.
            if(storedPosition==-1L || totalPlayTime>=98) CastController.setPlaybackPosition(if (isCurrentReplayable() || isCurrentStartOver()) TimeUnits.secondsToMillis(300) else 0);
            // Live programs end with C.TIME_UNSET, which replaces any position set above.
            if(CastController.currentItem.isLiveProgram()){
                CastController.setPlaybackPosition(C.TIME_UNSET)
            }
            // The start event reports the final position in seconds, so it must come after the
            // position steps above.
            if (isMqttEnabled()) {
                MqttWrapper.sendStartPlaybackEvent(timestamp = CalendarUtils.now(), tan = ProfileAccess.getUsername(), device = DeviceInfo.getDeviceId(),
                        contentType = CastController.contentTypeName,
                        contentId = CastController.currentItem.contentId,
                        itemTimestamp = TimeUnits.millisToSeconds(CastController.playbackPosition), quality = MqttWrapper.Quality.fromString(CastController.currentItem.quality), environment = getStreamType(), isTrailer = trailer);
            };
            // Because the ReloadRequest is posted as sticky, subscribers that register later still
            // receive it.
            org.greenrobot.eventbus.EventBus.getDefault().postSticky(ReloadRequest(
                   ReloadRequest.ReloadAction.START_PLAYBACK,
                   ReloadRequest.ReloadReason.EMPTY));

        } else showError();
    }

    open fun onLoadingFinished() =
            mutableActionEvents.postValue(ViewAction.LOADING_OFF);

    /**
     * If the code is not found in the player screen's error list, the dialog is posted with an
     * empty title and message.
     */
    open fun showError(code:String="0") {
        val error: Error? = HaloErrorModule.findError(arrayOf(code), HaloPlayerScreenModule.get().errorList)
        val title = error?.title ?: ""
        val message = error?.errorMessage ?: ""
        mutableMessages.postValue(DialogMessage(title, message, true, true))    }

    /**
     * A positive CastController position plays the current item from there. Zero or less reloads
     * the current item as a cold start, which skips the same-item and close branches of
     * loadContent.
     */
    fun startOrFetchInfo() =
            if (CastController.playbackPosition > 0) {
                playItem(storedPosition= CastController.playbackPosition)
            } else
                loadContent(isColdStart=true);

    open fun pausePlayback() = CastController.pause();

    val playbackPosition: Long get() = CastController.storedPosition;

    open fun resumePlayback() = CastController.resume();

    /**
     * Playback resumes automatically only on tablets with an active cast connection.
     */
    fun resumeIfNeeded() {
        if (DeviceInfo.isTablet() && CastController.isCastConnected()) {
            CastController.resume();
        }
    }

    /**
     * By default this closes the current item at its current position in seconds. The MQTT stop
     * always describes CastController.currentItem, while the history entry and bookmark use item.
     * History is kept only under the LastViewPoint key, and only for items that are neither
     * trailers nor live.
     */
    open fun closeEvent(item:ContentItem=CastController.currentItem,position: Long=TimeUnits.millisToSeconds(CastController.playbackPosition)) {
        if (isMqttEnabled()) {
            MqttWrapper.sendStopPlaybackEvent(timestamp = CalendarUtils.now(), tan = ProfileAccess.getUsername(), device = DeviceInfo.getDeviceId(), contentType = CastController.contentTypeName,
                    contentId = CastController.currentItem.contentId, itemTimestamp = TimeUnits.millisToSeconds(CastController.playbackPosition),
                    quality = MqttWrapper.Quality.fromString(CastController.currentItem.quality), environment = getStreamType(), isTrailer = trailer);

        }
        if (getViewPointKey() == "LastViewPoint" && !trailer && !isLiveItem()) {
            ProgressHistory.addEntry(item.contentId, position.toInt())
        }
        // The position is passed as Int seconds, together with the value returned when the
        // item's timer is stopped.
        playbackController.setBookmark( item, position.toInt(), TimerRegistry.getInstance().stop(item.contentId.toLong()), getViewPointKey());
    }

    /**
     * This plays the sample video from position 0, bypassing the controller and all analytics.
     */
    fun showDebugVideo() {
        CastController.setPlaybackPosition(0);
        videoData.postValue(DebugContentVideoModel.createSample());
    }

    fun isLiveItem(item: ContentItem = CastController.currentItem)=item.isLiveProgram()

    /**
     * Start over needs both a live item and the item's start-over flag.
     */
    fun canStartOver() = isLiveItem() && CastController.currentItem.hasStartOver()

    fun canUseTrickPlay() = CastController.currentItem.hasTrickPlay()

    /**
     * Subtitles are off when the setting has never been saved.
     */
    fun isSubtitlesEnabled()=AppSetup.getInstance().getBoolean("settings_enable_subtitles",false)

    fun isSeriesItem(item: ContentItem=CastController.currentItem)=item.isSeries()

    /**
     * Catch-up items count as replayable and recordings as start-over, and both get the 300 s
     * minimum start in playVideo.
     */
    fun isCurrentReplayable()=CastController.currentItem.isCatchup()

    fun isCurrentStartOver()=CastController.currentItem.isRecording()

    /**
     * There are three routes. The same item without a cold start replays the cached video at the
     * current position. A different item while content is set closes the current one, and a
     * non-series item first becomes the whole queue. Otherwise the item is stored and loaded by
     * kind: live directly, movie, series and catch-up through the playable lookup, and anything
     * else through its recording bookmark.
     */
    open fun loadContent(item: ContentItem = CastController.currentItem,isColdStart:Boolean=false) {
        if (CastController.currentItem.contentId == item.contentId && !isColdStart) {
            playVideo(CastController.currentVideo, CastController.playbackPosition);
        } else if (!CastController.hasNoContentId() && !isColdStart) {
             if (!item.isSeries()) {
                ContentQueue.set(listOf(item), 0);
            }
            closeEvent();
        } else {
            CastController.setContent(item);
            when {item.isLiveProgram() -> playItem(item);
                item.isMovie() || item.isSeries() || item.isCatchup() -> fetchResultThenPlay(item);
                else -> fetchBookmarkThenPlay(item);
            }
        }
    }

    /**
     * The item, its description and its title are stored in CastController, with the title
     * prefixed by the trailer label for trailers. startTime is used as the asset id for catch-up
     * and VOD and as the live fallback. storedPosition is used as the stream id for catch-up and
     * VOD.
     */
    open fun playItem(item: ContentItem = CastController.currentItem, startTime   :Long=CastController.contentStartTime, storedPosition:Long=CastController.storedPosition,
                 trailer: Boolean = false){
        playbackStarted = true;
        this.trailer = trailer;

        CastController.setContent( item, startTime,storedPosition,if(trailer)"${HaloDetailScreenModule.get().trailerLabel} ${item.title}" else item.title,
                item.buildDescription());

        when {
            item.isLiveProgram() -> {playLiveChannelById(item, EpgChannelManager.getInstance().getIndexedChannel(item.channelId, false)?.assetId
                    ?: startTime)
            }
            item.isCatchup() -> {
                playLiveChannel(item, startTime, storedPosition);
            }
            item.isMovie() || item.isSeries() -> {
                playVod(item, startTime, storedPosition);
            }
            else -> {
                playRecording(item);
            }
        }
    }
    /**
     * The bookmark's start delta in seconds becomes the start position in ms, or 0 when there is
     * no normal bookmark. A failed lookup shows the error dialog.
     */
    private fun fetchBookmarkThenPlay(item: ContentItem) {
        RecordingManager.getRecording(item.contentId, {
            val begin = getBookmark(it)?.startDeltaTime ?: 0L
            playItem(item, storedPosition = TimeUnits.secondsToMillis(begin))
        }, {
            showError()
        })
    }
    /**
     * The stream id goes in as text, so a null id is passed as "null".
     */
    private fun loadVideo(item: ContentItem, assetId: Long, streamId: Long?) {
        playbackController.loadVideo(isSubtitlesEnabled(), qualityPreference, item, assetId, "$streamId")
    }

    /**
     * The channel name and external id become the cast metadata, with "Unknown" and an empty id
     * when the channel is not indexed. Only RecordingModel items can be loaded; any other item
     * shows an error.
     */
    private fun playRecording(item: ContentItem) {
        val channel = EpgChannelManager.getInstance().getIndexedChannel(item.channelId, false)
        CastController.setMetadata(metadata = Pair(channel?.channelName ?: "Unknown", channel?.externalId ?: ""))
        if (item is RecordingModel) {
            playbackController.loadRecording(isSubtitlesEnabled(), qualityPreference, item)
        } else showError()
    }

    private fun playVod(item: ContentItem, assetId: Long, streamId: Long) {
        loadVideo(item, assetId, streamId)
    }

    /**
     * An asset id of -1 means the channel's asset is used, staying -1 if the channel is unknown,
     * with stream id 0. Any other asset id is passed through with the given stream id, which is
     * null for live items.
     */
    private fun playLiveChannel(item: ContentItem, assetId: Long, streamId: Long?) {
        val channel = EpgChannelManager.getInstance().getIndexedChannel(item.channelId, false)
        CastController.setMetadata(metadata = Pair(channel?.channelName ?: "Unknown", channel?.externalId ?: ""))
        loadVideo(item, if (assetId == -1L) channel?.assetId
                ?: assetId else assetId, if (assetId == -1L) 0 else streamId)
    }

    /**
     * The lookup is asynchronous. The playable's startMs becomes the start time, and its normal
     * bookmark delta, converted from seconds, becomes the stored position.
     */
    open fun fetchResultThenPlay(item: ContentItem) {
        LoadPlayableInteractor().run(item) { result ->
            val playerInfo = result.data
            if (playerInfo != null) {
                val begin = getBookmark(playerInfo)?.startDeltaTime ?: 0L
                playItem(item, playerInfo.startMs, TimeUnits.secondsToMillis(begin))
            } else {
                showError()
            }
        }
    }

    /**
     * Subclasses can override this to choose a different bookmark from the same data.
     */
    open fun getBookmark(data: BookmarkInfo): AvsBookmark? = data.findNormalBookmark()

    open val eventSource: Screen
            get() ={Screen.Player}()

    open fun getViewPointKey(): String = "LastViewPoint";

    /**
     * The setting is read for the current network type, each with its own default, and the result
     * is prefixed with "G".
     */
    val qualityPreference: String
        get() {
            return if (DeviceInfo.isMobileNetwork()) "G" + (AppSetup.getInstance().getString("mobile_selected_value",
                            "06") ?: "06") else "G" + (AppSetup.getInstance().getString("wifi_selected_value",
                            "02") ?: "02")
        }

    private fun playLiveChannelById(item: ContentItem, assetId: Long) {
        playLiveChannel(item, assetId, null)
    }

    val isTrailer: Boolean
        get() = trailer

    fun videoModel(): LiveData<ContentVideoModel> = video

    fun errorState(): LiveData<DialogMessage> = messagesLive

    fun viewAction(): LiveData<ViewAction> = actionEventsLive

    fun onError(code: String) = showError(code)

    fun stopPlayback() = CastController.pause()

    fun showDebugContent() = showDebugVideo()

    /** Loads the current item again after an error. */
    fun retry() = startOrFetchInfo()

    /** A trailer starts from its own asset. */
    fun startPlayback(item: ContentItem, assetId: Long, isTrailer: Boolean) =
        playItem(item, startTime = assetId, trailer = isTrailer)

    /**
     * This bundles the live, start-over and trick-play flags for the player UI.
     */
    fun playerSettings() = PlayerSettings(isLiveItem(), canStartOver(), canUseTrickPlay())

    open fun onStart() = Unit

    /** Keeps the position reached, so the next player of this item starts there. */
    fun playVideoFrom() = CastController.setPlaybackPosition(CastController.storedPosition)
}
