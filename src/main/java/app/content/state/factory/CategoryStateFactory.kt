/*
 * Picks the formatter for a content item by its type, handing the program case to an EPG factory
 * whose choice gets wrapped.
 */
package app.content.state.factory

import app.content.model2.ContentModel
import app.content.state.format.DateTimeFormatter
import app.content.state.format.Formatter
import app.content.state.format.SeasonAndDurationFormatter
import app.content.state.format.YearAndDurationFormatter

class CategoryStateFactory(
    private val epgStateFormatterFactory: EpgStateFactory = EpgStateFactory()
) : StateFactory<ContentModel> {

    override fun create(params: ContentModel): Formatter<ContentModel> =
        when (params.type) {
            // Programs get the EPG factory's formatter wrapped in a date-time formatter; any type
            // other than PROGRAM or VOD falls to season and duration.
            ContentModel.ContentType.PROGRAM -> DateTimeFormatter(epgStateFormatterFactory.create(params))
            ContentModel.ContentType.VOD -> YearAndDurationFormatter()
            else -> SeasonAndDurationFormatter()
        }
}
