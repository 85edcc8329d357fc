/*
 * Describes the JSON shape of a content item response for Moshi: a required metadata object, an
 * optional channel, and parent and bookmark lists that become empty when their keys are absent.
 * Decoding walks from the top object into Metadata, Channel and Parents, each with its own
 * adapter.
 */
package nl.briberel.network.dtos.items

import androidx.annotation.Keep
import app.catalog.content.ContentSubType
import app.catalog.content.ContentType
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import nl.briberel.network.dtos.bookmarks.AvsBookmark

/**
 * With generateAdapter, Moshi resolves the adapter class named ContentModelResponseJsonAdapter;
 * the constructor defaults here are what that adapter falls back to for list keys it did not see.
 */
@JsonClass(generateAdapter = true)
@Keep
class ContentModelResponse(
    @Json(name = "metadata") val metadata: Metadata,
    @Json(name = "channel") val channel: Channel?,
    @Json(name = "parents") val parents: List<Parents> = emptyList(),
    @Json(name = "bookmarks") val bookmark: List<AvsBookmark> = emptyList(),
) {
    /**
     * Every field has a constructor default, and startDeltaTime falls back to -1 while the other
     * numbers fall back to 0.
     */
    @JsonClass(generateAdapter = true)
    @Keep
    class Metadata(
        @Json(name = "contentId") val contentId: Long = 0,

        @Json(name = "contentType") val contentType: ContentType = ContentType.UNKNOWN,
        @Json(name = "contentSubtype") val contentSubtype: ContentSubType = ContentSubType.UNKNOWN,

        @Json(name = "title") val title: String = "",
        @Json(name = "titleBrief") val titleBrief: String? = null,
        @Json(name = "pcExtendedRatings") val pcExtendedRatings: List<String> = emptyList(),
        @Json(name = "startDeltaTime") val startDeltaTime: Long = -1,
        @Json(name = "duration") val duration: Int = 0,
        @Json(name = "programDuration") val programDuration: Int = 0,
        @Json(name = "pictureUrl") val pictureUrl: String = "",
        @Json(name = "season") val season: Int = 0,
        @Json(name = "contentOptions") val contentOptions: List<String> = emptyList(),
        @Json(name = "episodeNumber") val episodeNumber: Int = 0,

        @Json(name = "pcLevel") val pcLevel: Int = 0,
        @Json(name = "airingStartTime") val airingStartTime: Long = 0,
        @Json(name = "airingEndTime") val airingEndTime: Long = 0,

        @Json(name = "recordingStartTime") val recordingStartTime: Long = 0,
        @Json(name = "channelId") val channelId: Int = 0,
        @Json(name = "seriesId") val seriesId: Long = 0,
        @Json(name = "year") val year: Int = 0,
    )

    /**
     * parentId has no default, so it must be supplied for every entry.
     */
    @JsonClass(generateAdapter = true)
    @Keep
    class Parents(
        @Json(name = "parentId") val parentId: Int,
    )

    @JsonClass(generateAdapter = true)
    @Keep
    class Channel(
        @Json(name = "channelId") val channelId: Int,
    )
}
