/*
 * Holds an array of series IDs, empty by default, and a keep-recordings flag that defaults to
 * true.
 */
package nl.briberel.network.dtos.recordings

import androidx.annotation.Keep
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
@Keep
data class DeleteSeriesBody(
    val seriesIds: Array<Long> = arrayOf(),
    val isKeepRecordingsEnabled: Boolean = true
)
