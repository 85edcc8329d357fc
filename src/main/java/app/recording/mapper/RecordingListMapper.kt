/*
 * Turns a flat list of recordings into list items: one per standalone recording and one per
 * series.
 */
package app.recording.mapper

import app.content.model2.Converter
import app.content.model2.Recording
import app.ui.recordings.detail.RecordingItem

class RecordingListMapper(private val singleRecordingMapper: Converter<Recording, RecordingItem> = SingleRecordingMapper(),
                          private val serieRecordingMapper: Converter<List<Recording>, RecordingItem> = SerieRecordingsMapper()) : Converter<List<Recording>, List<RecordingItem>> {

  override fun convert(input: List<Recording>): List<RecordingItem> {
    // A seriesId of 0 marks a standalone recording; every other recording is grouped by its
    // series.
    val (single, series) = input.partition { it.seriesId == 0L }

    val singles = single.map { singleRecordingMapper.convert(it) }
    // groupBy keeps first-seen order, so series ids 5, 7, 5 give two items, series 5 then series
    // 7.
    val seriesItems = series.groupBy { it.seriesId }.values.map { serieRecordingMapper.convert(it) }

    // Standalone items always come before series items.
    return singles + seriesItems
  }
}
