/*
 * Builds one summary string for a content item by running three injected converters, for date,
 * start time and duration, and joining their results through a three-word string resource.
 */
package app.recording.mapper

import android.content.res.Resources
import app.content.model2.Converter
import app.content.model2.ContentModel
import app.main.MainApplication
import com.telfort.mobile.android.R

class BroadcastInfoMapper(private val dateMapper: Converter<ContentModel, String>,
                          private val startingTimeMapper: Converter<Long, String> = TimeFormatMapper(),
                          private val durationMapper: Converter<Int, String> = DurationFormatter(),
                          private val resources: Resources = MainApplication.app.resources)
  : Converter<ContentModel, String> {

  /**
   * Argument order follows the resource placeholders: date from the whole item, then
   * airingStartTime, then duration.
   */
  override fun convert(input: ContentModel): String =
      resources.getString(R.string.three_words_with_separator,
          dateMapper.convert(input), startingTimeMapper.convert(input.airingStartTime), durationMapper.convert(input.duration))
}
