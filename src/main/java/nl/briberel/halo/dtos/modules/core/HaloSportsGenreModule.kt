/*
 * Describes a sports genre module with three required string properties, the display name being
 * localized.
 */
package nl.briberel.halo.dtos.modules.core

import androidx.annotation.Keep
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import nl.briberel.halo.dtos.modules.base.HaloBaseModule
import nl.briberel.halo.factories.LocalizedField

@Keep
@JsonClass(generateAdapter = true)
data class HaloSportsGenreModule(
    @Json(name = "api_genre")
    val api: String,
    @Json(name = "carousel_image")
    val carouselImage: String,
    @LocalizedField
    @Json(name = "display_name")
    val genreName: String
) : HaloBaseModule() {

    /**
     * Keys match the properties' JSON names, and each lambda reads the field's current value when
     * called rather than copying it now.
     */
    override fun comparisonFields(): Map<String, () -> String?> {
        return mapOf(
            "display_name" to { genreName },
            "api_genre" to { api },
            "carousel_image" to { carouselImage }
        )
    }

}
