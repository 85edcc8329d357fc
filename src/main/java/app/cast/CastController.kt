/*
 * CastController is a single shared controller that plays DRM-protected DASH video in a local
 * ExoPlayer and hands the same content to a Cast receiver through a CastPlayer. setupPlayer builds
 * the local player from currentVideo and playbackPosition and attaches analytics, first-frame and
 * state listeners, and resetPlayer tears it down. When a Cast session becomes available,
 * checkParentalControl marks a session active, runs a parental check for live programs, and then
 * scheduleCast loads queue items after a delay. All methods share currentItem, currentVideo,
 * playbackPosition and the callbacks, and storedPosition prefers the live player position over the
 * stored one.
 */
package app.cast

import android.net.Uri
import android.os.Build
import android.os.Handler
import android.view.Surface
import com.google.android.exoplayer2.ExoPlaybackException
import com.google.android.exoplayer2.drm.DefaultDrmSessionManager
import com.google.android.exoplayer2.drm.FrameworkMediaDrm
import com.google.android.exoplayer2.drm.HttpMediaDrmCallback
import com.google.android.exoplayer2.source.dash.DashMediaSource
import com.google.android.gms.cast.MediaInfo
import app.agama.config.AgamaConfigFactory
import app.agama.config.EmpTracker
import app.analytics.events.AnalyticsEvent
import app.analytics.events.Screen
import app.auth.SessionManager
import app.agama.config.PlaybackAnalyticsListener
import app.cast.data.CastManager
import app.cast.data.CustomData
import app.cast.data.toJson
import app.catalog.content.ContentItem
import app.login.pc.PcLoginFlow
import app.main.ReloadRequest
import app.main.MainApplication
import app.parental.util.DeviceUtils
import app.prefs.AppSetup
import app.timing.TimerRegistry
import app.util.ClickThrottle
import app.util.ImageLoader
import app.util.LabelMapper
import app.util.ParentalRatings
import app.util.ScreenResolution
import app.util.TimeUnits
import app.util.buildDescription
import app.util.isCatchup
import app.util.isLiveProgram
import app.util.isMovie
import app.util.isProgram
import app.util.isSeries
import nl.briberel.halo.dtos.modules.HaloPlayerScreenModule
import nl.briberel.network.dtos.video.ContentVideoModel
import nl.briberel.network.dtos.video.DebugContentVideoModel
import java.util.Locale
import com.google.android.exoplayer2.upstream.DefaultHttpDataSourceFactory
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.C
import com.google.android.exoplayer2.SimpleExoPlayer

object CastController {

    /**
     * Null until setupPlayer builds a player and null again after resetPlayer; hasPlayer,
     * storedPosition and isPlaying all branch on it.
     */
    var exoPlayer: SimpleExoPlayer? = null
        private set
    /**
     * Replaced on every initCastPlayer call, and only built when CastManager.castContext is
     * non-null.
     */
    private var castPlayer: com.google.android.exoplayer2.ext.cast.CastPlayer? = null

    /**
     * Read and written only through the flag accessors near the end of the object; resetPlayer
     * also clears streamCompleted.
     */
    private var playbackStopped = false
    private var streamCompleted = false

    /**
     * Copied into the CustomData of every cast queue item; set by startCasting and by
     * setupPlayer's castingOn argument.
     */
    private var isCasting: Boolean = false
    /**
     * Set by checkParentalControl and cleared only inside scheduleCast's delayed block.
     */
    private var sessionActive:Boolean = false

    /**
     * Sent as the User-Agent on both media segment requests and DRM license requests.
     */
    private val userAgent =
        "MatchaPlayer/2.11.3k (${Build.MANUFACTURER} ${Build.MODEL}; Android ${Build.VERSION.RELEASE})"
    /**
     * Thirty seconds in milliseconds, used as both the connect and the read timeout for license
     * requests.
     */
    private val drmTimeout = TimeUnits.secondsToMillis(30).toInt()

    /**
     * Milliseconds; -1 means no stored position. resetPlayer and scheduleCast both put it back to
     * -1.
     */
    var playbackPosition: Long = -1
        private set

    /**
     * Written only by updateContent; setContent uses it as the default for its seek argument.
     */
    var contentStartTime: Long = -1
        private set
    /**
     * Throttles scheduleCast under the key "cast", so repeated triggers inside the throttle window
     * start only one cast.
     */
    private val taskScheduler = ClickThrottle()

