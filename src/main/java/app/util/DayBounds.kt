package app.util

import java.util.Calendar
import java.util.Date

/**
 * Moves calendars to the bounds of their day, in place.
 */
object DayBounds {

    @JvmStatic
    fun toStartOfDay(calendar: Calendar) {
        calendar.set(Calendar.HOUR_OF_DAY, 0)
        calendar.set(Calendar.MINUTE, 0)
        calendar.set(Calendar.SECOND, 0)
        calendar.set(Calendar.MILLISECOND, 0)
    }

    @JvmStatic
    fun toEndOfDay(calendar: Calendar) {
        calendar.set(Calendar.HOUR_OF_DAY, 23)
        calendar.set(Calendar.MINUTE, 59)
        calendar.set(Calendar.SECOND, 59)
        calendar.set(Calendar.MILLISECOND, 999)
    }

    /**
     * Leaves only the day, so that two calendars of one day compare equal.
     */
    @JvmStatic
    fun normalize(calendar: Calendar) = toStartOfDay(calendar)

    @JvmStatic
    fun toDate(timeInMillis: Long): Date = Date(timeInMillis)
}
