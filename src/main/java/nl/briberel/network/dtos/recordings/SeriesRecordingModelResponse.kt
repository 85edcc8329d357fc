/*
 * Models a series recording response whose only field is a metadata object; isAutoDeletionEnabled
 * alone has a default, so the other four metadata fields must be present when read.
 */
package nl.briberel.network.dtos.recordings

import androidx.annotation.Keep

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
@Keep
data class SeriesRecordingModelResponse(
  @Json(name = "metadata") val metadata: Metadata
) {

  @JsonClass(generateAdapter = true)
  @Keep
  data class Metadata(
    @Json(name = "seriesId") val seriesId: Long,
    @Json(name = "liveSeriesId") val liveSeriesId: Long,
    @Json(name = "title") val title: String,
    @Json(name = "channelId") val channelId: Long,
    @Json(name = "isAutoDeletionEnabled") val isAutoDeletionEnabled: Boolean = false
  )
}
