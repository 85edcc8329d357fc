/*
 * Paging settings serialised as limit, page and skip; the defaults give page 1, 10 items and skip
 * true.
 */
package nl.briberel.halo.dtos.content

import androidx.annotation.Keep
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@Keep
@JsonClass(generateAdapter = true)
data class ContentPagination constructor(
    @Json(name = "limit") val limit: Int = 10,
    @Json(name = "page") val page: Int = 1,
    @Json(name = "skip") val skip: Boolean = true
)
