/*
 * Gets one recording's title by passing it as a one-item list to the collection mapper, so the
 * same restriction and failure rules apply.
 */
package app.recording.mapper

import app.content.model2.Converter
import app.content.model2.Recording

class RecordingTitleMapper(private val recordingTitleCollectionMapper: RecordingTitleCollectionMapper = RecordingTitleCollectionMapper()) : Converter<Recording, String> {

  override fun convert(input: Recording) = recordingTitleCollectionMapper.convert(listOf(input))
}
