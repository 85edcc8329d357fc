/*
 * Request body that pairs a bookmark with an optional deltaThreshold, which defaults to 0.
 */
package nl.briberel.network.dtos.recordings

import androidx.annotation.Keep

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
@Keep
data class SetBookmarkBody(
  var deltaThreshold: Int? = 0,
  var bookmark: Bookmark
)
