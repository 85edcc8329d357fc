/*
 * A generic result wrapper that pairs a total count with a list of containers; both default when
 * the JSON omits them.
 */
package nl.briberel.network.dtos

import androidx.annotation.Keep
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@Keep
@JsonClass(generateAdapter = true)
class ResultObj<T> (@Json(name = "total")
                      val total: Int = 0,
                      @Json(name = "containers")
                      val containers: List<T> = emptyList())
