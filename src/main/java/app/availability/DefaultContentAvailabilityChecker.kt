/*
 * Implements the availability checks from the stored profile settings and the out-of-home store,
 * and reads time from the system calendar. Restriction asks the profile's parental control,
 * passing a playback type that depends on catch-up availability, so isRestricted calls
 * getPlaybackType, which calls isCatchUpAvailable. When the settings or the profile are missing,
 * catch-up is false and restriction is false.
 */
package app.availability

import app.content.model2.AiringStatus
import app.content.model2.ContentModel
import app.content.model2.Profile2
import app.repository.OutOfHomeStore
import app.repository.SettingsProvider
import java.util.Calendar

class DefaultContentAvailabilityChecker(
	private val authRepository: SettingsProvider,
	private val parentalControlManager: OutOfHomeStore,
): ContentAvailabilityChecker {

	override fun getTimeStatus(item: ContentModel): AiringStatus {
		with(item) {
			val startTime = airingStartTime
			val endTime = airingEndTime
			val currentTime = currentTimeMillis()

			return if (
				startTime <= currentTime && endTime >= currentTime
			) AiringStatus.LIVE
			else if (item.airingStartTime > currentTimeMillis())
				AiringStatus.FUTURE
			else
				AiringStatus.PAST
		}
	}

	/**
	 * Gives elapsed time as a whole percent of duration, e.g. start 0, now 30000 and duration
	 * 60000 give 50. The value is not clamped, so it goes past 100 after the end and below 0
	 * before the start.
	 */
	override fun calculateProgress(duration: Long, startTime: Long) =
		((currentTimeMillis() - startTime).toDouble() / duration * 100).toInt()

	override fun isCatchUpAvailable(item: ContentModel): Boolean {
		// Only a profile with catch-up enabled reaches the check. The return inside let leaves the
		// method, so the false below covers missing settings, a missing profile or catch-up being
		// off.
		authRepository.settings
			?.profile
			?.takeIf { it.hasCatchup() }
			?.let {
				// catch-up only once the programme ended more than 15 minutes ago
				return item.type == ContentModel.ContentType.PROGRAM &&
					ContentModel.ContentOption.CATCHUP in item.options &&
					item.airingEndTime < currentTimeMillis() -
					15 * 60 * 1000
			}
		return false
	}

	/**
	 * The out-of-home state from the store serves as the parental control flag.
	 */
	override fun isRestricted(item: ContentModel): Boolean =
		isRestricted(item, parentalControlManager.isOutOfHome())

	override fun isRestricted(item: ContentModel, parentalControlEnabled: Boolean): Boolean =
		authRepository.settings
			?.profile
			?.parentalControl
			?.isRestricted(
				parentalControlEnabled, item.pcRatings,
				getPlaybackType(item), item.pcLevel,
			) ?: false

	/**
	 * Programs that are not available as catch-up are rated as VOD, while catch-up programs and
	 * every other content type are rated as EPG.
	 */
	fun getPlaybackType(item: ContentModel): Profile2.ParentalControl.LevelType =
		if (item.type == ContentModel.ContentType.PROGRAM && !isCatchUpAvailable(item)) Profile2.ParentalControl.LevelType.VOD
		else Profile2.ParentalControl.LevelType.EPG

	/**
	 * Unlike ContentTimeStatusResolver, this class reads the system calendar directly rather than
	 * an injectable Clock.
	 */
	fun currentTimeMillis() = Calendar.getInstance().timeInMillis
}