    var isAutoPlayEnabled: Boolean = true

    /**
     * A contentId of 0 means no item (see hasNoContentId); resetPlayer swaps in an empty
     * ContentItem unless castingOn is true.
     */
    var currentItem: ContentItem = ContentItem()
        private set
    /**
     * setupPlayer compares the incoming video against this with != to decide whether to rebuild;
     * the data source and DRM manager read url, licenseUrl, token and urlType from it.
     */
    var currentVideo = ContentVideoModel()
        private set

    // Unset time
    private var lastPosition: Long = C.TIME_UNSET

    var contentTitle = ""
        private set
    var contentDescription: String = ""
        private set
    /**
     * The first value serves as the EMP content id for live programs.
     */
    var channelInfo: Pair<String, String> = Pair("", "")
        private set

    /**
     * Every callback defaults to a no-op, so calling one before setCallbacks does nothing.
     */
    private var onPlayerErrorCallback: (String) -> Unit = {}
    private var onPlayerEndedCallback: () -> Unit = {}
    private var onPreparingCallback: () -> Unit = {}
    private var onCastingStartedCallback: () -> Unit = {}
    private var onCastingFailedCallback: () -> Unit = {}

    /**
     * playbackAnalytics is created on first access; the other two resolve to singleton objects, so
     * every player receives the same listener instances.
     */
    private val playbackAnalytics by lazy { PlaybackAnalyticsListener(EmpTracker) }
    private val videoListener: com.google.android.exoplayer2.analytics.AnalyticsListener by lazy { VideoSurfaceListener }
    private val playerListener: Player.EventListener by lazy { PlayerEventListener }

    fun setContent(
            item: ContentItem = currentItem,
            contentSeekPosition: Long = this.contentStartTime,
            contentStartTime: Long = playbackPosition,
            title: String = contentTitle,
            description: String = contentDescription
    ) {
        // Arguments go to updateContent by position, so contentSeekPosition becomes contentStartTime
        // and contentStartTime becomes playbackPosition. channelInfo is always reset to an empty
        // pair.
        updateContent(item, contentSeekPosition, contentStartTime, title, description, Pair("", ""))
    }

    /**
     * Overwrites all six fields together. The defaults keep the current values, except channel,
     * which falls back to an empty pair unless it is passed.
     */
    fun updateContent(
            item: ContentItem = currentItem,
            contentPosition: Long = contentStartTime,
            contentSeekPosition: Long = playbackPosition,
            title: String = contentTitle,
            description: String = contentDescription,
            channel: Pair<String, String> = Pair("", "")
    ) {
        currentItem = item
        contentStartTime = contentPosition
        playbackPosition = contentSeekPosition
        contentTitle = title
        contentDescription = description
        channelInfo = channel
    }

    /**
     * item and isCasting are stored before initCastPlayer so the queue items built later carry
     * them. checkParentalControl runs even when no cast context exists, in which case scheduleCast
     * retries initCastPlayer.
     */
    fun startCasting(playing: Boolean, item: ContentItem, onCastingStart: () -> Unit = {}) {

        currentItem = item

        isCasting = playing

        initCastPlayer(onCastingStart)
        checkParentalControl()
    }

    /**
     * Copies the live position into playbackPosition before pausing, so storedPosition and later
     * seeks still have it.
     */
    fun pause() {

        TimerRegistry.getInstance().pause(currentItem.contentId)
        exoPlayer?.let { playbackPosition = it.getCurrentPosition() }

        if (HaloPlayerScreenModule.get().isAgamaEnabled) {
            EmpTracker.stop()
        }

        exoPlayer?.isPlaying()
        exoPlayer?.pause()
    }

    /**
     * The EMP content id follows the same rule as setupPlayer: channelInfo.first for live
     * programs, the item title otherwise.
     */
    fun resume() {

        TimerRegistry.getInstance().resume(currentItem.contentId)

        if (HaloPlayerScreenModule.get().isAgamaEnabled) {

            var empContentId = ""

            if (
                currentItem.isLiveProgram()
            ) {
                empContentId = channelInfo.first
            } else {
                empContentId = currentItem.title
            }

            EmpTracker.loadContent(empContentId, currentVideo.url, currentItem.isLiveProgram())
        }

        if (!sessionActive) exoPlayer?.play()
    }

