/*
 * Formats a duration given in seconds as hours, minutes or both, using string resources.
 */
package app.recording.mapper

import android.content.res.Resources
import app.content.model2.Converter
import app.main.MainApplication
import com.telfort.mobile.android.R
import java.util.concurrent.TimeUnit

class DurationFormatter(private val resources: Resources = MainApplication.app.resources) : Converter<Int, String> {

  override fun convert(input: Int): String {
    val durationHours = TimeUnit.SECONDS.toHours(input.toLong()).toInt()
    // Minutes are what remains after whole hours are removed, so 5400 seconds gives 1 hour and
    // 1800 seconds, which is 30 minutes; leftover seconds are dropped.
    val durationMinutes = (TimeUnit.SECONDS.toMinutes(input - TimeUnit.HOURS.toSeconds(durationHours.toLong())).toInt())

    // With zero hours only minutes are shown, so 59 seconds gives 0 minutes.
    return if (durationHours == 0) {
      resources.getString(R.string.minutes, durationMinutes)
    } else if (durationMinutes == 0) {
      resources.getString(R.string.hours, durationHours)
    } else {
      resources.getString(R.string.two_words, resources.getString(R.string.hours, durationHours),
          resources.getString(R.string.minutes, durationMinutes))
    }
  }
}
