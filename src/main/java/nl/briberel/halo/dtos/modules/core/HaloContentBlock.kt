/*
 * A carousel content block read from snake_case JSON keys, where call_action lands in id and the
 * title is resolved through the LocalizedField-qualified adapter.
 */
package nl.briberel.halo.dtos.modules.core

import androidx.annotation.Keep
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import nl.briberel.halo.factories.LocalizedField

@JsonClass(generateAdapter = true)
@Keep
data class HaloContentBlock(
    @Json(name = "background_image")
    val image: String,
    @Json(name = "call_action")
    val id: String,
    @Json(name = "carousel_index")
    val index: Int,
    @Json(name = "position")
    val position: Int,
    @Json(name = "title_label")
    @LocalizedField
    val title: String
)