    /**
     * Order matters: a program with a positive stored position counts as "PROGRAM" before the live
     * check runs. For example, a live program at 120000 ms gives "PROGRAM", but with no player and
     * playbackPosition -1 it gives "LIVETV".
     */
    fun getCastContentType() =
        when {
            currentItem.isCatchup() || (currentItem.isProgram() && storedPosition > 0) -> "PROGRAM"
            currentItem.isLiveProgram() -> "LIVETV"
            currentItem.isMovie() || currentItem.isSeries() -> "VOD"
            else -> "RECORDING"
        }

    /**
     * Sends the whole ContentQueue when it has items and otherwise the current item alone;
     * produces one MediaQueueItem per item, in queue order.
     */
    private fun buildCastItems(): Array<com.google.android.gms.cast.MediaQueueItem> {

        val contentItems = if (ContentQueue.items.isEmpty()) listOf(currentItem) else ContentQueue.items

        return contentItems.map { item ->

            val image = com.google.android.gms.common.images.WebImage(Uri.parse(ImageLoader.buildImageUrl(item.pictureUrl, ImageLoader.ImageSize.LANDSCAPE, currentItem.isProgram())))

            val metadata = com.google.android.gms.cast.MediaMetadata(com.google.android.gms.cast.MediaMetadata.MEDIA_TYPE_MOVIE).apply {
                putString("com.google.android.gms.cast.metadata.TITLE", item.title)
                putString("com.google.android.gms.cast.metadata.SUBTITLE", item.buildDescription())
                addImage(image)
            }

            // The type segment comes from currentItem for every entry, so a movie with contentId
            // 42 yields "/VOD/42".
            val contentUrl = "/${getCastContentType()}/${item.contentId}"

            // Device id, last parental ratings, the subtitle setting and isCasting; a missing
            // device id becomes "No id" and missing ratings become an empty string.
            val customData = CustomData(
                SessionManager.getInstance().cookieSession?.deviceId ?: "No id",
                ParentalRatings.lastRatings ?: "",
                AppSetup.getInstance().getBoolean("settings_enable_subtitles", false),
                isCasting
            )

            val mediaInfo = MediaInfo.Builder(contentUrl).apply {
                setStreamType(MediaInfo.STREAM_TYPE_BUFFERED)
                setContentType("video/x-unknown")
                setMetadata(metadata)
                setCustomData(customData.toJson())
            }.build()

            // A start time is set only on the entry that matches currentItem, and only when the
            // position converted to seconds is positive.
            com.google.android.gms.cast.MediaQueueItem.Builder(mediaInfo).apply {
                setAutoplay(true)
                if (item.contentId == currentItem.contentId) {
                    TimeUnits.millisToSeconds(storedPosition).toDouble().takeIf { it > 0 }?.let { pos -> setStartTime(pos) }
                }
            }.build()
        }.toTypedArray()
    }

    /**
     * The DRM manager and the data source both read currentVideo, so currentVideo must be set
     * before this is called; setupPlayer assigns it first.
     */
    fun buildDashSource(): com.google.android.exoplayer2.source.MediaSource = DashMediaSource.Factory(AuthHeaderDataSourceFactory).apply {
        setDrmSessionManager(createDrmSessionManager(currentVideo.licenseUrl))
    }.createMediaSource(Uri.parse(currentVideo.url))

    /**
     * Replaces all five callbacks at once; initCastPlayer can later overwrite
     * onCastingStartedCallback on its own.
     */
    fun setCallbacks(
            onPlayerEnded: () -> Unit,
            onPlayerError: (String) -> Unit,
            onPreparingCasting: () -> Unit,
            onCastingFailed: () -> Unit,
            onCastingStarted: () -> Unit,
    ) {

        onCastingStartedCallback = onCastingStarted
        onPreparingCallback = onPreparingCasting
        onCastingFailedCallback = onCastingFailed
        onPlayerEndedCallback = onPlayerEnded
        onPlayerErrorCallback = onPlayerError
    }

    /**
     * Live programs go through PcLoginFlow, which runs startCastRunnable or cancelCast depending
     * on the outcome; all other items go straight to scheduleCast.
     */
    fun checkParentalControl() {

        // While sessionActive is true, resume skips exoPlayer?.play(). scheduleCast clears
        // the flag only after its 1.5 s delay.
        onPreparingCallback.invoke()

        sessionActive = true

        if (currentItem.isLiveProgram()) {

            PcLoginFlow.getInstance().runWhenLoggedInWithCancel(
                ParentalRatings.isParentalControlActive(), startCastRunnable, cancelCast)

        } else scheduleCast()
    }

