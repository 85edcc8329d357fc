/*
 * Takes recordingResult.successOr(emptyList()) and drops every element that is equal to item, so
 * equal duplicates are removed too.
 */
package app.ui.recordings.detail

import androidx.arch.core.util.Function
import app.content.model2.Result
import app.content.model2.successOr

class FilterOutItemMapper(
    private val item: RecordingItem
) : Function<Result<List<RecordingItem>>, List<RecordingItem>> {
    override fun apply(recordingResult: Result<List<RecordingItem>>) = recordingResult.successOr(
        emptyList()
    ).filter {
        it != item
    }
}
