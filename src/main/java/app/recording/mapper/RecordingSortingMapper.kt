/*
 * Converts recordings with a delegate list mapper, then orders the resulting items by start time.
 * The recording kind given at construction picks the direction of that order.
 */
package app.recording.mapper

import app.content.model2.Converter
import app.content.model2.Recording
import app.ui.recordings.detail.RecordingItem

internal class RecordingSortingMapper(
    private val recordingListMapper: Converter<List<Recording>, List<RecordingItem>>,
    private val recordingKind: Recording.RecordingKind
) : Converter<List<Recording>, List<RecordingItem>> {

    override fun convert(input: List<Recording>): List<RecordingItem> =
        when (recordingKind) {
            // Planned items come out earliest first. sortedWith is stable, so items with equal
            // start times keep the delegate's order.
            Recording.RecordingKind.PLANNED -> recordingListMapper.convert(input).sortedWith(PlannedOrderComparator())
            Recording.RecordingKind.FINISHED -> recordingListMapper.convert(input).sortedWith(FinishedOrderComparator())
        }

    private class PlannedOrderComparator : Comparator<RecordingItem> {
        override fun compare(
            lhs: RecordingItem,
            rhs: RecordingItem
        ): Int = compareValues(lhs.startTime, rhs.startTime)
    }

    private class FinishedOrderComparator : Comparator<RecordingItem> {
        override fun compare(
            lhs: RecordingItem,
            rhs: RecordingItem
        ): Int = compareValues(rhs.startTime, lhs.startTime)
    }
}
