/*
 * Mutable series recording fields, each with a default; auto-deletion defaults to true.
 */
package nl.briberel.network.dtos.recordings

import androidx.annotation.Keep

@Keep
open class SeriesRecordingModel(
    var seriesId: Long = 0,
    var liveSeriesId: Long = 0,
    var channelId: Long = 0,
    var title: String = "",
    var isAutoDeletionEnabled: Boolean = true
)
