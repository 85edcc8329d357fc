/*
 * Builds a tile model for an aired programme from a content variant. It formats the airing window
 * as the subtitle and resolves the channel through the EPG channel manager. Of the extra
 * constructor values, only the channel external id is kept as a property.
 */
package app.content.model

import app.catalog.content.ContentItem
import app.catalog.content.ContentItemVariant
import app.catalog.content.ContentType
import app.catalog.tile.style.TileStyle
import app.epg.EpgChannelManager
import app.main.LocaleHolder
import app.util.DayBounds
import nl.briberel.network.dtos.channels.ChannelMetadata
import java.text.SimpleDateFormat

class ProgrammeCellViewModel(
    id: Long,
    lcContentType: ContentType,
    lcTitle: String,
    lcDescription: String,
    lcSubtitle: String,
    lcThumbnailUrl: String,
    lcLayoutType: TileStyle,
    lcContentMetadata: ContentItem,
    startTime: Long,
    endTime: Long,
    channelExternalId: String,
    duration: Int,
    channelId: Int,
    channelType: ChannelMetadata.ChannelType,
    contentModel: ContentItemVariant,
) : ContentViewModel(
    id,
    lcContentType,
    lcTitle,
    lcDescription,
    lcSubtitle,
    lcThumbnailUrl,
    lcLayoutType,
    lcContentMetadata,
) {
    /**
     * Assigned from the constructor parameter in the init block below. It is empty when the
     * channel lookup found nothing.
     */
    val channelExternalId: String

    companion object {
        @JvmStatic
        fun fromContentModel(contentModel: ContentItemVariant): ProgrammeCellViewModel {
            val locale = LocaleHolder.pickLocale()
            // Formats times as 24-hour hours and minutes in the locale chosen by LocaleHolder.
            val formatter = SimpleDateFormat("HH:mm", locale)
            val startDate = DayBounds.toDate(contentModel.airingStartTime)
            val endDate = DayBounds.toDate(contentModel.airingEndTime)
            val channel: ChannelMetadata? =
                EpgChannelManager.getInstance().getIndexedChannel(contentModel.channelId, false)

            val id: Long = contentModel.contentId
            val contentType = contentModel.contentType
            // Prefers the brief title and falls back to the full one. If both are null, the
            // title!! below throws.
            val title = contentModel.titleBrief ?: contentModel.title
            val description = ""
            // For example, an airing from 20:30 to 21:15 gives "20:30 - 21:15".
            val subtitle = String.format(
                "%s - %s",
                formatter.format(startDate),
                formatter.format(endDate),
            )
            val thumbnailUrl = contentModel.pictureUrl
            val layoutType: TileStyle = TileStyle.UNKNOWN
            val startTime = contentModel.airingStartTime
            val endTime = contentModel.airingEndTime
            // An unknown channel leaves the external id empty and sets the channel id to -1.
            val channelExternalId = channel?.externalId ?: ""
            val channelDuration = contentModel.duration
            val channelId = channel?.channelId ?: -1
            val channelType = ChannelMetadata.ChannelType.UNKNOWN
            // The variant is passed both as the content metadata and as the content model
            // argument.
            return ProgrammeCellViewModel(
                id,
                contentType,
                title!!,
                description,
                subtitle,
                thumbnailUrl,
                layoutType,
                contentModel,
                startTime,
                endTime,
                channelExternalId,
                channelDuration,
                channelId,
                channelType,
                contentModel,
            )
        }
    }

    init {
        this.channelExternalId = channelExternalId
    }
}
