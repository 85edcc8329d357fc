/*
 * Holds one show's details together with its seasons, which EpisodesModelAdapter fills from an
 * EpisodelModelResponse in ascending season order.
 */
package nl.briberel.network.dtos.items

import androidx.annotation.Keep

@Keep
class EpisodesModel {
    var contentId: Long = 0L
    var title: String = ""
    var longDescription: String = ""
    /**
     * The list fields are vals, so callers fill them with addAll rather than replacing them.
     */
    val pcExtendedRatings: MutableList<String> = mutableListOf()
    var pcLevel: Int = 0
    var imdbRating: Double = 0.0
    var duration: Int = 0
    var pictureUrl: String = ""
    val genres: MutableList<String> = mutableListOf()
    val actors: MutableList<String> = mutableListOf()
    val directors: MutableList<String> = mutableListOf()
    val seasons: MutableList<Season> = mutableListOf()
}
