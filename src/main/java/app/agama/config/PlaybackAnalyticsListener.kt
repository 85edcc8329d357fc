package app.agama.config

import com.google.android.exoplayer2.ExoPlaybackException

import g.g.a.b.g1.r_2
import g.g.a.b.x0.c

import java.io.IOException

import monitoring.emp.client.model.MetricType
import monitoring.emp.client.model.StreamParameter

class PlaybackAnalyticsListener(private val reporter: EmpTracker) : c {
    override fun F(eventTime: c.a) {
        reporter.onPlayerStateChanged("STATE_SEEK", "", "")
    }

    override fun u(eventTime: c.a, playWhenReady: Boolean, playbackState: Int) {
        // States 1 to 4 map to report states; any other value reports nothing.
        if (playbackState == 1) {
            reporter.onPlayerStateChanged("STATE_IDLE", "", "")
        } else if (playbackState == 2) {
            reporter.onPlayerStateChanged("STATE_BUFFERING", "", "")
        } else if (playbackState == 3) {
            // State 3 splits on playWhenReady; not playing is reported as a user pause.
            if (playWhenReady) {
                reporter.onPlayerStateChanged("STATE_PLAYING", "", "")
            } else {
                reporter.onPlayerStateChanged("STATE_PAUSED", "session/userAction", "")
            }
        } else if (playbackState == 4) {
            reporter.onPlayerStateChanged("STATE_ENDED", "session/endOfStreamReached", "")
        }
    }

    override fun D(eventTime: c.a, playbackState: Int) {
        // Both state 0 and state 1 trigger the manifest URI report.
        if (playbackState == 0 || playbackState == 1) {
            reporter.reportManifestUri()
        }
    }

    override fun M(eventTime: c.a, error: ExoPlaybackException) {
        var errorCode = ""
        var errorMessage = ""

        when (error.type) {
            ExoPlaybackException.TYPE_SOURCE -> {
                errorCode = "E201"
                errorMessage = "Source error: ${error.sourceException.message}"

                // Parses a message like "Response code: 404" to "404". Only three-character codes
                // starting with 4 or 5 are counted.
                if (errorMessage.contains("Response code:")) {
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

        // Sent for every error type. Types not matched above send an empty code and message.
        reporter.onPlayerStateChanged(
            "STATE_ERROR",
            errorCode,
            errorMessage
        )
    }

    override fun c(eventTime: c.a, loadEventInfo: r_2.b, mediaLoadData: r_2.c) {
        if (mediaLoadData.a == 1 && mediaLoadData.b == 2) {
            val format = mediaLoadData.c
            // A format.j of -1 skips all three format measurements.
            if (format != null && format.j != -1) {
                // a load duration of zero would divide by zero
                if (loadEventInfo.b > 0) {
                    // Integer division truncates; for example, c = 1000000 and b = 500 give 16000.
                    val bitrate = loadEventInfo.c * 8 / loadEventInfo.b
                    reporter.recordMeasurement(MetricType.SEGMENT_READ_BITRATE, bitrate)
                }
                reporter.reportMetadata(StreamParameter.DS_INITIAL_PROFILE, "${format.j}")
                // For example, 2500000 is reported as 2500.
                reporter.recordMeasurement(MetricType.SEGMENT_PROFILE_BITRATE, (format.j / 1000).toLong())
            }
        }

        // Reported for every load, whether or not the format branch above ran.
        reporter.reportHttpResponse(loadEventInfo.a[null]!![0])
        reporter.recordMeasurement(MetricType.BYTES_RECEIVED, loadEventInfo.c)
        reporter.reportPlaybackPosition()
    }

    override fun B(eventTime: c.a, droppedFrames: Int, elapsedMs: Long) {
        reporter.recordMeasurement(MetricType.NR_OF_FRAMES_DROPPED, droppedFrames.toLong())
    }

    override fun d(eventTime: c.a, loadEventInfo: r_2.b, mediaLoadData: r_2.c) {
        // The HTTP response and bytes are reported only when a has entries.
        if (loadEventInfo.a.isNotEmpty()) {
            reporter.reportHttpResponse(loadEventInfo.a[null]!![0])
            reporter.recordMeasurement(MetricType.BYTES_RECEIVED, loadEventInfo.c)
        }
    }

    override fun p(
        eventTime: c.a, loadEventInfo: r_2.b, mediaLoadData: r_2.c, error: IOException, wasCanceled: Boolean
    ) {
        if (loadEventInfo.a.isNotEmpty()) {
            reporter.reportHttpResponse(loadEventInfo.a[null]!![0])
            reporter.recordMeasurement(MetricType.BYTES_RECEIVED, loadEventInfo.c)
        }
    }
}
