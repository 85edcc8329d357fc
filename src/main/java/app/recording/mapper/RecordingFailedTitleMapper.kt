/*
 * Ignores its input and always returns the recording-failed label; the default module is fetched
 * with the application object.
 */
package app.recording.mapper

import app.content.model2.Converter
import app.main.MainApplication
import nl.briberel.halo.dtos.modules.HaloRecordingsModule

class RecordingFailedTitleMapper<I>(private val haloRecordingsModule: HaloRecordingsModule = HaloRecordingsModule.get(MainApplication.app)
) : Converter<I, String> {

  override fun convert(input: I) = haloRecordingsModule.recordingFailedLabel
}
