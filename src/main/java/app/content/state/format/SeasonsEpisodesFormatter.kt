/*
 * Builds season and episode text for a content item from labels held by the series detail and
 * detail screen modules.
 */
package app.content.state.format

import app.content.model2.ContentModel
import app.parental.util.capitalizeFirstLetter
import nl.briberel.halo.dtos.modules.HaloDetailScreenModule
import nl.briberel.halo.dtos.modules.HaloSeriesDetailModule

class SeasonsEpisodesFormatter(private val haloSeriesDetailModule: HaloSeriesDetailModule = HaloSeriesDetailModule.get(),
                                private val haloDetailScreenModule: HaloDetailScreenModule = HaloDetailScreenModule.get()) : Formatter<ContentModel> {

    override fun format(input: ContentModel): String {
        // A season of 0 counts as no season, so only the episode part is shown.
        val hasSeason = 0 != input.season

        // The season label serves as a format pattern, with the season number as its only
        // argument.
        val formattedSeason = String.format(haloSeriesDetailModule.seasonsLabel, input.season)
        val seasonString = if (hasSeason) {
            formattedSeason
        } else {
            null
        }

        // Without a season the episode label leads, so it starts with a capital
        val episodeString = "${haloDetailScreenModule.episodesLabel} ${input.episodeNumber}".let { episode ->
            if (hasSeason) {
                episode
            } else {
                episode.capitalizeFirstLetter()
            }
        }

        // Uses joinToString's default comma-and-space separator: season 2, episode 5 gives the
        // season text, a comma, then the episode label and 5; season 0 gives only the capitalized
        // episode text.
        return listOfNotNull(seasonString, episodeString).joinToString()
    }
}
