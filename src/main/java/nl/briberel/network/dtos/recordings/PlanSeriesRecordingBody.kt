/*
 * Holds five values sent as JSON; when a key is absent on reading, the adapter leaves these
 * defaults in place.
 */
package nl.briberel.network.dtos.recordings

import androidx.annotation.Keep
import com.squareup.moshi.JsonClass

@Keep
@JsonClass(generateAdapter = true)
data class PlanSeriesRecordingBody(
    val channelId: Long = 0,
    val seriesId: Long = 0,
    val isAutoDeletionEnabled: Boolean = true,
    val episodeScope: String = "ALL",
    val isChannelBoundEnabled: Boolean = true
)
