/*
 * Formats epoch-millisecond timestamps as 24-hour HH:mm text, using the chosen locale and the
 * default time zone.
 */
package app.content.state.format

import app.main.LocaleHolder
import java.text.SimpleDateFormat
import java.util.Locale

class TimeFormatter(private val locale: Locale = LocaleHolder.pickLocale()) : Formatter<Any> {

    /**
     * Any Number is read as epoch milliseconds; other inputs fail the cast.
     */
    override fun format(input: Any): String = formatTime((input as Number).toLong())

    fun formatTime(timestamp: Long): String {
        return SimpleDateFormat("HH:mm", locale).format(timestamp)
    }
}
