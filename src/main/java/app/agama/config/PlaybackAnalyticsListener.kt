/*
 * Translates ExoPlayer analytics callbacks into reports on an EmpTracker. Player states, seeks and
 * errors become state names with an optional reason code and message, and timeline changes trigger
 * a manifest URI report. Completed, cancelled or failed loads feed HTTP responses, byte counts and
 * bitrates. The listener keeps no state of its own, so reports follow the order in which the
 * player delivers events.
 */
package app.agama.config

import com.google.android.exoplayer2.C
import com.google.android.exoplayer2.ExoPlaybackException
import com.google.android.exoplayer2.Format
import com.google.android.exoplayer2.Player

import com.google.android.exoplayer2.source.LoadEventInfo; import com.google.android.exoplayer2.source.MediaLoadData
import com.google.android.exoplayer2.analytics.AnalyticsListener

import java.io.IOException

import monitoring.emp.client.model.MetricType
import monitoring.emp.client.model.StreamParameter

class PlaybackAnalyticsListener(private val reporter: EmpTracker) : AnalyticsListener {
    override fun onSeekProcessed(eventTime: AnalyticsListener.EventTime) {
        reporter.onPlayerStateChanged("STATE_SEEK", "", "")
    }

    /**
     * Maps the playback state to a state name. STATE_READY splits on playWhenReady, so a ready
     * player that is not set to play is reported as paused with a user-action reason. Any other
     * playbackState value reports nothing.
     */
    override fun onPlayerStateChanged(eventTime: AnalyticsListener.EventTime, playWhenReady: Boolean, playbackState: Int) {
        if (playbackState == Player.STATE_IDLE) {
            reporter.onPlayerStateChanged("STATE_IDLE", "", "")
        } else if (playbackState == Player.STATE_BUFFERING) {
            reporter.onPlayerStateChanged("STATE_BUFFERING", "", "")
        } else if (playbackState == Player.STATE_READY) {
            if (playWhenReady) {
                reporter.onPlayerStateChanged("STATE_PLAYING", "", "")
            } else {
                reporter.onPlayerStateChanged("STATE_PAUSED", "session/userAction", "")
            }
        } else if (playbackState == Player.STATE_ENDED) {
            reporter.onPlayerStateChanged("STATE_ENDED", "session/endOfStreamReached", "")
        }
    }

    override fun onTimelineChanged(eventTime: AnalyticsListener.EventTime, reason: Int) {
        // Both reason 0 and reason 1 trigger the manifest URI report.
        if (reason == Player.TIMELINE_CHANGE_REASON_PLAYLIST_CHANGED || reason == Player.TIMELINE_CHANGE_REASON_SOURCE_UPDATE) {
            reporter.reportManifestUri()
        }
    }

    override fun onPlayerError(eventTime: AnalyticsListener.EventTime, error: ExoPlaybackException) {
        // Both start empty, so an error type not matched below still reports STATE_ERROR, with an
        // empty code and message.
        var errorCode = ""
        var errorMessage = ""

        when (error.type) {
            ExoPlaybackException.TYPE_SOURCE -> {
                errorCode = "E201"
                errorMessage = "Source error: ${error.sourceException.message}"

                if (errorMessage.contains("Response code:")) {
                    // The status is read from the raw exception message, not from the prefixed
                    // errorMessage. For example, "Response code: 404" trims to 404, which is three
                    // characters starting with 4, so one 4XX count is recorded. "Response code:
                    // 404 Not Found" is longer than three characters and records nothing, as does
                    // any status outside the 4 and 5 ranges.
                    val statusCode = error.sourceException.message?.replace("Response code:", "")?.trim { it <= ' ' }
                    if (statusCode != null && statusCode.length == 3 && statusCode.startsWith("4")) {
                        reporter.recordMeasurement(MetricType.HTTP_REQUEST_STATUS_CODE_4XX, 1)
                    } else if (statusCode != null && statusCode.length == 3 && statusCode.startsWith("5")) {
                        reporter.recordMeasurement(MetricType.HTTP_REQUEST_STATUS_CODE_5XX, 1)
                    }
                }
            }
            ExoPlaybackException.TYPE_RENDERER -> {
                errorCode = "E101"
                errorMessage = "Render error: ${error.rendererException.message}"
            }
            ExoPlaybackException.TYPE_UNEXPECTED -> {
                errorCode = "E301"
                errorMessage = "Unexpected error: ${error.unexpectedException.message}"
            }
        }

        reporter.onPlayerStateChanged(
            "STATE_ERROR",
            errorCode,
            errorMessage
        )
    }

