/*
 * Maps each recording to its own item, one to one and in input order, with no series grouping. An
 * empty list maps to an empty list.
 */
package app.recording.mapper

import app.content.model2.Converter
import app.content.model2.Recording
import app.ui.recordings.detail.RecordingItem

internal class UngroupedRecordingListMapper(
    private val singleRecordingMapper: Converter<Recording, RecordingItem> = SingleRecordingMapper()
) : Converter<List<Recording>, List<RecordingItem>> {

    override fun convert(input: List<Recording>): List<RecordingItem> {
        return input.map { singleRecordingMapper.convert(it) }
    }
}
