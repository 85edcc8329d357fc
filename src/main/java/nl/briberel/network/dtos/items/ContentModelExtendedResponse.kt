/*
 * Describes the JSON shape of an extended content response so Moshi can decode it into typed
 * objects: one required metadata block plus optional channel, parents, containers, bookmarks and
 * assets sections. ContentModelExtendedResponseJsonAdapter fills the outer class and asks Moshi
 * for an adapter for each nested class. Constructor defaults fill in any key missing from the
 * payload, so callers see empty strings, zeros and empty lists instead of nulls.
 */
package nl.briberel.network.dtos.items

import androidx.annotation.Keep
import app.catalog.content.ContentSubType
import app.catalog.content.ContentType
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import nl.briberel.network.dtos.bookmarks.AvsBookmark

/**
 * metadata has no default, so a payload without it fails to decode, while every other section
 * falls back to an empty value; the JSON key bookmarks is read into the property named bookmark.
 */
@JsonClass(generateAdapter = true)
@Keep
class ContentModelExtendedResponse(
    @Json(name = "metadata") val metadata: Metadata,
    @Json(name = "channel") val channel: Channel = Channel(),
    @Json(name = "parents") val parents: List<Parents> = emptyList(),
    @Json(name = "containers") val containers: List<Container> = emptyList(),
    @Json(name = "bookmarks") val bookmark: List<AvsBookmark> = emptyList(),
    @Json(name = "assets") val assets: List<Assets> = emptyList()
) {
    /**
     * Every field has a default, so a partial metadata object still decodes; startDeltaTime alone
     * defaults to -1 instead of 0, and season is the only nullable field, so a missing key gives 0
     * while an explicit JSON null can come through as null.
     */
    @JsonClass(generateAdapter = true)
    @Keep
    class Metadata(
        @Json(name = "contentId") val contentId: Long = 0L,
        @Json(name = "contentType") val contentType: ContentType = ContentType.UNKNOWN,
        @Json(name = "title") val title: String = "",
        @Json(name = "imdbRating") val imdb: Double = 0.0,
        @Json(name = "pcExtendedRatings") val pcRatings: List<String> = emptyList(),
        @Json(name = "startDeltaTime") val startDeltaTime: Long = -1,
        @Json(name = "duration") val duration: Int = 0,
        @Json(name = "pictureUrl") val pictureUrl: String = "",
        @Json(name = "season") val season: Int? = 0,
        @Json(name = "contentOptions") val options: List<String> = emptyList(),
        @Json(name = "pcLevel") val pcLevel: Int = 0,
        @Json(name = "contentSubtype") val contentSubtype: ContentSubType = ContentSubType.UNKNOWN,
        @Json(name = "airingStartTime") val airingStartTime: Long = 0L,
        @Json(name = "airingEndTime") val airingEndTime: Long = 0L,
        @Json(name = "seriesId") val seriesId: Long = 0L,
        @Json(name = "seriesTitle") val seriesTitle: String = "",
        @Json(name = "year") val year: Int = 0,
        @Json(name = "longDescription") val longDescription: String = "",
        @Json(name = "episodeNumber") val episodeNumber: Int = 0,
        @Json(name = "actors") val actors: List<String> = emptyList(),
        @Json(name = "genres") val genres: List<String> = emptyList(),
        @Json(name = "directors") val directors: List<String> = emptyList(),
        @Json(name = "anchors") val anchors: List<String> = emptyList()
    )

    @JsonClass(generateAdapter = true)
    @Keep
    class Channel(
        @Json(name = "channelId") val channelId: Int = 0,
        @Json(name = "channelName") val channelName: String = ""
    )

    @JsonClass(generateAdapter = true)
    @Keep
    class Parents(
        @Json(name = "parentId") val parentId: Int = 0
    )

    /**
     * The two nested classes both read the JSON key uri from their own objects, and each falls
     * back to null when its object is absent.
     */
    @JsonClass(generateAdapter = true)
    @Keep
    class Container(
        @Json(name = "retrieveItems") val retrieveItems: RetrieveItem? = null,
        @Json(name = "metadata") val metadata: Metadata? = null
    ) {
        @JsonClass(generateAdapter = true)
        @Keep
        class RetrieveItem {
            @Json(name = "uri") val relatedSeasonUrl: String = ""
        }

        @JsonClass(generateAdapter = true)
        @Keep
        class Metadata {
            @Json(name = "uri") val relatedSeasonTitle: String = ""
        }
    }

    @JsonClass(generateAdapter = true)
    @Keep
    class Assets(
        @Json(name = "streamQuality") val streamQuality: String = "",
        @Json(name = "assetType") val assetType: String = ""
    )
}
