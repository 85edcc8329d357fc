/*
 * Collects playback telemetry from a media player and forwards it to a monitoring client held by a
 * single shared object. `init` creates the client once and sends device metadata. `attachPlayer`
 * supplies the player, and `loadContent` resets per-stream state, loads the stream and starts a
 * looping buffer poller. Player callbacks reach `onPlayerStateChanged`, `recordMeasurement` and
 * `reportMetadata`. `stop` ends one stream, while `release` shuts the client down so `init` can
 * build a new one. All state lives in the object's mutable fields, and every report is a no-op
 * until `init` has produced a client.
 */
package app.agama.config

import android.annotation.SuppressLint
import android.os.Build
import android.os.Handler
import android.provider.Settings

import app.agama.StringIds
import app.main.MainApplication
import app.util.DeviceInfo
import app.util.ProfileAccess

import com.google.android.exoplayer2.source.dash.manifest.DashManifest
import com.google.android.exoplayer2.SimpleExoPlayer

import monitoring.emp.client.model.DeviceMetadataField
import monitoring.emp.client.model.LogLevel
import monitoring.emp.client.model.MetricType
import monitoring.emp.client.model.PlaybackState
import monitoring.emp.client.model.ShutdownReason
import monitoring.emp.client.model.StreamParameter
import monitoring.emp.client.model.StreamType

import tv.agama.emp.client.EMPClient
import tv.agama.emp.client.exception.AgamaException

object EmpTracker {

    init {
        // Runs on first access to the object, so the native library is loaded before any member is
        // used.
        System.loadLibrary("empcomm-combined")
    }

    /**
     * Null until `init` succeeds and again after `release`; every reporting path checks it or uses
     * safe calls, so calls made before `init` send nothing.
     */
    private var client: EMPClient? = null
    private var player: SimpleExoPlayer? = null
    private var isLive: Boolean = false
    /**
     * Set by the first PLAYING state; until then, buffering is treated as initial loading and is
     * not reported as a stall.
     */
    private var hasStartedPlaying: Boolean = false
    private var isSeeking: Boolean = false
    /**
     * Set by the ERROR and ENDED states; afterwards, IDLE and PAUSED are ignored, so a finished
     * stream is not reported as paused again.
     */
    private var isEnded: Boolean = false
    /**
     * One-shot flags for `reportMetadata`: each parameter is sent at most once per stream, until
     * `resetCounters` clears them.
     */
    private var manifestUriSent: Boolean = false
    private var profileCountSent: Boolean = false
    private var initialProfileSent: Boolean = false
    /**
     * Running totals: each report sends the accumulated value, not the increment. Two 2xx
     * responses report 1, then 2.
     */
    private var bytesReceived: Long = 0
    private var framesDropped: Long = 0
    private var status1xxCount: Long = 0
    private var status2xxCount: Long = 0
    private var status3xxCount: Long = 0
    private var status4xxCount: Long = 0
    private var status5xxCount: Long = 0

    fun init(configuration: AgamaConfiguration, verbose: LogLevel) {

        // A repeated call is ignored while a client exists; only `release` clears it.
        if (client != null) {
            return
        }
        try {

            // If construction throws, `client` stays null and `sendDeviceInfo` is skipped, so
            // later reports do nothing until a retry succeeds.
            client = EMPClient(configuration.buildParams(), verbose)

            sendDeviceInfo()
        } catch (e: AgamaException) {
            val message = "init: " + e
        }
    }

    private var handler: Handler? = null
    /**
     * Starts as a placeholder so `cancelProgressUpdates` has a non-null runnable to remove before
     * polling has ever started.
     */
    private var progressRunnable: Runnable? = NoOpRunnable


    fun startProgressUpdates() {
        // Removes the previous poller first; without this, a second `loadContent` would leave two
        // self-reposting loops running.
        cancelProgressUpdates()
        // The no-argument Handler binds to the calling thread's Looper, so this must run on a
        // Looper thread; the poller runs there too.
        handler = Handler()
        val poller = BufferPoller()
        progressRunnable = poller
        handler?.post(poller)
    }

    fun reportManifestUri() {
        val manifest = player?.getCurrentManifest()
        // Only a DASH manifest with program information yields a URI; a missing source is sent as
        // an empty string.
        if (manifest != null && manifest is DashManifest) {
            val programInformation = manifest.programInformation
            if (programInformation != null) {
                reportMetadata(StreamParameter.MANIFEST_URI, programInformation.source ?: "")
            }
        }
    }

