/*
 * Holds one editorial block read from JSON: localized title and description, a phone and a tablet
 * image, a row position and sports genres. Nested genre modules arrive in internal_genre, and
 * addGenre copies their api values into the mutable genre list.
 */
package nl.briberel.halo.dtos.modules.core

import androidx.annotation.Keep
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import nl.briberel.halo.dtos.modules.base.HaloBaseModule
import nl.briberel.halo.factories.LocalizedField

@Keep
@JsonClass(generateAdapter = true)
data class HaloEditorialBlock(
    @Json(name = "id")
    val id: String?,
    @Json(name = "##id")
    val fallbackId: String?,
    @Json(name = "alignment")
    val alignment: String,
    @Json(name = "content_endpath")
    val contentEndpath: String,
    @Json(name = "content_type")
    val contentType: String,
    @Json(name = "description")
    @LocalizedField
    val description: String,
    @Json(name = "phone_image")
    val phoneImage: String,
    @Json(name = "tablet_image")
    val tabletImage: String,
    @Json(name = "title")
    @LocalizedField
    val title: String,
    @Json(name = "row")
    val position: Int,
    @Json(name = "sports_genre")
    val internal_genre: List<HaloSportsGenreModule>? = arrayListOf(),
    val genre: MutableList<String> = mutableListOf()
) : HaloBaseModule() {
    /**
     * Adds each distinct api value of the given modules. Values already in genre are not checked,
     * so repeated calls can add duplicates; apis ["a","a","b"] add ["a","b"].
     */
    fun addGenre(value: List<HaloSportsGenreModule>) {
        genre.addAll(value.map { it.api }.distinct())
    }

    /**
     * Prefers id, then fallbackId. Returns "-1" when both are null.
     */
    fun id(): String {
        return id ?: fallbackId ?: "-1"
    }

    fun isLeftAligned(): Boolean {
        // Case is ignored, so "LEFT" also counts; any other value, empty included, gives false.
        return alignment.equals("left", true)
    }
}