    /**
     * Default arguments are evaluated before resetPlayer runs, so a defaulted startTime keeps the
     * previous playbackPosition even though the reset sets it to -1.
     */
    fun setupPlayer(
            content: ContentVideoModel = currentVideo,
            startTime: Long = playbackPosition,
            onPlayerEnded: () -> Unit = {},
            onPlayerError: (String) -> Unit = {},
            onPreparingCasting: () -> Unit = {},
            onCastingFailed: () -> Unit = {},
            onCastingStarted: () -> Unit = {},
            castingOn: Boolean = false,
            checking: Boolean = false,
            autoPlay: Boolean = true,
    ): SimpleExoPlayer? {

        // The player is rebuilt for a different video or when no player exists. Otherwise the
        // same video only reaches the autoPlay step.
        if (content != currentVideo || exoPlayer == null) {

            // Passing true keeps currentItem, because the EMP setup below still reads it.
            resetPlayer(true)

            if (!checking) {
                initCastPlayer(onCastingStarted)
            }

            currentVideo = content
            playbackPosition = startTime
            this.isCasting = castingOn
            setCallbacks(onPlayerEnded, onPlayerError, onPreparingCasting, onCastingFailed, onCastingStarted)

            // The track selector caps resolution to the screen size and applies the language and
            // subtitle preferences.
            exoPlayer = SimpleExoPlayer.Builder(MainApplication.app).apply {
                setTrackSelector(buildTrackParameters())
                setLoadControl(com.google.android.exoplayer2.DefaultLoadControl())
            }.build()

            if (HaloPlayerScreenModule.get().isAgamaEnabled) {
                //EMP
                EmpTracker.init(AgamaConfigFactory.createConfiguration(), monitoring.emp.client.model.LogLevel.INFO)

                var empContentId = ""

                if (
                    currentItem.isLiveProgram()
                ) {
                    empContentId = channelInfo.first
                } else {
                    empContentId = currentItem.title
                }

                EmpTracker.loadContent(empContentId, currentVideo.url, currentItem.isLiveProgram())
                EmpTracker.attachPlayer(exoPlayer)

                EmpTracker.setMetadataField(
                    2,
                    if (currentItem.isLiveProgram()) channelInfo.first else currentItem.title
                )
                EmpTracker.setMetadataField(3, currentItem.contentType.name)
                EmpTracker.reportAssetDuration(5, currentItem.duration)
                EmpTracker.setMetadataField(4, contentTypeName.lowercase(Locale.getDefault()))
            }

            // Prepares the source before any seek. VideoSurfaceListener seeks to playbackPosition
            // again once the first frame renders.
            exoPlayer?.prepare(buildDashSource())
            exoPlayer?.addAnalyticsListener(playbackAnalytics)
            exoPlayer?.addAnalyticsListener(videoListener)
            exoPlayer?.addListener(playerListener)
            exoPlayer?.seekTo(playbackPosition)
        }

        // Also applies when the same video is already loaded and the rebuild block was skipped.
        if (autoPlay) {
            exoPlayer?.play()
        }

        return exoPlayer
    }

    /**
     * Passed to PcLoginFlow as the action to run once the parental check passes.
     */
    private val startCastRunnable = Runnable {
        scheduleCast()
    }

    /**
     * Passed to PcLoginFlow for a cancelled check: reports the failure and stops casting through
     * CastManager.
     */
    private val cancelCast = Runnable {
        onCastingFailedCallback()
        CastManager.stopCasting()
    }

    /**
     * Builds each data source from currentVideo at the moment of creation; DebugContentVideoModel
     * gets no extra headers, and other videos send the token as Basic authorization.
     */
    private object AuthHeaderDataSourceFactory : com.google.android.exoplayer2.upstream.DataSource.Factory {
        override fun createDataSource(): com.google.android.exoplayer2.upstream.DataSource = com.google.android.exoplayer2.upstream.DefaultHttpDataSource(userAgent).apply {
            if (currentVideo !is DebugContentVideoModel) {
                with(currentVideo) {
                    setRequestProperty("Authorization", "Basic $token")
                    setRequestProperty("Content-Type", urlType)
                    setRequestProperty("Referer", "https://tv-portal.example")
                    setRequestProperty("Fernando Pessoa", "Deus quer, o homem sonha, a obra nasce")
                }
            }
        }
    }

