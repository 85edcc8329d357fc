/*
 * Picks a recording's thumbnail state by its kind. Planned recordings go to one converter and
 * finished ones to another, PlayStatusMapper and WatchabilityMapper by default.
 */
package app.recording.mapper

import app.content.model2.Converter
import app.content.model2.Recording
import app.content.model2.Recording.RecordingKind.FINISHED
import app.content.model2.Recording.RecordingKind.PLANNED
import app.recordings.thumbnail.ThumbnailState

class RecordingPlayMapper(private val recordingFinishedPlayMapper: Converter<Recording, ThumbnailState> = WatchabilityMapper(),
                          private val recordingPlannedPlayMapper: Converter<Recording, ThumbnailState> = PlayStatusMapper())
  : Converter<Recording, ThumbnailState> {

  /**
   * This when is exhaustive with no else, so any new RecordingKind needs a branch here.
   */
  override fun convert(input: Recording) = when (input.kind) {
    PLANNED -> recordingPlannedPlayMapper.convert(input)
    FINISHED -> recordingFinishedPlayMapper.convert(input)
  }
}
