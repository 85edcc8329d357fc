/*
 * Picks a formatter from the content subtype: series get a series label, and any other subtype
 * falls back to year and duration.
 */
package app.content.state.factory

import app.content.model2.ContentModel
import app.content.state.format.Formatter
import app.content.state.format.SeriesLabelFormatter
import app.content.state.format.YearAndDurationFormatter

class SeriesStateFactory : StateFactory<ContentModel> {

    override fun create(params: ContentModel): Formatter<ContentModel> = when (params.subType) {
        ContentModel.SubType.SERIES -> SeriesLabelFormatter()
        else -> YearAndDurationFormatter()
    }
}
