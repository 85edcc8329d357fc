/*
 * Decides whether a finished recording's thumbnail is watchable, blocked or not watchable, from
 * its asset status, its channel and a restriction check. RecordingPlayMapper sends finished
 * recordings here by default.
 */
package app.recording.mapper

import app.availability.ContentAvailabilityChecker
import app.availability.DefaultContentAvailabilityChecker
import app.config.PreferenceStore
import app.content.model2.Converter
import app.content.model2.Recording
import app.content.model2.Recording.AssetsStatus.FAILED
import app.content.model2.Recording.AssetsStatus.UNKNOWN
import app.data.repository.AuthRepositoryImpl
import app.data.repository.ChannelRepositoryImpl
import app.recordings.thumbnail.ThumbnailState
import app.recordings.thumbnail.ThumbnailState.NON_WATCHABLE
import app.recordings.thumbnail.ThumbnailState.PC_BLOCKED
import app.recordings.thumbnail.ThumbnailState.WATCHABLE
import app.repository.ItemStatusLookup

/**
 * Both dependencies default to new instances: a checker built from the auth repository and the
 * preference store, and a channel repository.
 */
class WatchabilityMapper(private val contentUtilities: ContentAvailabilityChecker = DefaultContentAvailabilityChecker(AuthRepositoryImpl(), PreferenceStore),
                         private val channelRepository: ItemStatusLookup = ChannelRepositoryImpl()) : Converter<Recording, ThumbnailState> {

  /**
   * Branches are checked in order and the first match wins, so asset status outranks the channel
   * and isRestricted checks.
   */
  override fun convert(input: Recording) = when {
    // Failed and unknown asset states return before the channel lookup or restriction check runs,
    // so neither is called for such recordings.
    input.assetsStatus == FAILED -> NON_WATCHABLE
    input.assetsStatus == UNKNOWN -> NON_WATCHABLE
    channelRepository.isAvailable(input.channelId) -> NON_WATCHABLE
    // A true isRestricted result maps to PC_BLOCKED.
    contentUtilities.isRestricted(input) -> PC_BLOCKED
    else -> WATCHABLE
  }
}
