/*
 * A Moshi type adapter that builds an EpisodesModel from a parsed EpisodelModelResponse. The
 * metadata fields are copied across, and each container becomes a Season, sorted by season number.
 * Registering it with Moshi lets callers ask for EpisodesModel directly, and Moshi parses the
 * response first.
 */
package nl.briberel.network.dtos.items

import com.squareup.moshi.FromJson
import com.squareup.moshi.ToJson

internal class EpisodesModelAdapter {
    @FromJson
    fun episodesModelFromJson(response: EpisodelModelResponse): EpisodesModel {
        val episodesModel = EpisodesModel().apply {
            contentId = response.metadata.contentId
            title = response.metadata.title
            longDescription = response.metadata.longDescription
            pcExtendedRatings.addAll(response.metadata.pcExtendedRatings)
            pcLevel = response.metadata.pcLevel
            imdbRating = response.metadata.imdb
            duration = response.metadata.duration
            pictureUrl = response.metadata.pictureUrl
            genres.addAll(response.metadata.genres)
            actors.addAll(response.metadata.actors)
            directors.addAll(response.metadata.directors)
        }
        // When there are no containers, seasons stays empty.
        if(response.containers.isNullOrEmpty().not()) {
            val seasons = response.containers.map {
                val retrieveItemsUri  = it.retrieveItems.uri
                val title  = it.metadata.title
                val pictureUrl = it.metadata.pictureUrl
                val season = it.metadata.season
                val seasonId = it.id
                // Argument order must match Season's constructor: title, pictureUrl, uri,
                // seasonId, season.
                Season(title,pictureUrl,retrieveItemsUri, seasonId, season)
            }.sortedWith(SeasonComparator())
            episodesModel.seasons.addAll(seasons)
        }
        return episodesModel
    }

    @ToJson
    fun episodesModelToJson(episodesModel: EpisodesModel): EpisodelModelResponse {
        return EpisodelModelResponse(EpisodelModelResponse.Metadata(), listOf())
    }
}