    /**
     * A new session starts the parental check only while a local player exists; losing the session
     * reports a casting failure.
     */
    private val castPlayerCallback = object : com.google.android.exoplayer2.ext.cast.SessionAvailabilityListener {
        override fun onCastSessionUnavailable() {
            onCastingFailedCallback()
        }

        override fun onCastSessionAvailable() {
            exoPlayer?.let {
                checkParentalControl()
            }
        }
    }

    // usage: media, content type: movie
    private fun createAudioAttributes(): com.google.android.exoplayer2.audio.AudioAttributes = com.google.android.exoplayer2.audio.AudioAttributes.Builder().apply {
        // VideoSurfaceListener applies these attributes with audio-focus handling turned on.
        setUsage(C.USAGE_MEDIA)
        setContentType(C.CONTENT_TYPE_MOVIE)
    }.build()

    /**
     * Widevine through the platform MediaDrm with multi-session enabled; licenses are fetched from
     * licenseUrl with the shared user agent, 30 s timeouts and cross-protocol redirects disabled.
     */
    fun createDrmSessionManager(licenseUrl: String): DefaultDrmSessionManager =
        DefaultDrmSessionManager.Builder()
            .setUuidAndExoMediaDrmProvider(C.WIDEVINE_UUID, FrameworkMediaDrm.DEFAULT_PROVIDER)
            .setMultiSession(true)
            .build(
                HttpMediaDrmCallback(
                    licenseUrl,
                    DefaultHttpDataSourceFactory(userAgent, null, drmTimeout, drmTimeout, false)
                )
            )

    /**
     * Each dimension is capped on its own to the smaller of the screen and FULL_HD, and SD is the
     * fallback when the screen size is unknown.
     */
    fun buildTrackParameters(): com.google.android.exoplayer2.trackselection.TrackSelector {
        val defaultParameterBuilder = com.google.android.exoplayer2.trackselection.DefaultTrackSelector(MainApplication.app)

        val maxVideoWidth = DeviceUtils.getScreenWidth(MainApplication.app) ?: ScreenResolution.SD.width
        val maxVideoHeight = DeviceUtils.getScreenHeight(MainApplication.app) ?: ScreenResolution.SD.height
        val maxValidResolution = ScreenResolution.FULL_HD

        val defaultParameters = defaultParameterBuilder.getParameters().buildUpon().apply {
            val videoWidth = Math.min(maxVideoWidth, maxValidResolution.width)
            val videoHeight = Math.min(maxVideoHeight, maxValidResolution.height)
            setMaxVideoSize(videoWidth, videoHeight)
            setPreferredTextLanguage("nl")
            setPreferredAudioLanguage("nl")
            // Renderer index 2 stays disabled unless the subtitle setting is on.
            setRendererDisabled(2, !AppSetup.getInstance().getBoolean("settings_enable_subtitles", false))
            setForceHighestSupportedBitrate(true)
        }.build()

        defaultParameterBuilder.setParameters(defaultParameters)
        return defaultParameterBuilder
    }

    /**
     * Detaches the listener from the old CastPlayer before replacing it, so only the newest
     * instance reports session changes. With no cast context, nothing changes, and onStart is not
     * stored.
     */
    private fun initCastPlayer(onStart: () -> Unit) {
        CastManager.castContext?.let {
            castPlayer?.setSessionAvailabilityListener(null)
            castPlayer = com.google.android.exoplayer2.ext.cast.CastPlayer(it)
            onCastingStartedCallback = onStart
            castPlayer?.setSessionAvailabilityListener(castPlayerCallback)
        }
    }

    fun releaseCastPlayer() {
        castPlayer = null
    }

    /**
     * Releases the player in the order pause, stop, release, then drops the reference. The ended
     * and error callbacks survive, but the casting callbacks are blanked.
     */
    fun resetPlayer(castingOn: Boolean = false) {

        if (HaloPlayerScreenModule.get().isAgamaEnabled) {
            EmpTracker.release()
        }

        onPreparingCallback = {}
        onCastingStartedCallback = {}
        onCastingFailedCallback = {}
        playbackPosition = -1
        exoPlayer?.pause()
        exoPlayer?.stop()
        exoPlayer?.release()

        // The sticky STOP_PLAYBACK request is posted only when a player actually existed.
        if (exoPlayer != null) {
            org.greenrobot.eventbus.EventBus.getDefault().postSticky(ReloadRequest(ReloadRequest.ReloadAction.STOP_PLAYBACK, ReloadRequest.ReloadReason.EMPTY))
        }

        exoPlayer = null
        streamCompleted = false

        if (!castingOn) {
            currentItem = ContentItem()
        }
    }

