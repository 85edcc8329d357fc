/*
 * Mirrors the JSON body of a channel metadata response: a metadata object plus a list of assets,
 * each property bound to its @Json key and read by per-class Moshi adapters.
 */
package nl.briberel.network.dtos.channels

import androidx.annotation.Keep
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
@Keep
class ChannelMetadataResponse(
    @Json(name = "metadata") val metadata: Metadata,
    @Json(name = "assets") val assets: List<Asset>,
) {
    @JsonClass(generateAdapter = true)
    @Keep
    class Metadata(
        @Json(name = "channelId") val channelId: Int,
        @Json(name = "externalId") val externalId: String,
        @Json(name = "channelName") val channelName: String,
        @Json(name = "channelType") val channelType: ChannelMetadata.ChannelType = ChannelMetadata.ChannelType.UNKNOWN,
        @Json(name = "orderId") val orderId: Int,
        @Json(name = "contentOptions") val contentOptions: List<String>,
    )

    @JsonClass(generateAdapter = true)
    @Keep
    class Asset(
        @Json(name = "assetId") val assetId: Long,
        @Json(name = "assetType") val assetType: String,
        @Json(name = "videoType") val videoType: String,
    )
}
