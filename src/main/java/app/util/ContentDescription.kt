/*
 * Turns a content item into display strings held in a RatingState: vodLevel takes the title,
 * epgLevel the episode or year label, and ratings the airing or duration line. Both build methods
 * draw on getDisplayTitle, formatEpisodeLabel and formatAiringInfo, which branch on whether the
 * item is a program, an episode or a movie. Default labels are read from app resources and Halo
 * modules on every call.
 */
package app.util

import com.telfort.mobile.android.R
import app.catalog.content.ContentItem
import app.main.MainApplication
import app.main.LocaleHolder
import app.parental.util.capitalizeFirstLetter
import app.parental.model.RatingState
import nl.briberel.halo.dtos.modules.HaloDetailScreenModule
import nl.briberel.halo.dtos.modules.HaloSeriesDetailModule
import nl.briberel.network.dtos.items.ContentModelExtended

object ContentDescription {

    /**
     * Fills all three RatingState fields; a null title or episode label becomes an empty string.
     */
    @JvmStatic
    fun buildDescription(
        item: ContentModelExtended,
        now: String = MainApplication.app.getString(R.string.now),
        seasonsLabel: String = HaloSeriesDetailModule.get().seasonsLabel,
        episodeLabel: String = HaloDetailScreenModule.get().episodesLabel
    ): RatingState {
        val displayTitle = getDisplayTitle(item)
        val displayText = formatEpisodeLabel(item, seasonsLabel, episodeLabel)
        var airingInfo = formatAiringInfo(item, now, seasonsLabel, episodeLabel)

        val state = RatingState()
        state.vodLevel = displayTitle ?: ""
        state.epgLevel = displayText ?: ""

        // Airing info that starts with a comma has no season label in front of it
        if (airingInfo.length > 1) {
            // With season 0 and episode 3, formatAiringInfo yields ", <episodeLabel> 3 |
            // <duration>", which becomes "<episodeLabel> 3 | <duration>"; a lone "," is kept by
            // the length check.
            val firstCharOfInfo = airingInfo.substring(0, 1)
            if (firstCharOfInfo == ",") airingInfo = airingInfo.substring(1).trimStart()
        }

        state.ratings = airingInfo

        return state
    }

    /**
     * Sets only vodLevel and ratings; separator replaces "|" inside the airing text.
     */
    @JvmStatic
    fun buildItemDescription(
        item: ContentItem,
        now: String = MainApplication.app.getString(R.string.now),
        seasonsLabel: String = HaloSeriesDetailModule.get().seasonsLabel,
        episodeLabel: String = HaloDetailScreenModule.get().episodesLabel,
        separator: String = "|"
    ): RatingState {
        val displayTitle = getDisplayTitle(item)
        val episodeLabelStr = formatEpisodeLabel(item, seasonsLabel, episodeLabel)
        val airingInfo = formatAiringInfo(item, now, seasonsLabel, episodeLabel, separator)

        val state = RatingState()
        state.vodLevel = displayTitle ?: ""
        // For a non-program movie that is not an episode, this joins year and duration, e.g.
        // "<year> | <duration>".
        state.ratings = (
            if (item.isMovie() && !item.isEpisode()) {
                "$episodeLabelStr $separator $airingInfo"
            } else {
                airingInfo
            }
        )
        return state
    }

    fun formatAiringInfo(
        item: ContentItem,
        now: String,
        seasonsLabel: String,
        episodeLabel: String,
        separator: String = "|"
    ): String {
        return if (item.isProgram()) {
            when (item.getEpgContentState()) {
                // Live programs lead with the now label, others with the day label of their start
                // time.
                ProgramUtils.AiringStatus.LIVE -> "$now ${ProgramUtils.formatAiringTime(item).replace("|", separator)}"
                else -> "${DayLabelFormatter.getDayLabel(item.airingStartTime)} ${ProgramUtils.formatAiringTime(item).replace("|", separator)}"
            }
        } else {
            if (!item.isEpisode()) {
                ProgramUtils.formatDurationOf(item)
            } else {
                // seasonsLabel is a format pattern filled with the season number; season 0 means
                // no season text.
                val seasonLabel = if (item.season != 0)
                    String.format(LocaleHolder.pickLocale(), seasonsLabel, item.season)
                else
                    ""
                // Episode 0 leaves just the season text.
                val episodeNumberLabel = if (item.episodeNumber != 0)
                    "$seasonLabel, $episodeLabel ${item.episodeNumber}"
                else
                    seasonLabel

                "$episodeNumberLabel $separator ${ProgramUtils.formatDurationOf(item)}"
            }
        }
    }

    fun formatEpisodeLabel(
        item: ContentItem,
        seasonsLabel: String,
        episodeLabel: String
    ): String? {
        return if (item.isProgram()) {
            val seasonLabel = if (item.season != 0) {
                val seasonNumberItem =
                    String.format(LocaleHolder.pickLocale(), seasonsLabel, item.season)
                "$seasonNumberItem, "
            } else {
                ""
            }

            // Without an episode number the trailing ", " goes, along with any ", " inside the
            // formatted season text.
            if (item.episodeNumber == 0) {
                seasonLabel.replace(", ", "")
            } else {
                // Season 2, episode 5 gives "<season 2>, <episodeLabel> 5"; season 0 gives the
                // capitalized episode label followed by 5.
                seasonLabel + (if (seasonLabel.isEmpty())
                    episodeLabel.capitalizeFirstLetter() else episodeLabel) + " " + item.episodeNumber
            }
        } else {
            // Non-programs show the year for non-episode movies, otherwise the title.
            if (!item.isEpisode() && item.isMovie())
                item.year.toString()
            else
                item.title
        }
    }

    /**
     * Episodes show their series title.
     */
    fun getDisplayTitle(item: ContentItem): String? {
        return if (item.isEpisode()) item.seriesTitle else item.title
    }
}
