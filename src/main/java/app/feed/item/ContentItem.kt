/*
 * Builds and holds the feed card for one catalog program. The companion turns a ResultPage or
 * ContentItemVariant into a ContentItem. It looks up the channel in EpgChannelManager, then
 * derives the schedule text, the live and catch-up flags, the progress and the playability through
 * ProgramUtils, DayLabelFormatter and ChannelVisibility. equals, hashCode and toString cover all
 * nine constructor properties, including the mutable ones.
 */
package app.feed.item

import app.catalog.content.ContentItemVariant
import app.catalog.content.ContentItem as ContentModel
import app.epg.EpgChannelManager
import app.result.ResultPage
import app.util.ChannelVisibility
import app.util.DayLabelFormatter
import app.util.ProgramUtils

class ContentItem(
  val channel: String? = null,
  val artwork: String,
  val title: String,
  val description: String,
  var contentModel: ContentModel,
  var live: Boolean,
  var catchup: Boolean = false,
  var itemProgress: Int,
  var nonPlayable: Boolean
) : FeedItem {
  val isLive get() = live
  val isCatchup get() = catchup
  val isNonPlayable get() = nonPlayable

  companion object {
    /**
     * Every airing status, whether LIVE, PAST or any other, gives the same form: the day label of
     * airingStartTime, a space, then ProgramUtils.formatAiringTime for the program.
     */
    fun formatSchedule(program: ContentItemVariant): String {
      val schedule: String
      if (ProgramUtils.getAiringStatus(program) == ProgramUtils.AiringStatus.LIVE) {
        schedule = DayLabelFormatter.getDayLabel(program.airingStartTime) + " " + ProgramUtils.formatAiringTime(program)
      } else if (ProgramUtils.getAiringStatus(program) == ProgramUtils.AiringStatus.PAST) {
        schedule = DayLabelFormatter.getDayLabel(program.airingStartTime) + " " + ProgramUtils.formatAiringTime(program)
      } else {
        schedule = DayLabelFormatter.getDayLabel(program.airingStartTime) + " " + ProgramUtils.formatAiringTime(program)
      }
      return schedule
    }

    /**
     * Passes the page's contentModel to fromContentModel, so both entry points build the same kind
     * of item.
     */
    fun fromInput(input: ResultPage): ContentItem {
      return fromContentModel(input.contentModel)
    }

    fun fromContentModel(input: ContentItemVariant): ContentItem {
      val channelModel = EpgChannelManager.instance.getIndexedChannel(input.channelId, false)
      // When getIndexedChannel finds no channel, channel becomes an empty string rather than null.
      val channel = channelModel?.externalId ?: ""
      val artwork = input.pictureUrl
      // Uses the short title and falls back to the full title when titleBrief is null.
      val title = input.titleBrief ?: input.title
      val description = formatSchedule(input)
      val live =
        ProgramUtils.getAiringStatus(input) == ProgramUtils.AiringStatus.LIVE
      val catchup = ProgramUtils.isCatchUpAvailable(input)
      // duration is multiplied by 1000 and converted to Long, then compared against
      // airingStartTime to get the progress value stored as itemProgress.
      val itemProgress = ProgramUtils.getProgressPercent((input.duration * 1000).toLong(), input.airingStartTime)
	  val indexedChannel = EpgChannelManager.instance.getIndexedChannel(input.channelId, false)
	  // The channel lookup is repeated here, and the result may be null when the channel is
	  // unknown. The restriction check on it decides nonPlayable.
	  val nonPlayable = ChannelVisibility.isRestrictedChannel(indexedChannel)
      
      return ContentItem(channel, artwork, title, description, input, live, catchup, itemProgress, nonPlayable)
    }
  }

  /**
   * Compares every property, including the mutable contentModel, live, catchup, itemProgress and
   * nonPlayable. Changing any of them changes equality.
   */
  override fun equals(other: Any?): Boolean {
	if (this === other) return true
	if (other !is ContentItem) return false
	if (channel != other.channel) return false
	if (artwork != other.artwork) return false
	if (title != other.title) return false
	if (description != other.description) return false
	if (contentModel != other.contentModel) return false
	if (live != other.live) return false
	if (catchup != other.catchup) return false
	if (itemProgress != other.itemProgress) return false
	if (nonPlayable != other.nonPlayable) return false
	return true
  }
	  
  /**
   * Mixes the same properties as equals with the 31 multiplier, counting booleans as 1 or 0.
   * Changing a var field after the item is stored in a hashed collection changes its hash.
   */
  override fun hashCode(): Int {
	var result = channel?.hashCode() ?: 0
	result = 31 * result + artwork.hashCode()
	result = 31 * result + title.hashCode()
	result = 31 * result + description.hashCode()
	result = 31 * result + contentModel.hashCode()
	result = 31 * result + (if (live) 1 else 0)
	result = 31 * result + (if (catchup) 1 else 0)
	result = 31 * result + itemProgress
	result = 31 * result + (if (nonPlayable) 1 else 0)
	return result
  }

  override fun toString(): String {
	return "ContentItem(channel=$channel, artwork=$artwork, title=$title, description=$description, " +
	"contentModel=$contentModel, isLive=$live, isCatchup=$catchup, itemProgress=$itemProgress, isNonPlayable=$nonPlayable)"
  }


}
