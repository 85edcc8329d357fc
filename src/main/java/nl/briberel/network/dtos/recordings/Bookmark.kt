/*
 * Mutable Moshi data class whose title defaults to LastViewPoint and whose nullable startDeltaTime
 * defaults to 0.
 */
package nl.briberel.network.dtos.recordings

import androidx.annotation.Keep
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
@Keep
data class Bookmark(
    var bookmarkTitle: String = "LastViewPoint",
    var startDeltaTime: Int? = 0
)
