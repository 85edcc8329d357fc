/*
 * Groups a channel id and a series id with three settings: episodeScope defaults to the string
 * ALL, and both flags default to true.
 */
package com.telnono.itv.ui.recordings.interactor

import android.support.annotation.Keep

@Keep
data class PlanSeriesRecordingBody(
    val channelId: Long = 0L,
    val seriesId: Long = 0L,
    val isAutoDeletionEnabled: Boolean = true,
    val episodeScope: String = "ALL",
    val isChannelBoundEnabled: Boolean = true
)
