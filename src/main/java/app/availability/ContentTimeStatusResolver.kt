/*
 * Classifies content by its airing window against an injectable clock, which defaults to the wall
 * clock.
 */
package app.availability

import app.content.model2.AiringStatus
import app.content.model2.ContentModel

class ContentTimeStatusResolver(
    private val timeProvider: Clock = WallClock(),
) : ContentTimeStatusProvider {

    override fun getTimeStatus(content: ContentModel): AiringStatus = with(content) {
        val now = timeProvider.currentTimeMillis()
        val startTime = airingStartTime
        val endTime = airingEndTime

        when {
            // Both bounds are inclusive, so an item that starts or ends exactly at now counts as
            // live.
            startTime <= now && endTime >= now -> AiringStatus.LIVE
            // An item not live and not yet started falls through to past.
            content.airingStartTime > now -> AiringStatus.FUTURE
            else -> AiringStatus.PAST
        }
    }
}
