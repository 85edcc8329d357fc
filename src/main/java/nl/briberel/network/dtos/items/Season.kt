/*
 * Holds one season's title, picture, item URI, id and number; every field has a default.
 */
package nl.briberel.network.dtos.items

import androidx.annotation.Keep

@Keep
data class Season(
    var title: String = "",
    var pictureUrl: String = "",
    var uri: String = "",
    var seasonId: Long = 0L,
    var season: Int = 0
)
