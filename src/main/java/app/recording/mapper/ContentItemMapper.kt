package app.recording.mapper

import app.availability.ContentAvailabilityChecker
import app.availability.DefaultContentAvailabilityChecker
import app.config.PreferenceStore
import app.content.model2.Converter
import app.content.model2.ContentModel
import app.data.repository.AuthRepositoryImpl
import app.recordings.thumbnail.Thumbnail

class ContentItemMapper(private val contentUtilities: ContentAvailabilityChecker = DefaultContentAvailabilityChecker(
    AuthRepositoryImpl(), PreferenceStore
)) : Converter<ContentModel, Thumbnail> {

  /**
   * The thumbnail pairs the picture URL with the isRestricted result, checked anew on every call.
   */
  override fun convert(input: ContentModel): Thumbnail = Thumbnail(input.pictureUrl, contentUtilities.isRestricted(input))
}
