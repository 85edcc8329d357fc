/*
 * Declares the JSON shape of an episode response: a top-level metadata block plus an optional list
 * of containers, each with a retrieve uri, its own title, picture and season, and an id. The
 * adapters in this package read and write these classes, selecting on the @Json key names given
 * here.
 */
package nl.briberel.network.dtos.items

import androidx.annotation.Keep
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * Only metadata has a default, so when the "metadata" key is absent the object gets an all-default
 * Metadata; containers has no default and stays null when its key is absent.
 */
@Keep
@JsonClass(generateAdapter = true)
class EpisodelModelResponse(
    @Json(name = "metadata")
    val metadata: Metadata = Metadata(),

    val containers: List<Container>?
) {
    /**
     * Every field has a zero or empty default, so Metadata() can be built with no arguments, as
     * the outer default does; imdb is bound to the key "imdbRating".
     */
    @Keep
    @JsonClass(generateAdapter = true)
    class Metadata(
        @Json(name = "contentId")
        val contentId: Long = 0L,

        @Json(name = "title")
        val title: String = "",

        @Json(name = "longDescription")
        val longDescription: String = "",

        @Json(name = "pcExtendedRatings")
        val pcExtendedRatings: List<String> = emptyList(),

        @Json(name = "pcLevel")
        val pcLevel: Int = 0,

        @Json(name = "imdbRating")
        val imdb: Double = 0.0,

        @Json(name = "duration")
        val duration: Int = 0,

        @Json(name = "pictureUrl")
        val pictureUrl: String = "",

        @Json(name = "genres")
        val genres: List<String> = emptyList(),

        @Json(name = "actors")
        val actors: List<String> = emptyList(),

        @Json(name = "directors")
        val directors: List<String> = emptyList()
    )

    /**
     * No field has a default, so its adapter rejects a missing key or a JSON null for any of the
     * three.
     */
    @Keep
    @JsonClass(generateAdapter = true)
    class Container(
        @Json(name = "retrieveItems")
        val retrieveItems: RetrieveItem,

        @Json(name = "metadata")
        val metadata: Metadata,

        @Json(name = "id")
        val id: Long
    ) {
        @Keep
        @JsonClass(generateAdapter = true)
        class RetrieveItem(
            @Json(name = "uri")
            val uri: String
        )
        /**
         * Distinct from the outer Metadata despite the shared simple name; it carries only title,
         * pictureUrl and season.
         */
        @Keep
        @JsonClass(generateAdapter = true)
        class Metadata(
            @Json(name = "title")
            val title: String,
            @Json(name = "pictureUrl")
            val pictureUrl: String,
            @Json(name = "season")
            val season: Int
        )
    }
}
