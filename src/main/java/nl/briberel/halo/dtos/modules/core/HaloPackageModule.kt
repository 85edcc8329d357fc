/*
 * Describes a package module whose ids field holds package ids as one comma-separated string.
 */
package nl.briberel.halo.dtos.modules.core

import androidx.annotation.Keep
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import nl.briberel.halo.factories.LocalizedField

/**
 * packages() splits ids on commas without trimming, so "a, b" gives "a" and " b"; null ids gives
 * an empty list.
 */
@Keep
@JsonClass(generateAdapter = true)
data class HaloPackageModule(
        @LocalizedField
        @Json(name = "display_name")
        val displayName: String = "",
        @Json(name = "ga_tag")
        val gaTag: String? = null,
        @Json(name = "ids")
        val ids: String? = null
) {
    /* Get the packages from the comma-separated ids */
    fun packages() = ids?.split(",") ?: emptyList()
}
