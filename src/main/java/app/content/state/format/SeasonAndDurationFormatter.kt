/*
 * Puts season-and-episode text and the content duration into one line through the
 * contentAndDuration resource. The season text goes in the first argument and the duration in the
 * second, matching that resource's order. YearAndDurationFormatter fills the same resource with a
 * year in the first slot instead.
 */
package app.content.state.format

import android.content.res.Resources
import app.agama.StringIds
import app.content.model2.ContentModel
import app.main.MainApplication

class SeasonAndDurationFormatter(private val seasonEpisodeFormatter: SeasonsEpisodesFormatter = SeasonsEpisodesFormatter(),
                                  private val contentDurationFormatter: ContentDurationFormatter = ContentDurationFormatter(),
                                  private val resources: Resources = MainApplication.app.resources) : Formatter<ContentModel> {

    override fun format(input: ContentModel): String {
        val seasonAndEpisode = seasonEpisodeFormatter.format(input)
        val duration = contentDurationFormatter.format(input)
        return resources.getString(StringIds.contentAndDuration, seasonAndEpisode, duration)
    }
}
