/*
 * Picks a formatter from the content subtype alone, ignoring its type and any other field of the
 * model.
 */
package app.content.state.factory

import app.content.model2.ContentModel
import app.content.state.format.Formatter
import app.content.state.format.SeasonAndDurationFormatter
import app.content.state.format.YearAndDurationFormatter

class EpisodeStateFactory : StateFactory<ContentModel> {

    override fun create(params: ContentModel): Formatter<ContentModel> = when (params.subType) {
        // Episodes show season and duration; every other subtype shows year and duration.
        ContentModel.SubType.EPISODE -> SeasonAndDurationFormatter()
        else -> YearAndDurationFormatter()
    }
}
