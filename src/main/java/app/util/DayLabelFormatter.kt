/*
 * Formats times as day labels and ISO strings, and counts calendar days between dates. Relative
 * labels come from the cached yesterday, today and tomorrow names, in that order, read once from
 * app strings. formatDayLabel depends on relativeDayStartTimes, a list of day-start instants that
 * refreshDayStartTimes rebuilds whenever the day has rolled over, so callers must refresh before
 * reading it. Other dates fall back to a locale "d MMMM" format, with the weekday added when asked
 * for.
 */
package app.util

import app.agama.StringIds
import app.content.state.format.TimeFormatter
import app.main.LocaleHolder
import app.main.MainApplication
import org.joda.time.DateTime
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.GregorianCalendar
import java.util.Locale
import kotlin.math.abs
import kotlin.math.sign

object DayLabelFormatter {
    /**
     * Holds four instants: the starts of yesterday, today, tomorrow and the day after, so entry i
     * and entry i+1 bound the day named getDayNames()[i].
     */
    private var relativeDayStartTimes: java.util.ArrayList<Long>? = null
    private val timeFormatter = TimeFormatter()
    /**
     * Built once with the locale picked at object creation, so a later locale change does not
     * affect it.
     */
    private val dayFormat = SimpleDateFormat("d MMMM", LocaleHolder.pickLocale())

    fun refreshDayStartTimes() {
        // Entry 2 is the start of tomorrow; once now reaches it the day has rolled over and all
        // four starts are rebuilt.
        if (relativeDayStartTimes == null || relativeDayStartTimes!![2] <= currentTimeMillis()) {
            // The list holds one more entry than there are day names, so the last named day also
            // has an end bound.
            relativeDayStartTimes = ArrayList(List(getDayNames().size + 1) { 0L })
            for (i in relativeDayStartTimes!!.indices) {
                relativeDayStartTimes!![i] =
                    DateTime().withTimeAtStartOfDay().minusDays(1).plusDays(i).millis
            }
        }
    }

    fun toIsoDateTime(timeInMillis: Long): String {
        // The offset from CalendarUtils is taken off before formatting with formatters in the
        // default time zone, so the output is not shifted by the device's local zone.
        val editedTime = timeInMillis - CalendarUtils.timeZoneOffset
        //No offset because this should be in GMT+0
        val isoDate = SimpleDateFormat("yyyy-MM-dd", Locale.UK)
        val isoTime = SimpleDateFormat("HH:mm:ss.SSS", Locale.UK)
        // Two formatters give output such as 2020-01-05T09:30:00.000.
        return isoDate.format(Date(editedTime)) + "T" + isoTime.format(Date(editedTime))
    }

    @JvmStatic
    fun getDayLabel(timeInMillis: Long): String {
        val today = DateTime().withTimeAtStartOfDay()
        val yesterday =
            DateTime().withTimeAtStartOfDay().minusDays(1)
        val tomorrow =
            DateTime().withTimeAtStartOfDay().plusDays(1)
        val timeDate = DateTime(timeInMillis).withTimeAtStartOfDay()

        // DateTime equality also compares chronology and zone; all values here come from the
        // default zone, so matching falls to the same day start.
        return when (timeDate) {
            today -> getDayNames()[1]
            yesterday -> getDayNames()[0]
            tomorrow -> getDayNames()[2]
            else -> dayFormat.format(timeDate.toDate())
        }
    }

    @JvmStatic
    fun getDayOfYearOffset(daysFromCurrent: Int): Int {
        val c: Calendar = Calendar.getInstance()
        c.add(Calendar.DAY_OF_YEAR, daysFromCurrent)
        DayBounds.normalize(c)
        return c.get(Calendar.DAY_OF_YEAR)
    }

