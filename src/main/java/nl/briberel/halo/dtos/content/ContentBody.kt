/*
 * Describes a JSON body with the keys include, segmentTags, metaSearch, moduleNames and
 * pagination; when a key is not given, include defaults to ["all"] and pagination to
 * ContentPagination().
 */
package nl.briberel.halo.dtos.content

import androidx.annotation.Keep
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@Keep
@JsonClass(generateAdapter = true)
data class ContentBody constructor(
    @Json(name = "include") val include: List<String> = listOf("all"),
    @Json(name = "segmentTags") val tags: List<ContentTag>,
    @Json(name = "metaSearch") val metadata: Metadata,
    @Json(name = "moduleNames") val modules: List<String>,
    @Json(name = "pagination") val pagination: ContentPagination = ContentPagination()
)
