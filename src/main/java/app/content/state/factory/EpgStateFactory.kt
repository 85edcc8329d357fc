/*
 * Picks a formatter for a program by asking the time-status provider whether it is airing at the
 * moment.
 */
package app.content.state.factory

import app.availability.ContentTimeStatusProvider
import app.availability.ContentTimeStatusResolver
import app.content.model2.AiringStatus
import app.content.model2.ContentModel
import app.content.state.format.CalendarDateFormatter
import app.content.state.format.Formatter
import app.content.state.format.NowFormatter

class EpgStateFactory(
    private val epgContentStateDelegate: ContentTimeStatusProvider = ContentTimeStatusResolver()
) : StateFactory<ContentModel> {

    override fun create(params: ContentModel): Formatter<ContentModel> {
        // Only LIVE yields the now formatter; every other status the provider returns gets the
        // calendar date formatter, so adding a status needs no change here unless it should read
        // as live.
        return when (epgContentStateDelegate.getTimeStatus(params)) {
            AiringStatus.LIVE -> NowFormatter()
            else -> CalendarDateFormatter()
        }
    }
}
