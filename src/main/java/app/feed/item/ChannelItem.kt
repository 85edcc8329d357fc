/*
 * Feed entry for one channel. Two ChannelItems are equal when channelId, channel and name all
 * match, and hashCode combines the same three fields, so equal items hash alike.
 */
package app.feed.item

class ChannelItem(
  val channelId: Int,
  val channel: String?,
  val name: String
) : FeedItem {

  override fun equals(other: Any?): Boolean {
    if (this === other) return true
    if (other !is ChannelItem) return false
    if (channelId != other.channelId) return false
    if (channel != other.channel) return false
    if (name != other.name) return false
    return true
  }

  override fun hashCode(): Int {
    var result = channelId
    // A null channel adds 0, in line with equals, which treats two null channels as equal.
    result = 31 * result + (channel?.hashCode() ?: 0)
    result = 31 * result + name.hashCode()
    return result
  }

  override fun toString(): String {
    return "ChannelItem(channelId=$channelId, channel=$channel, name=$name)"
  }

}
