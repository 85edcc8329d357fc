/*
 * Wraps a list of bookmarks read from the JSON key bookmarks; an absent key yields an empty list.
 */
package nl.briberel.network.dtos.recordings

import androidx.annotation.Keep
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import nl.briberel.network.dtos.bookmarks.AvsBookmark

@Keep
@JsonClass(generateAdapter = true)
class RecordingHomeModel(@Json(name = "bookmarks") var bookmark: List<AvsBookmark> = emptyList())
