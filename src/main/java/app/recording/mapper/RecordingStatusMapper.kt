/*
 * Maps a recording kind to a fixed status word.
 */
package app.recording.mapper

import app.content.model2.Converter
import app.content.model2.Recording.RecordingKind
import app.content.model2.Recording.RecordingKind.FINISHED
import app.content.model2.Recording.RecordingKind.PLANNED

class RecordingStatusMapper : Converter<RecordingKind, String> {

  /**
   * The words are literal strings, not resources; this when is exhaustive, so a new kind needs a
   * branch.
   */
  override fun convert(input: RecordingKind): String = when (input) {
    PLANNED -> "Scheduled"
    FINISHED -> "Finished"
  }
}
