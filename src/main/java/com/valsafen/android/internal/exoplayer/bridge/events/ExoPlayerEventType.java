/*
 * Lists the event types the forwarder can emit. The SerializedName values are the lower-case
 * strings Gson writes for each constant, such as "durationchange" for DURATION_CHANGE.
 */
package com.valsafen.android.internal.exoplayer.bridge.events;

import com.google.gson.annotations.SerializedName;

/**
 * Enumeration for supported player event types.
 */
public enum ExoPlayerEventType {
    @SerializedName(value = "error")        ERROR,
    @SerializedName(value = "play")         PLAY,
    @SerializedName(value = "pause")        PAUSE,
    @SerializedName(value = "ended")        ENDED,
    @SerializedName(value = "seeked")       SEEKED,
    @SerializedName(value = "metricschange")    METRICS_CHANGE,
    @SerializedName(value = "durationchange")    DURATION_CHANGE,
}
