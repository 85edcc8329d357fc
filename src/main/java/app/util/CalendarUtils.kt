/*
 * Builds Calendar values for days relative to today in the default time zone and reads the current
 * day, month and zone offset. getStartOfDay and timeOfDay both go through getDayCalendar, which
 * moves the date first and then applies a day bound.
 */
package app.util

import java.util.Calendar
import java.util.Date
import java.util.GregorianCalendar
import java.util.TimeZone

object CalendarUtils {

	@JvmStatic
	fun getStartOfDay(dayOffset: Int): Calendar =
		getDayCalendar(dayOffset, true)

	@JvmStatic
	fun getDayCalendar(dayOffset: Int, startOfDay: Boolean): Calendar =
		Calendar.getInstance()
			.apply {
				DayBounds.toStartOfDay(this)
				// Calendar carries over month and year boundaries, so on the 1st an offset of -1
				// lands on the last day of the previous month.
				add(Calendar.DATE, dayOffset)
				if (startOfDay) {
					DayBounds.toStartOfDay(this)
				} else {
					DayBounds.toEndOfDay(this)
				}
			}

	/**
	 * The given hour and minute of the day dayOffset days from today, in epoch milliseconds.
	 */
	@JvmStatic
	fun timeOfDay(dayOffset: Int, hour: Int, minute: Int): Long =
		getStartOfDay(dayOffset).apply {
			set(Calendar.HOUR_OF_DAY, hour)
			set(Calendar.MINUTE, minute)
		}.timeInMillis

	val dayOfMonth: Int
		get() = Calendar.getInstance().apply { time = Date(now()) }.get(Calendar.DAY_OF_MONTH)

	/**
	 * In milliseconds; for example, a zone one hour ahead of UTC with one hour of daylight saving
	 * gives 7,200,000 in summer.
	 */
	val timeZoneOffset: Int
		get() = GregorianCalendar().timeZone.run {
			rawOffset + (if (inDaylightTime(Date(now()))) dstSavings else 0)
		}


	/**
	 * Zero-based, so January reads as 0.
	 */
	val month: Int
		get() = Calendar.getInstance().apply { time = Date(now()) }.get(Calendar.MONTH)

	fun now() = System.currentTimeMillis()

	@JvmStatic
	fun isWithinWindow(current: Long, past: Long, window: Long) = current - past <= window

	@JvmStatic
	fun isAfter(current: Long, past: Long) = (current - past) > 0

}
