/*
 * Joins the item's year and the content duration through the contentAndDuration resource, year
 * first and duration second. The year is the plain value from YearFormatter, and the duration is
 * hours-and-minutes text from ContentDurationFormatter.
 */
package app.content.state.format

import android.content.res.Resources
import app.agama.StringIds
import app.content.model2.ContentModel
import app.main.MainApplication

class YearAndDurationFormatter(private val yearFormatter: YearFormatter = YearFormatter(),
                                private val contentDurationFormatter: ContentDurationFormatter = ContentDurationFormatter(),
                                private val resources: Resources = MainApplication.app.resources) : Formatter<ContentModel> {

    override fun format(input: ContentModel): String {
        val year = yearFormatter.format(input)
        val duration = contentDurationFormatter.format(input)
        return resources.getString(StringIds.contentAndDuration, year, duration)
    }
}
