/*
 * Maps a channel type between a JSON string and the ChannelMetadata.ChannelType enum, parsing
 * through fromString and writing the enum constant's name.
 */
package nl.briberel.network.dtos.channels

import com.squareup.moshi.FromJson
import com.squareup.moshi.ToJson

class ChannelTypeAdapter {

  @FromJson
  fun channelTypeFromJson(channelType: String): ChannelMetadata.ChannelType =
      ChannelMetadata.ChannelType.fromString(channelType)

  @ToJson
  fun channelTypeToJson(channelType: ChannelMetadata.ChannelType): String = channelType.name
}
