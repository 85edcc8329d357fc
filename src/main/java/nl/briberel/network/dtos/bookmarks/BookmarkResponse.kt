/*
 * Describes the nested bookmark JSON for Moshi; bookmarkId, title, type, startDeltaTime and
 * bookmarkSet have no default, so JSON lacking any of them fails to parse.
 */
package nl.briberel.network.dtos.bookmarks

import androidx.annotation.Keep
import app.catalog.content.ContentType
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
@Keep
data class BookmarkResponse(
    @Json(name = "bookmarkId") val bookmarkId: String,
    @Json(name = "bookmarkTitle") val bookmarkTitle: String,
    @Json(name = "bookmarkType") val bookmarkType: String,
    @Json(name = "startDeltaTime") val startDeltaTime: Long,
    @Json(name = "updatedDate") val updatedDate: Long = 0L,
    @Json(name = "bookmarkSet") val bookmarkSet: BookmarkSet,

    ) {

    /**
     * Every field has a default, so a bookmarkSet missing a key still parses, giving contentId 0
     * and contentType UNKNOWN.
     */
    @JsonClass(generateAdapter = true)
    @Keep
    data class BookmarkSet(
        @Json(name = "contentId") val contentId: Long = 0L,
        @Json(name = "contentType") val contentType: ContentType = ContentType.UNKNOWN,
        @Json(name = "bookmarkSetId") val bookmarkSetId: String = ""
    )
}