    /**
     * Same matching as getDayLabel, but other dates get the weekday-and-date label.
     */
    fun getRelativeDayLabel(timeInMillis: Long): String {
        val today = DateTime().withTimeAtStartOfDay()
        val yesterday =
            DateTime().withTimeAtStartOfDay().minusDays(1)
        val tomorrow =
            DateTime().withTimeAtStartOfDay().plusDays(1)
        val timeDate = DateTime(timeInMillis).withTimeAtStartOfDay()

        return when (timeDate) {
            today -> getDayNames()[1]
            yesterday -> getDayNames()[0]
            tomorrow -> getDayNames()[2]
            else -> getDayLabelWithDate(timeInMillis)
        }
    }

    fun getShortDayLabel(timeInMillis: Long): String = formatDayLabel(timeInMillis, false)

    fun formatDayLabel(timeInMillis: Long, includeDate: Boolean): String {
        refreshDayStartTimes()
        val locale = LocaleHolder.pickLocale()
        val dateFormat = SimpleDateFormat("EEEE", locale)
        // Example: a time at noon today lies between entry 1 and entry 2, so "today" is returned;
        // a time two days ahead matches no interval and falls through.
        if (relativeDayStartTimes != null) {
            val timeLength = relativeDayStartTimes!!.size - 1
            for (currentDayIndex in 0 until timeLength) {
                if (relativeDayStartTimes!![currentDayIndex] <= timeInMillis
                    && timeInMillis < relativeDayStartTimes!![currentDayIndex + 1]
                ) {
                    return getDayNames()[currentDayIndex]
                }
            }
        }

        // The weekday is worked out from the exact instant, and the day and month from its day
        // start.
        val dateLabel = if (includeDate) dateFormat.format(Date(timeInMillis)) + " " else ""
        // The day and month follow, e.g. "Monday 14 December".
        return dateLabel + dayFormat.format(DateTime(timeInMillis).withTimeAtStartOfDay().toDate())
    }

    fun getDayLabelWithDate(timeInMillis: Long): String = formatDayLabel(timeInMillis, true)

    /**
     * Compares day-of-year numbers of the normalized calendars, so the result counts calendar
     * days, not 24-hour periods.
     */
    fun daysFromToday(timeInMillis: Long): Int {
        val today: Calendar = Calendar.getInstance()
        DayBounds.normalize(today)

        val cal = Calendar.getInstance()
        cal.timeInMillis = timeInMillis
        DayBounds.normalize(cal)

        var difference = cal.get(Calendar.DAY_OF_YEAR) - today.get(Calendar.DAY_OF_YEAR)
        // A gap over 7 days is treated as a year wrap. Example: today day 2, target day 364 of a
        // 365-day year: 362 minus 365 gives -3; today day 364, target day 2: -362 plus 365 gives 3.
        if (abs(difference) > 7) {
            // The leap check uses the earlier day's year, because that year's length sets the wrap.
            val earlier = if (difference > 0) cal else today
            val cross = GregorianCalendar().isLeapYear(earlier.get(Calendar.YEAR))
            difference -= difference.sign * (365 + cross.toInt())
        }
        return difference
    }

    /**
     * Read from string resources on first use and never again, so a language change while running
     * is not reflected; the index order 0, 1, 2 is what getDayLabel and formatDayLabel rely on.
     */
    private val cachedDayNames: Array<String> by lazy {
        arrayOf(getYesterdayString(), getTodayString(), getTomorrowString())
    }

    val nowLabel: String by lazy { getNowString() }

    /**
     * Both go through currentTimeMillis, so every time check in this object uses the same clock.
     */
    fun getNowMillis(): Long = currentTimeMillis()

    fun getNowString(): String {
        return MainApplication.app.getString(StringIds.now)
    }

    fun currentTimeMillis(): Long = java.lang.System.currentTimeMillis()

    fun getTodayString(): String {
        return MainApplication.app.getString(StringIds.today)
    }

    fun getTomorrowString(): String {
        return MainApplication.app.getString(StringIds.tomorrow)
    }

    fun getYesterdayString(): String {
        return MainApplication.app.getString(StringIds.yesterday)
    }

    fun getDayNames(): Array<String> {
        return cachedDayNames
    }
}
