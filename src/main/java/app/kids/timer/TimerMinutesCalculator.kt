/*
 * Converts a timer picker index into milliseconds using the configured start and interval.
 */
package app.kids.timer

import nl.briberel.halo.dtos.modules.HaloKidsTimerModule

class TimerMinutesCalculator() {

    fun toMillis(minutes: Int): Long {
        return (minutes * HaloKidsTimerModule.get().timerInterval + HaloKidsTimerModule.get().timerStart) * 1_000L * 60
    }
}
