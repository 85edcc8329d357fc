package app.progress

import nl.briberel.halo.dtos.modules.HaloSeriesDetailModule

fun calculatePercentage(start: Long, duration: Long): Int {
    val debugMessage =
        "start: $start, duration: $duration, threshold: ${HaloSeriesDetailModule.get().progress_percentage}"

    // a start of -1 or less means no progress is available
    if (start <= -1) {
        return -1
    }

    // a start of 1 or less counts as complete
    if (start <= 1) {
        return 100
    }

    // A zero duration makes this bound zero, so it returns 100 before the division below.
    if (start >= (duration * HaloSeriesDetailModule.get().progress_percentage)) {
        return 100
    }

    // For example, start 250 and duration 1000 give 25.
    return ((start * 100) / duration).toInt()
}
