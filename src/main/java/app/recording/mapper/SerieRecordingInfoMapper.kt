/*
 * Builds one thumbnail for a group of content items. It uses the first item's picture and blurs it
 * when the availability checker restricts any item.
 */
package app.recording.mapper

import app.availability.ContentAvailabilityChecker
import app.availability.DefaultContentAvailabilityChecker
import app.config.PreferenceStore
import app.content.model2.Converter
import app.content.model2.ContentModel
import app.data.repository.AuthRepositoryImpl
import app.recordings.thumbnail.Thumbnail

internal class SerieRecordingInfoMapper(
    private val contentUtilities: ContentAvailabilityChecker = DefaultContentAvailabilityChecker(
        AuthRepositoryImpl(),
        PreferenceStore
    )
) : Converter<Collection<ContentModel>, Thumbnail> {

    override fun convert(input: Collection<ContentModel>): Thumbnail =
        Thumbnail(
            url = input.first().pictureUrl,
            isBlurred = input.any { recording -> contentUtilities.isRestricted(recording) }
        )
}
