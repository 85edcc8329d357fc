/*
 * Converts between the nested wire shape ChannelMetadataResponse and the flat ChannelMetadata
 * through Moshi's @FromJson and @ToJson hooks: Moshi parses the response first, and then this
 * class copies the fields across. The asset list shrinks to one id on reading and is rebuilt as a
 * single fixed asset on writing, so other assets are lost in a round trip.
 */
package nl.briberel.network.dtos.channels

import com.squareup.moshi.FromJson
import com.squareup.moshi.ToJson

class ChannelMetadataAdapter {
    @FromJson
    fun channelMetadataFromJson(response: ChannelMetadataResponse): ChannelMetadata {
        val channelMetadata = ChannelMetadata()
        channelMetadata.channelId = response.metadata.channelId
        channelMetadata.externalId = response.metadata.externalId
        channelMetadata.channelName = response.metadata.channelName
        channelMetadata.channelType = response.metadata.channelType
        channelMetadata.orderId = response.metadata.orderId
        channelMetadata.contentOptions.addAll(response.metadata.contentOptions)
        // Takes the first asset whose type is MASTER and whose video type is SD_DASH_WV, both
        // compared ignoring case. If there is no such asset, or the list is empty, the id falls
        // back to 0L.
        channelMetadata.assetId =
            response.assets
                .firstOrNull { asset ->
                    asset.assetType.equals("MASTER", ignoreCase = true) &&
                        asset.videoType.equals("SD_DASH_WV", ignoreCase = true)
                }?.assetId
                ?: 0L

        return channelMetadata
    }

    @ToJson
    fun channelMetadataToJson(channelMetadata: ChannelMetadata): ChannelMetadataResponse {
        return ChannelMetadataResponse(
            ChannelMetadataResponse.Metadata(
                channelMetadata.channelId,
                channelMetadata.externalId,
                channelMetadata.channelName,
                channelMetadata.channelType,
                channelMetadata.orderId,
                channelMetadata.contentOptions,
            ),
            listOf(
                ChannelMetadataResponse.Asset(
                    channelMetadata.assetId,
                    "MASTER",
                    "SD_DASH_WV",
                ),
            ),
        )
    }
}
