/*
 * Moshi adapter pair between ContentModelExtendedResponse and ContentModelExtended. Reading copies
 * metadata, channel, first-container, parent, bookmark and asset data onto a new item, filling
 * gaps with defaults: empty strings, season 0 and quality "HD". Unlike ContentModelAdapter,
 * duration and airing start are copied as given rather than compared with a second value. Writing
 * returns a response holding only a default metadata block, so nothing read is written back.
 */
package nl.briberel.network.dtos.items

import com.squareup.moshi.FromJson
import com.squareup.moshi.ToJson

class ContentModelExtendedAdapter {

    @FromJson
    fun contentModelExtendedFromJson(contentModelExtendedResponse: ContentModelExtendedResponse): ContentModelExtended {
        return ContentModelExtended().apply {
            contentSubType = contentModelExtendedResponse.metadata.contentSubtype
            seriesTitle = contentModelExtendedResponse.metadata.seriesTitle
            channelName = contentModelExtendedResponse.channel.channelName
            longDescription = contentModelExtendedResponse.metadata.longDescription

            // Only the first container is read; an empty container list or a null link or metadata
            // yields an empty string instead of failing.
            relatedSeasonUrl = contentModelExtendedResponse.containers.getOrNull(0)?.retrieveItems?.relatedSeasonUrl ?: ""
            relatedSeasonTitle = contentModelExtendedResponse.containers.getOrNull(0)?.metadata?.relatedSeasonTitle ?: ""

            actors.addAll(contentModelExtendedResponse.metadata.actors)
            directors.addAll(contentModelExtendedResponse.metadata.directors)
            anchors.addAll(contentModelExtendedResponse.metadata.anchors)
            genres.addAll(contentModelExtendedResponse.metadata.genres)
            contentId = contentModelExtendedResponse.metadata.contentId
            contentType = contentModelExtendedResponse.metadata.contentType
            title = contentModelExtendedResponse.metadata.title
            imdbRating = contentModelExtendedResponse.metadata.imdb
            pcRatings.addAll(contentModelExtendedResponse.metadata.pcRatings)
            duration = contentModelExtendedResponse.metadata.duration
            pictureUrl = contentModelExtendedResponse.metadata.pictureUrl
            // A null season is stored as 0.
            season = contentModelExtendedResponse.metadata.season ?: 0
            options.addAll(contentModelExtendedResponse.metadata.options)
            pcLevel = contentModelExtendedResponse.metadata.pcLevel
            airingStartTime = contentModelExtendedResponse.metadata.airingStartTime
            airingEndTime = contentModelExtendedResponse.metadata.airingEndTime
            seriesId = contentModelExtendedResponse.metadata.seriesId
            year = contentModelExtendedResponse.metadata.year
            longDescription = contentModelExtendedResponse.metadata.longDescription
            episodeNumber = contentModelExtendedResponse.metadata.episodeNumber
            channelId = contentModelExtendedResponse.channel.channelId
            channelName = contentModelExtendedResponse.channel.channelName
            // Parent ids are appended in the order the response lists them.
            parents.addAll(contentModelExtendedResponse.parents.map {
                it.parentId
            })

            // coerceAtLeast acts as max here: only the first bookmark counts, and a missing
            // bookmark or null offset becomes -1, e.g. metadata 30 with bookmark 90 gives 90, and
            // with no bookmark gives 30.
            startDeltaTime = contentModelExtendedResponse.metadata.startDeltaTime.coerceAtLeast(contentModelExtendedResponse.bookmark.map {
                it.startDeltaTime ?: -1
            }.firstOrNull() ?: -1)

            // Quality comes from the first asset typed exactly "MASTER"; when there is no such
            // asset, or its quality is null, it falls back to "HD".
            quality = contentModelExtendedResponse.assets.firstOrNull{
                it.assetType == "MASTER"
            }?.streamQuality ?: "HD"
        }
    }

    @ToJson
    fun contentModelExtendedToJson(contentModelExtended: ContentModelExtended) : ContentModelExtendedResponse {

        // The response is built from default values only
        return ContentModelExtendedResponse(ContentModelExtendedResponse.Metadata())
    }

}