    fun reportHttpResponse(response: String) {
        // Each pattern must match the whole status line. For "HTTP/1.1 404 Not Found", the 4xx
        // branch adds 1 to that class's running total; lines that match no class are ignored.
        if ("HTTP/.* 1[0-9][0-9] .*".toRegex().matches(response)) {
            recordMeasurement(MetricType.HTTP_REQUEST_STATUS_CODE_1XX, 1)
        } else if ("HTTP/.* 2[0-9][0-9] .*".toRegex().matches(response)) {
          recordMeasurement(MetricType.HTTP_REQUEST_STATUS_CODE_2XX, 1)
        } else if ("HTTP/.* 3[0-9][0-9] .*".toRegex().matches(response)) {
          recordMeasurement(MetricType.HTTP_REQUEST_STATUS_CODE_3XX, 1)
        } else if ("HTTP/.* 4[0-9][0-9] .*".toRegex().matches(response)) {
          recordMeasurement(MetricType.HTTP_REQUEST_STATUS_CODE_4XX, 1)
        } else if ("HTTP/.* 5[0-9][0-9] .*".toRegex().matches(response)) {
          recordMeasurement(MetricType.HTTP_REQUEST_STATUS_CODE_5XX, 1)
        }
    }

    /**
     * Called by `loadContent` before each stream, so one-shot flags, totals and playback flags
     * start fresh per stream.
     */
    fun resetCounters() {
        manifestUriSent = false
        profileCountSent = false
        initialProfileSent = false
        bytesReceived = 0
        framesDropped = 0
        status1xxCount = 0
        status2xxCount = 0
        status3xxCount = 0
        status4xxCount = 0
        status5xxCount = 0

        hasStartedPlaying = false
        isSeeking = false
        isEnded = false
        isLive = false
    }

    fun stop() {
        // Sends the final position before polling is cancelled. The client is only stopped here,
        // not shut down, so it can load the next stream.
        reportPlaybackPosition()
        cancelProgressUpdates()
        client?.stop()
    }

    fun loadContent(title: String, url: String, live: Boolean) {
        if (client == null) {
            return
        }

        try {
            resetCounters()
            val message = "setViewState " + PlaybackState.INITIAL_BUFFERING

            // `isLive` is set only after `loadStream` returns; if it throws
            // IllegalArgumentException, the stream stays marked VOD and polling is not started.
            client?.loadStream(url, if (live) StreamType.LIVE else StreamType.VOD, title)
            isLive = live;
            startProgressUpdates()
        } catch (e: IllegalArgumentException) {
        }
    }

    @SuppressLint("SimpleDateFormat")
    fun sendDeviceInfo() {

        // Device id: zero-padded prefix followed by the Android id, split with dashes
        val serialNumber = 0;
        // Zero is formatted as sixteen zeros followed by the Android id.
        val ANDROID_ID: String = java.lang.String.format(
            "%016d%s",
            serialNumber,
            Settings.Secure.getString(
                MainApplication.app.getContentResolver(),
                Settings.Secure.ANDROID_ID
            )
        )

        // Each insert shifts later characters, so the offsets refer to the partly dashed string,
        // giving groups of 8-4-4-4-rest. A 16-character id yields "00000000-0000-0000-" plus four
        // id characters, a dash and the remaining twelve. The id needs at least 4 characters for
        // `insert(23)` to be in range.
        val androidUid = StringBuilder(ANDROID_ID)
            .insert(8, "-")
            .insert(13, "-")
            .insert(18, "-")
            .insert(23, "-")
            .toString()
        client?.setDeviceMetadata(DeviceMetadataField.DEVICE_ID, androidUid)

        client?.setDeviceMetadata(
            DeviceMetadataField.DEVICE_TYPE,
            if (DeviceInfo.isTablet()) "tablet" else "mobile"
        )
        client?.setDeviceMetadata(DeviceMetadataField.DEVICE_MANUFACTURER, Build.MANUFACTURER)
        client?.setDeviceMetadata(DeviceMetadataField.DEVICE_MODEL, Build.MODEL)
        client?.setDeviceMetadata(DeviceMetadataField.DEVICE_IP, DeviceInfo.getLocalIpAddress())
        client?.setDeviceMetadata(DeviceMetadataField.DEVICE_OS, "Android")
        client?.setDeviceMetadata(DeviceMetadataField.DEVICE_OS_VERSION, Build.VERSION.RELEASE)
        client?.setDeviceMetadata(DeviceMetadataField.PLAYER, "MatchaPlayer")
        client?.setDeviceMetadata(DeviceMetadataField.PLAYER_VERSION, "2.11.3k")
        client?.setDeviceMetadata(
            DeviceMetadataField.APPLICATION,
            MainApplication.app.getString(StringIds.appName)
        )
        client?.setDeviceMetadata(DeviceMetadataField.APPLICATION_VERSION, "7.2.7")
        client?.setDeviceMetadata(DeviceMetadataField.EMPCLIENT_INTEGRATION_VERSION, "1.0")
        client?.setDeviceMetadata(DeviceMetadataField.EMPCLIENT_INTEGRATION_BUILDDATE, "1606917626599")
        client?.setDeviceMetadata(DeviceMetadataField.USER_ACCOUNT_ID, ProfileAccess.getUserIdentifier())
        setMetadataField(1, ProfileAccess.getUserIdentifier())
    }

