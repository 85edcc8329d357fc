/*
 * Gives ContentItem extension checks for content type, airing state and playback options, plus a
 * one-line description for listings. Type checks compare ContentType and ContentSubType by
 * identity, and time and airing checks hand off to ProgramUtils and DayLabelFormatter.
 */
package app.util

import app.catalog.content.ContentItem
import app.catalog.content.ContentOption
import app.catalog.content.ContentSubType
import app.catalog.content.ContentType
import nl.briberel.network.dtos.recordings.RecordingModel

fun ContentItem.getEpgContentState(): ProgramUtils.AiringStatus {
    return ProgramUtils.getAiringStatus(this)
}

/**
 * The airing window includes its start and excludes its end, so at exactly airingEndTime the item
 * is no longer live.
 */
fun ContentItem.isLiveNow(): Boolean {
    val nowMillis = DayLabelFormatter.getNowMillis()
    return airingStartTime <= nowMillis && nowMillis < airingEndTime
}

/**
 * A program that ProgramUtils reports as catch-up is not counted as live.
 */
fun ContentItem.isLiveProgram(): Boolean {
    return isProgram() && !isCatchup()
}

fun ContentItem.isCatchup(): Boolean {
    return ProgramUtils.isCatchUpAvailable(this)
}

fun ContentItem.hasStartOver(): Boolean {
    return hasContentOption(ContentOption.STARTOVER)
}

fun ContentItem.hasTrickPlay(): Boolean {
    return hasContentOption(ContentOption.TRICKPLAY)
}

fun ContentItem.isParentalBlocked(): Boolean {
    return ParentalRatings.isAllowedForItem(this)
}

/**
 * Checks run in order: movie or series shows "year | duration", catch-up or recording shows a
 * short day label before the airing time, and anything else shows only the airing time.
 */
fun ContentItem.buildDescription(): String {
    return when {
        isMovie() || isSeries() -> "$year | ${ProgramUtils.formatDurationOf(this)}"
        isCatchup() || isRecording() ->
            "${DayLabelFormatter.getShortDayLabel(airingStartTime)} ${
                ProgramUtils.formatAiringTime(this)
            }"
        else -> ProgramUtils.formatAiringTime(this)
    }
}

/**
 * An episode sub-type with an empty series title does not count.
 */
fun ContentItem.isEpisode(): Boolean {
    return contentSubType === ContentSubType.EPISODE && seriesTitle.isNotEmpty()
}

fun ContentItem.isSeries(): Boolean {
    // The && binds tighter than ||: a group of bundles counts, or any non-program with a nonzero
    // seriesId counts, and a recording never counts in either case.
    return (contentType === ContentType.GROUP_OF_BUNDLES || seriesId != 0L && !isProgram()) && !isRecording()
}

fun ContentItem.isMovie(): Boolean {
    return contentType === ContentType.VOD
}

fun ContentItem.isProgram(): Boolean {
    return contentType === ContentType.PROGRAM
}

/**
 * Decided by runtime type alone, so a RecordingModel is a recording whatever its contentType is.
 */
fun ContentItem.isRecording(): Boolean {
    return this is RecordingModel
}

fun ContentItem.isFutureShow(): Boolean {
    return ProgramUtils.getAiringStatus(this) == ProgramUtils.AiringStatus.FUTURE
}
