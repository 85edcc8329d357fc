/*
 * Formats a millisecond timestamp as a 24-hour hour:minute string. It builds a new formatter on
 * each call, so no instance is shared between calls.
 */
package app.recording.mapper

import app.content.model2.Converter
import app.main.LocaleHolder
import java.text.SimpleDateFormat
import java.util.Locale

internal class TimeFormatMapper(private val locale: Locale = LocaleHolder.pickLocale()) : Converter<Long, String> {

    override fun convert(input: Long): String =
        SimpleDateFormat("HH:mm", locale).format(input)
}
