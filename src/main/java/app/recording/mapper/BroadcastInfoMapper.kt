package app.recording.mapper

import android.content.res.Resources
import app.content.model2.Converter
import app.content.model2.ContentModel
import app.main.CoreApplication
import com.telfort.mobile.android.R

class BroadcastInfoMapper(private val dateMapper: Converter<ContentModel, String>,
                          private val startingTimeMapper: Converter<Long, String> = TimeFormatMapper(),
                          private val durationMapper: Converter<Int, String> = DurationFormatter(),
                          private val resources: Resources = CoreApplication.get().resources)
  : Converter<ContentModel, String> {

  /**
   * Joins date, start time and duration, in that order, through three_words_with_separator. The
   * default duration formatter reads duration as seconds.
   */
  override fun map(input: ContentModel): String =
      resources.getString(R.string.three_words_with_separator,
          dateMapper.map(input), startingTimeMapper.map(input.airingStartTime), durationMapper.map(input.duration))
}