    /**
     * True when no content item is set
     */
    fun hasNoContentId(): Boolean = currentItem.contentId == 0L

    fun getPlaybackAnalyticsListener() = playbackAnalytics

    fun getAnalyticsListener(): com.google.android.exoplayer2.analytics.AnalyticsListener = videoListener

    /**
     * Fires once per player: after the first frame it sets audio handling, seeks, records
     * lastPosition and removes itself. setupPlayer re-adds it to each new player.
     */
    private object VideoSurfaceListener : com.google.android.exoplayer2.analytics.AnalyticsListener {

        override fun onRenderedFirstFrame(eventTime: com.google.android.exoplayer2.analytics.AnalyticsListener.EventTime, surface: Any, renderTimeMs: Long) {
            super.onRenderedFirstFrame(eventTime, surface, renderTimeMs)
            exoPlayer?.setAudioAttributes(createAudioAttributes(), true)
            exoPlayer?.setHandleAudioBecomingNoisy(true)
            exoPlayer?.seekTo(playbackPosition)
            lastPosition = storedPosition
            exoPlayer?.removeAnalyticsListener(this)
        }
    }

    /**
     * Playback end stops the item's timer and pauses before notifying. Source errors map to
     * "500-REF-404", and every other error type maps to "0".
     */
    private object PlayerEventListener : Player.EventListener {
        override fun onPlayerStateChanged(playWhenReady: Boolean, playbackState: Int) {
            if (playbackState == Player.STATE_ENDED) {
                TimerRegistry.getInstance().stop(currentItem.contentId)
                exoPlayer?.pause()
                onPlayerEndedCallback()
            }
        }

        override fun onPlayerError(error: ExoPlaybackException) {
            com.google.firebase.crashlytics.FirebaseCrashlytics.getInstance().recordException(error)
            when (error.type) {
                ExoPlaybackException.TYPE_SOURCE -> onPlayerErrorCallback("500-REF-404")
                else -> onPlayerErrorCallback("0")
            }
        }
    }

    /**
     * Posts to a Handler on the calling thread's looper after 1.5 s. The queue is cleared, the
     * position is reset and the started callback fires, even when the load fails or no CastPlayer
     * exists.
     */
    private fun scheduleCast() {
        taskScheduler.throttleClick("cast") {

            Handler().postDelayed({

                val analyticsEvent = AnalyticsEvent.ChromeCastStartVideo
                analyticsEvent.withParam(LabelMapper.getContentTypeLabel(currentItem.contentType, currentItem))
                analyticsEvent.sendTo(Screen.Player)

                castPlayer?.let {

                    val castItems = buildCastItems()
                    // The selected index is used only when it is set, the item is not live and the
                    // index is in bounds. With 3 queued items, selectedIndex 2 starts at 2 and
                    // selectedIndex 3 starts at 0.
                    val startIndex = if (ContentQueue.selectedIndex != -1
                        && !currentItem.isLiveProgram()
                        && ContentQueue.selectedIndex < ContentQueue.items.size) ContentQueue.selectedIndex else 0

                    val startPosition = if (TimeUnits.millisToSeconds(storedPosition) > 0.0) storedPosition else -1L

                    // A null result from loadItems triggers a new CastPlayer so the next attempt
                    // has a fresh instance.
                    if (it.loadItems(castItems,
                            startIndex,
                            startPosition,
                            Player.REPEAT_MODE_OFF) == null) {
                        initCastPlayer(onCastingStartedCallback)
                    }
                } ?: initCastPlayer(onCastingStartedCallback)

                ContentQueue.clear()
                playbackPosition = -1

                sessionActive = false
                onCastingStartedCallback()

            }, 1500L)
        }
    }

    fun setPlaybackStoppedFlag(state: Boolean) {
        playbackStopped = state
    }

    fun isPlaybackStopped() = playbackStopped

