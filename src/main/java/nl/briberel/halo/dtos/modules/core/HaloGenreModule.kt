/*
 * Holds a genre's localized display name and its subgenre list as one string, both required from
 * JSON.
 */
package nl.briberel.halo.dtos.modules.core

import androidx.annotation.Keep
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import nl.briberel.halo.factories.LocalizedField

@JsonClass(generateAdapter = true)
@Keep
data class HaloGenreModule(

        @Json(name = "display_name")
        @LocalizedField
        val displayName: String,

        @Json(name = "subgenres_list")
        @LocalizedField
        val subgenresList: String
)