    override fun onLoadCompleted(eventTime: AnalyticsListener.EventTime, loadEventInfo: LoadEventInfo, mediaLoadData: MediaLoadData) {
        // Only video media loads, not manifests or audio, feed the bitrate measurements.
        if (mediaLoadData.dataType == C.DATA_TYPE_MEDIA && mediaLoadData.trackType == C.TRACK_TYPE_VIDEO) {
            val format = mediaLoadData.trackFormat
            // A format.bitrate of -1 skips all three format measurements.
            if (format != null && format.bitrate != Format.NO_VALUE) {
                // a load duration of zero would divide by zero
                if (loadEventInfo.loadDurationMs > 0) {
                    // Integer division truncates; for example, bytesLoaded = 1000000 and loadDurationMs = 500 give 16000.
                    val bitrate = loadEventInfo.bytesLoaded * 8 / loadEventInfo.loadDurationMs
                    // Bytes times 8 over milliseconds gives bits per millisecond, which equals
                    // kilobits per second.
                    reporter.recordMeasurement(MetricType.SEGMENT_READ_BITRATE, bitrate)
                }
                reporter.reportMetadata(StreamParameter.DS_INITIAL_PROFILE, "${format.bitrate}")
                // Format.bitrate is in bits per second, so dividing by 1000 gives truncated
                // kilobits per second. For example, 2500000 becomes 2500, while the metadata above
                // keeps the full value as text.
                reporter.recordMeasurement(MetricType.SEGMENT_PROFILE_BITRATE, (format.bitrate / 1000).toLong())
            }
        }

        // Reported for every load (the HTTP response only when a status header is present), whether or not the format branch above ran.
        loadEventInfo.responseHeaders[null as String?]?.let { reporter.reportHttpResponse(it[0]) }
        reporter.recordMeasurement(MetricType.BYTES_RECEIVED, loadEventInfo.bytesLoaded)
        // In this listener, the playback position is reported only from completed loads.
        reporter.reportPlaybackPosition()
    }

    override fun onDroppedVideoFrames(eventTime: AnalyticsListener.EventTime, droppedFrames: Int, elapsedMs: Long) {
        reporter.recordMeasurement(MetricType.NR_OF_FRAMES_DROPPED, droppedFrames.toLong())
    }

    /**
     * Unlike a completed load, a cancelled one reports neither bitrates nor the playback position.
     */
    override fun onLoadCanceled(eventTime: AnalyticsListener.EventTime, loadEventInfo: LoadEventInfo, mediaLoadData: MediaLoadData) {
        // The HTTP response and bytes are reported only when responseHeaders has entries.
        if (loadEventInfo.responseHeaders.isNotEmpty()) {
            // Passes the first value stored under the null key, which in
            // java.net.HttpURLConnection header maps holds the status line.
            reporter.reportHttpResponse(loadEventInfo.responseHeaders[null as String?]!![0])
            reporter.recordMeasurement(MetricType.BYTES_RECEIVED, loadEventInfo.bytesLoaded)
        }
    }

    /**
     * Reports exactly as onLoadCanceled does; the error and wasCanceled arguments do not change
     * what is sent.
     */
    override fun onLoadError(
        eventTime: AnalyticsListener.EventTime, loadEventInfo: LoadEventInfo, mediaLoadData: MediaLoadData, error: IOException, wasCanceled: Boolean
    ) {
        if (loadEventInfo.responseHeaders.isNotEmpty()) {
            reporter.reportHttpResponse(loadEventInfo.responseHeaders[null as String?]!![0])
            reporter.recordMeasurement(MetricType.BYTES_RECEIVED, loadEventInfo.bytesLoaded)
        }
    }
}
