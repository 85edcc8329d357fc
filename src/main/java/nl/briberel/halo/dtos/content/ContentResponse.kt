/*
 * Holds one content item as read from JSON through a Moshi-generated adapter. Every property has a
 * default, so a key missing from the JSON takes that default. @Keep stops the class from being
 * removed or renamed by code shrinking.
 */
package nl.briberel.halo.dtos.content

import androidx.annotation.Keep
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * Fields with a null default, like archivedAt and deletedBy, can also take a JSON null. The others
 * have non-null defaults that cover missing keys.
 */
@Keep
@JsonClass(generateAdapter = true)
data class ContentResponse(
        @Json(name = "name") val name: String = "",
        @Json(name = "module") val module: String = "",
        @Json(name = "tags") val tags: List<ContentTag> = emptyList(),
        @Json(name = "archivedAt") val archivedAt: Long? = null,
        @Json(name = "publishedAt") val publishedAt: Long? = null,
        @Json(name = "createdBy") val createdBy: String = "",
        @Json(name = "customerId") val customerId: Int = 0,
        @Json(name = "createdAt") val createdAt: Long = 0,
        @Json(name = "updatedAt") val updatedAt: Long = 0,
        @Json(name = "deletedAt") val deletedAt: Long? = null,
        @Json(name = "removedAt") val removedAt: Long? = null,
        @Json(name = "updatedBy") val updatedBy: String? = null,
        @Json(name = "deletedBy") val deletedBy: String? = null,
        @Json(name = "id") val id: String = "",
        @Json(name = "values") val values: Map<String, Any> = emptyMap()
)