    /**
     * Sends a duration only for type code 5 on a non-live stream; all other cases are ignored.
     */
    fun reportAssetDuration(type: Int, duration: Int) {
        if (client != null && type == 5 && !isLive) {
            client?.setStreamParameter(StreamParameter.ASSET_DURATION, duration.toLong())
        }
    }

    /**
     * Maps numeric codes 1 to 4 onto metadata fields; any other code is ignored.
     */
    fun setMetadataField(field: Int, value: String) {
        if (client == null) {
            return
        }

        when (field) {
            1 -> {
                client?.setDeviceMetadata(DeviceMetadataField.USER_ACCOUNT_ID, value)
            }
            2 -> {
                client?.setStreamParameter(StreamParameter.CONTENT_TITLE, value)
            }
            3 -> {
                client?.setStreamParameter(StreamParameter.CONTENT_TYPE, value)
            }
            4 -> {
                client?.setStreamParameter(StreamParameter.SERVICE_NAME, value)
            }
        }
    }

    fun recordMeasurement(measurementType: MetricType, amount: Long) {
        if (client == null) {
            return
        }

        // Byte, status-class and dropped-frame amounts are added to running totals and sent as
        // totals. Bitrates and unlisted types are passed through unchanged.
        when (measurementType) {
            MetricType.BYTES_RECEIVED -> {
                bytesReceived += amount
                client?.reportMetric(MetricType.BYTES_RECEIVED, bytesReceived)
            }
            MetricType.SEGMENT_READ_BITRATE -> {
                client?.reportMetric(MetricType.SEGMENT_READ_BITRATE, amount)
            }
            MetricType.HTTP_REQUEST_STATUS_CODE_1XX -> {
                status1xxCount += amount

                client?.reportMetric(MetricType.HTTP_REQUEST_STATUS_CODE_1XX, status1xxCount)
            }
            MetricType.HTTP_REQUEST_STATUS_CODE_2XX -> {
                status2xxCount += amount

                client?.reportMetric(MetricType.HTTP_REQUEST_STATUS_CODE_2XX, status2xxCount)
            }
            MetricType.HTTP_REQUEST_STATUS_CODE_3XX -> {
                status3xxCount += amount

                client?.reportMetric(MetricType.HTTP_REQUEST_STATUS_CODE_3XX, status3xxCount)
            }
            MetricType.HTTP_REQUEST_STATUS_CODE_4XX -> {
                status4xxCount += amount

                client?.reportMetric(MetricType.HTTP_REQUEST_STATUS_CODE_4XX, status4xxCount)
            }
            MetricType.HTTP_REQUEST_STATUS_CODE_5XX -> {
                status5xxCount += amount

                client?.reportMetric(MetricType.HTTP_REQUEST_STATUS_CODE_5XX, status5xxCount)
            }
            MetricType.NR_OF_FRAMES_DROPPED -> {
                framesDropped += amount
                // The incoming `NR_OF_FRAMES_DROPPED` amount is reported under
                // `NUMBER_OF_FRAMES_DROPPED`.
                client?.reportMetric(MetricType.NUMBER_OF_FRAMES_DROPPED, framesDropped)
            }
            MetricType.SEGMENT_PROFILE_BITRATE -> {

                client?.reportMetric(MetricType.SEGMENT_PROFILE_BITRATE, amount)
            }
            else -> {
                client?.reportMetric(measurementType, amount)
            }
        }
    }

