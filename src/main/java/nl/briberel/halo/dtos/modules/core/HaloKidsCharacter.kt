/*
 * Holds one character entry parsed from JSON, with each property tied to its JSON key, including
 * the prefixed "##name".
 */
package nl.briberel.halo.dtos.modules.core

import androidx.annotation.Keep
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * All six properties are required; none has a default value.
 */
@Keep
@JsonClass(generateAdapter = true)
data class HaloKidsCharacter(
    @Json(name = "##name") val name: String,
    @Json(name = "content_subtype") val contentSubtype: String,
    @Json(name = "image") val imageURL: String,
    @Json(name = "contentid_plus") val contentIdPlus: Long,
    @Json(name = "contentid_kids") val contentIdKids: Long,
    @Json(name = "order") val order: Int,
)
