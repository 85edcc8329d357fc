/*
 * Chooses one title for a group of recordings. The group gets the parental-control title if any
 * recording is restricted, the failure title if all failed, and otherwise the first recording's
 * own title. RecordingTitleMapper reuses it for single recordings.
 */
package app.recording.mapper

import app.availability.ContentAvailabilityChecker
import app.availability.DefaultContentAvailabilityChecker
import app.config.PreferenceStore
import app.content.model2.Converter
import app.content.model2.Recording
import app.content.model2.Recording.AssetsStatus.FAILED
import app.data.repository.AuthRepositoryImpl

/**
 * Both fixed-title converters take Unit because their output does not depend on the recordings.
 */
class RecordingTitleCollectionMapper(private val contentUtilities: ContentAvailabilityChecker = DefaultContentAvailabilityChecker(AuthRepositoryImpl(), PreferenceStore),
                                     private val parentalControlFormatter: Converter<Unit,String> = ParentalControlTitleMapper(),
                                     private val recordingFailedMapper: Converter<Unit, String> = RecordingFailedTitleMapper(),
                                     private val titleMapper: Converter<Recording, String> = TitleMapper()) : Converter<Collection<Recording>, String> {

  /**
   * The isRestricted check runs first, so it wins even when every recording has failed.
   */
  override fun convert(input: Collection<Recording>) = when {
      // A single restricted recording replaces the whole group's title.
      input.any { contentUtilities.isRestricted(it) } -> parentalControlFormatter.convert(Unit)
      // all is true on an empty collection, so empty input yields the failure title and never
      // reaches first(), which would throw.
      input.all { it.assetsStatus == FAILED } -> recordingFailedMapper.convert(Unit)
      else -> titleMapper.convert(input.first())
    }
}