    /**
     * A null argument keeps the current player. Each call adds a new listener, so attaching the
     * same player twice registers two listeners.
     */
    fun attachPlayer(player: SimpleExoPlayer?) {
        if (player != null) {
            this.player = player
            player.addAnalyticsListener(PlaybackAnalyticsListener(this))
        }
    }

    fun reportMetadata(metadataType: StreamParameter, value: String) {
        if (client == null) {
            return
        }
        // Parameters other than these three are ignored.
        if (metadataType == StreamParameter.MANIFEST_URI) {
            if (manifestUriSent) {
                return
            }
            client?.setStreamParameter(StreamParameter.MANIFEST_URI, value)
            manifestUriSent = true
        } else if (metadataType == StreamParameter.NUMBER_OF_CONTENT_PROFILES) {
            if (profileCountSent) {
                return
            }
            // A non-numeric value throws here before the flag is set, so a later valid value can
            // still be sent.
            client?.setStreamParameter(StreamParameter.NUMBER_OF_CONTENT_PROFILES, value.toLong())
            profileCountSent = true
        } else if (metadataType == StreamParameter.DS_INITIAL_PROFILE) {
            if (initialProfileSent) {
                return
            }
            client?.setStreamParameter(StreamParameter.DS_INITIAL_PROFILE, value)
            initialProfileSent = true
        }
    }

    /**
     * Reports the position on every state change, then maps the state string to a view state.
     * Buffering counts as a stall only after playback has started and outside a seek. PLAYING,
     * PAUSED and IDLE end a seek. ENDED is reported as PAUSED with the code and message, and
     * unknown strings are ignored.
     */
    fun onPlayerStateChanged(playerState: String, code: String, msg: String) {
        val message = "setViewState " + playerState
        reportPlaybackPosition()

        when (playerState) {
            "STATE_BUFFERING" -> {
                if (!hasStartedPlaying || isSeeking) {
                    return
                }
                client?.setViewState(PlaybackState.STALLED)
            }
            "STATE_IDLE" -> {
                if (isEnded) {
                    return
                }
                client?.setViewState(PlaybackState.PAUSED)
                isSeeking = false
            }
            "STATE_ERROR" -> {
                client?.setViewState(PlaybackState.FAILED, code, msg)
                isEnded = true
            }
            "STATE_ENDED" -> {
                client?.setViewState(PlaybackState.PAUSED, code, msg)
                isEnded = true
            }
            "STATE_PAUSED" -> {
                if (isEnded) {
                    return
                }
                client?.setViewState(PlaybackState.PAUSED, code, msg)
                isSeeking = false
            }
            "STATE_PLAYING" -> {
                client?.setViewState(PlaybackState.PLAYING)
                hasStartedPlaying = true
                isSeeking = false
            }
            "STATE_SEEK" -> {
                client?.setViewState(PlaybackState.SEEK)
                isSeeking = true
            }
            else -> {
            }
        }
    }

    /**
     * Cancels polling, drops the player, shuts the client down and clears it; counters are reset
     * later by `loadContent`.
     */
    fun release() {
        cancelProgressUpdates()
        detachPlayer()
        client?.shutdown(ShutdownReason.NORMAL_SHUTDOWN)
        client = null
    }

    fun cancelProgressUpdates() {
        // Removes only the current runnable from the current handler.
        handler?.removeCallbacks(progressRunnable)
    }

    fun detachPlayer() {
        // With no player, the poller and position reports send nothing, but the poller keeps
        // rescheduling itself.
        player = null
    }

    private object NoOpRunnable : Runnable {
        override fun run() {}
    }

    // Reports the buffered length every second while playback is tracked
    private class BufferPoller : Runnable {
        /**
         * Reschedules itself every 1000 ms whether or not a player is attached; only
         * `removeCallbacks` ends the loop.
         */
        override fun run() {
            val p = player
            if (p != null) {
                client?.reportMetric(MetricType.BUFFER_LENGTH, p.getTotalBufferedDuration())
            }
            handler?.postDelayed(this, 1000)
        }
    }

    fun reportPlaybackPosition() {
        // Positions are sent only for VOD streams and only while a player is attached.
        if (!isLive) {
            player?.let { client?.reportMetric(MetricType.PLAYBACK_POSITION, it.getContentPosition()) }
        }
    }
}
