/*
 * Request body of two longs, recordId and startDeltaTime, both defaulting to 0.
 */
package nl.briberel.network.dtos.recordings

import androidx.annotation.Keep
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
@Keep
data class DeleteRecordingBody(
    val recordId: Long = 0,
    val startDeltaTime: Long = 0
)
