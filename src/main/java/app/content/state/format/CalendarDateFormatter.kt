/*
 * Turns a content item's airing start time into a day label, leaving all formatting to
 * DayLabelFormatter.
 */
package app.content.state.format

import app.content.model2.ContentModel
import app.util.DayLabelFormatter

class CalendarDateFormatter(private val calendarUtils: DayLabelFormatter = DayLabelFormatter) : Formatter<ContentModel> {

    override fun format(input: ContentModel): String {
        return DayLabelFormatter.getDayLabel(input.airingStartTime)
    }
}
