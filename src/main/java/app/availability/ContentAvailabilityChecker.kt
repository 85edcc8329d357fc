/*
 * Declares checks on a content item's airing status, playback progress, catch-up availability and
 * parental restriction, with restriction also taking an explicit parental control flag.
 */
package app.availability

import app.content.model2.AiringStatus
import app.content.model2.ContentModel

interface ContentAvailabilityChecker {
	fun getTimeStatus(item: ContentModel): AiringStatus
	fun calculateProgress(duration: Long, startTime: Long): Int
	fun isCatchUpAvailable(item: ContentModel): Boolean
	fun isRestricted(item: ContentModel): Boolean
	fun isRestricted(item: ContentModel, parentalControlEnabled: Boolean): Boolean
}
