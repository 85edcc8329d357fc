/*
 * Moshi adapter pair between the network ContentModelResponse and the app's ContentItemVariant.
 * Reading builds a fresh variant from the metadata, settles some competing fields by taking the
 * larger value, prefers the channel block's id, and appends parent ids and the first bookmark
 * offset. Writing carries only the channel id, so a round trip drops every other field.
 */
package nl.briberel.network.dtos.items

import app.catalog.content.ContentItemVariant
import com.squareup.moshi.FromJson
import com.squareup.moshi.ToJson
import kotlin.math.max

class ContentModelAdapter {

    @FromJson
    fun contentModelFromJson(response: ContentModelResponse): ContentItemVariant {
        return ContentItemVariant().apply {
            contentId = response.metadata.contentId
            contentType = response.metadata.contentType
            contentSubType = response.metadata.contentSubtype
            title = response.metadata.title
            titleBrief = response.metadata.titleBrief
            pcRatings.addAll(response.metadata.pcExtendedRatings)
            // The larger length wins, e.g. duration 0 and programDuration 3600 give 3600.
            duration = max(response.metadata.duration, response.metadata.programDuration)
            pictureUrl = response.metadata.pictureUrl
            season = response.metadata.season
            options.addAll(response.metadata.contentOptions)
            episodeNumber = response.metadata.episodeNumber
            pcLevel = response.metadata.pcLevel
            // Same rule: whichever of airing or recording start is later is kept.
            airingStartTime = max(response.metadata.airingStartTime, response.metadata.recordingStartTime)
            airingEndTime = response.metadata.airingEndTime
            channelId = response.metadata.channelId
            seriesId = response.metadata.seriesId
            year = response.metadata.year
            // Overrides the metadata channel id set above; a missing channel keeps the metadata channel id.
            channelId = response.channel?.channelId ?: response.metadata.channelId
            parents.addAll(response.parents.map {
                it.parentId
            })

            // Only the first bookmark counts, and a missing bookmark or null offset becomes -1,
            // e.g. metadata 0 with bookmark 120 gives 120, and with no bookmarks gives 0.
            startDeltaTime = max(response.metadata.startDeltaTime, response.bookmark.map {
                it.startDeltaTime ?: -1
            }.firstOrNull() ?: -1)
        }
    }

    @ToJson
    fun contentModelToJson(contentModel: ContentItemVariant) : ContentModelResponse {
        // Only the channel id is carried over; the metadata keeps its default values
        return ContentModelResponse(ContentModelResponse.Metadata(),
            ContentModelResponse.Channel(contentModel.channelId),
            emptyList(),
            emptyList())
    }

}
