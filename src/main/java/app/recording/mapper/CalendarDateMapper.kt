/*
 * Turns a content item into a day label by passing its airing start time to the injected day-label
 * formatter.
 */
package app.recording.mapper

import app.content.model2.Converter
import app.content.model2.ContentModel
import app.util.DayLabelFormatter

internal class CalendarDateMapper(
    private val calendarUtils: DayLabelFormatter = DayLabelFormatter
) : Converter<ContentModel, String> {

    override fun convert(input: ContentModel): String =
        calendarUtils.getDayLabel(input.airingStartTime)
}
