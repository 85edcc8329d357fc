/*
 * Unwraps a recordings Result through successOr, giving its list or the empty list used as
 * fallback.
 */
package app.ui.recordings.detail

import androidx.arch.core.util.Function
import app.content.model2.Result
import app.content.model2.successOr

class ToListMapper : Function<Result<List<RecordingItem>>, List<RecordingItem>> {
    override fun apply(recordingResult: Result<List<RecordingItem>>) = recordingResult.successOr(
        emptyList()
    )
}
