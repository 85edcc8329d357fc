/*
 * Looks up a content item's channel through the injected lookup and returns its externalId.
 */
package app.recording.mapper

import app.content.model2.Converter
import app.content.model2.ContentModel
import app.data.repository.ChannelRepositoryImpl
import app.repository.ItemStatusLookup

class ChannelNameMapper(private val channelRepository: ItemStatusLookup = ChannelRepositoryImpl()
) : Converter<ContentModel, String> {

  /**
   * An empty string is returned when the lookup gives null for the channelId.
   */
  override fun convert(input: ContentModel) = channelRepository.getAvailability(input.channelId)?.externalId ?: ""
}