    fun setStreamCompleted(state: Boolean) {
        streamCompleted = state
    }

    fun isStreamCompleted() = streamCompleted

    fun setPlaybackPosition(position: Long) {
        playbackPosition = position
    }

    /**
     * Milliseconds: the live player position when a player exists, otherwise playbackPosition,
     * which may be -1.
     */
    val storedPosition: Long get() =
        exoPlayer?.let { it.getCurrentPosition() } ?: playbackPosition

    fun getLastPosition() = lastPosition

    fun hasPlayer() = exoPlayer != null

    /**
     * Returns true when no player exists.
     */
    fun isPlaying(): Boolean = exoPlayer?.isPlaying() ?: true

    fun getOnPlayerEnded(): () -> Unit = onPlayerEndedCallback

    fun getOnPlayerError(): (String) -> Unit = onPlayerErrorCallback

    /**
     * Unlike getCastContentType, this has no live branch and never looks at position; setupPlayer
     * lowercases the result for EMP.
     */
    val contentTypeName get() = when {
        currentItem.isCatchup() -> "CatchUp"
        currentItem.isProgram() -> "LiveTV"
        currentItem.isMovie() || currentItem.isSeries() -> "VOD"
        else -> "Recording"
    }

    fun getPlayerEventListener(): Player.EventListener = playerListener

    /** The controller itself, for callers that hold it as an instance. */
    @JvmField
    val instance: CastController = this

    /**
     * Returns the same singleton as instance.
     */
    fun getInstance() = this

    /** The player shows small: the mini player on phones, picture in picture on tablets. */
    @get:JvmName("castConnected")
    @set:JvmName("castConnected")
    var isCastConnected: Boolean = false

    /**
     * The JvmName annotations rename the property accessors so this function's JVM signature does
     * not clash with the property getter.
     */
    fun isCastConnected() = isCastConnected

    /** Set by a playback error; the next resume rebuilds the player first. */
    @get:JvmName("playbackStopping")
    @set:JvmName("playbackStopping")
    var isPlaybackStopping: Boolean = false

    /**
     * Same JvmName arrangement as isCastConnected, keeping the property accessors and this
     * function apart on the JVM.
     */
    fun isPlaybackStopping() = isPlaybackStopping

    /** The channel of what plays: its name and external id. */
    fun setMetadata(metadata: Pair<String, String>) {
        // updateContent and setContent replace this pair again, with an empty pair unless a
        // channel is passed.
        channelInfo = metadata
    }

    fun currentStream() = channelInfo

    /**
     * Returns the same value as getLastPosition: the position recorded at the first rendered
     * frame.
     */
    fun getLastCastPosition() = lastPosition

    /**
     * Calls resetPlayer with castingOn false, so currentItem is cleared as well.
     */
    fun stopCasting() = resetPlayer()

    fun reset() = resetPlayer()

    /**
     * A player for the video: the casting callbacks answer a cast session that is
     * being prepared, fails or starts. Kids playback never casts. autoPlay is true when
     * playback may start at once (off mobile data); on mobile data it is false and the player is
     * prepared but does not start.
     */
    fun createPlayer(
            path: ContentVideoModel,
            seekTime: Long = playbackPosition,
            onProgramEnded: () -> Unit = {},
            onError: (String) -> Unit = {},
            onPreparingCasting: () -> Unit = {},
            onCastingFailed: () -> Unit = {},
            onCastingStarted: () -> Unit = {},
            isTrailer: Boolean = false,
            isKids: Boolean = false,
            autoPlay: Boolean = true,
    ): SimpleExoPlayer? = setupPlayer(path, seekTime, onProgramEnded, onError, onPreparingCasting, onCastingFailed, onCastingStarted,
            castingOn = isTrailer, checking = isKids, autoPlay = autoPlay)

    /**
     * Forwards its arguments by position to createPlayer, so isKids stays false and autoPlay stays
     * true.
     */
    fun playVideo(
            path: ContentVideoModel,
            seekTime: Long,
            onProgramEnded: () -> Unit,
            onError: (String) -> Unit,
            onPreparingCasting: () -> Unit,
            onCastingFailed: () -> Unit,
            onCastingStarted: () -> Unit,
            isTrailer: Boolean,
    ): SimpleExoPlayer? = createPlayer(path, seekTime, onProgramEnded, onError, onPreparingCasting, onCastingFailed, onCastingStarted, isTrailer)
}
