/*
 * Renders a count of seconds as localized hours-and-minutes text, picking one of the minutes,
 * hours or hoursAndMinutes resources.
 */
package app.content.state.format

import android.content.res.Resources
import app.agama.StringIds
import app.main.MainApplication

class DurationFormatter(private val resources: Resources = MainApplication.app.resources) : Formatter<Any> {

    override fun format(input: Any): String {
        // Accepts any Number and truncates it to Int; any input that is not a Number fails the
        // cast with ClassCastException.
        return formatDuration((input as Number).toInt())
    }

    fun formatDuration(durationInSeconds: Int): String {
        val hours = java.util.concurrent.TimeUnit.SECONDS.toHours(durationInSeconds.toLong()).toInt()
        // Minutes come from what is left after whole hours are removed, and leftover seconds are
        // dropped: 3720 gives 1 hour and 2 minutes, 59 gives 0 minutes.
        val minutes = java.util.concurrent.TimeUnit.SECONDS.toMinutes(
                (durationInSeconds - java.util.concurrent.TimeUnit.HOURS.toSeconds(hours.toLong()).toInt()).toLong()).toInt()

        return if (0 == hours) {
            resources.getString(StringIds.minutes, minutes)

        } else {
            // With whole hours and no minutes left, such as 7200, only the hours text is shown.
            if (0 == minutes) {
                resources.getString(StringIds.hours, hours)

            } else {
                val hoursString = resources.getString(StringIds.hours, hours)
                val minutesString = resources.getString(StringIds.minutes, minutes)
                resources.getString(StringIds.hoursAndMinutes, hoursString, minutesString)
            }
        }
    }
}
