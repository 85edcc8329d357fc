/*
 * Builds one line holding a content item's date, start time and duration. The date part comes from
 * whichever date formatter is injected. The start time is shown as HH:mm and the duration as hours
 * and minutes. All three go into the dateAndTime string resource in that argument order.
 */
package app.content.state.format

import android.content.res.Resources
import app.agama.StringIds
import app.content.model2.ContentModel
import app.main.MainApplication

class DateTimeFormatter(private val dateFormatter: Formatter<ContentModel>,
                         private val startingTimeFormatter: TimeFormatter = TimeFormatter(),
                         private val durationFormatter: ContentDurationFormatter = ContentDurationFormatter(),
                         private val resources: Resources = MainApplication.app.resources) : Formatter<ContentModel> {

    override fun format(input: ContentModel): String {
        val date = dateFormatter.format(input)
        val time = startingTimeFormatter.formatTime(input.airingStartTime)
        val duration = durationFormatter.format(input)
        return resources.getString(StringIds.dateAndTime, date, time, duration)
    }
}
