/*
 * Chooses the thumbnail overlay state for a group of recordings from the availability checker's
 * restriction verdict on each one.
 */
package app.recording.mapper

import app.availability.DefaultContentAvailabilityChecker
import app.availability.ContentAvailabilityChecker
import app.config.PreferenceStore
import app.content.model2.Converter
import app.content.model2.Recording
import app.data.repository.AuthRepositoryImpl
import app.recordings.thumbnail.ThumbnailState

internal class SerieRecordingPlayStatusMapper(
    private val contentUtilities: ContentAvailabilityChecker = DefaultContentAvailabilityChecker(
        AuthRepositoryImpl(),
        PreferenceStore
    )
) : Converter<List<Recording>, ThumbnailState> {

    override fun convert(input: List<Recording>): ThumbnailState =
        if (input.any { recording ->
                contentUtilities.isRestricted(recording)
            }) {
            ThumbnailState.PC_BLOCKED
        } else {
            ThumbnailState.GONE
        }
}
