/*
 * Gives the thumbnail state for a recording, and RecordingPlayMapper uses it by default for
 * planned recordings. Only the restriction check decides between the blocked state and the hidden
 * one.
 */
package app.recording.mapper

import app.availability.ContentAvailabilityChecker
import app.availability.DefaultContentAvailabilityChecker
import app.config.PreferenceStore
import app.content.model2.Converter
import app.content.model2.Recording
import app.data.repository.AuthRepositoryImpl
import app.recordings.thumbnail.ThumbnailState
import app.recordings.thumbnail.ThumbnailState.GONE
import app.recordings.thumbnail.ThumbnailState.PC_BLOCKED

/**
 * By default the checker is built from the auth repository and the preference store; passing
 * another checker changes what counts as restricted.
 */
class PlayStatusMapper(private val contentUtilities: ContentAvailabilityChecker = DefaultContentAvailabilityChecker(AuthRepositoryImpl(), PreferenceStore))
  : Converter<Recording, ThumbnailState> {

  /**
   * Returns PC_BLOCKED when isRestricted is true and GONE otherwise. Asset status is not consulted.
   */
  override fun convert(input: Recording) = if (contentUtilities.isRestricted(input)) PC_BLOCKED else GONE
}
