/*
 * JSON shape for a channel's containers, where the key id fills channelId, which falls back to 0
 * when absent, and containers is required.
 */
package nl.briberel.network.dtos.channels

import androidx.annotation.Keep
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import nl.briberel.network.dtos.items.ContentModelExtended

@Keep
@JsonClass(generateAdapter = true)
class EpgContainerModelResponse(
  @Json(name = "id")
  val channelId: Int = 0,
  @Json(name = "containers")
  val containers: List<ContentModelExtended>
)
