package app.recording.mapper

import app.content.model2.Converter
import app.main.CoreApplication
import nl.briberel.halo.dtos.modules.HaloRecordingsModule

class RecordingFailedTitleMapper<I>(private val haloRecordingsModule: HaloRecordingsModule = HaloRecordingsModule.Companion.fromContext(CoreApplication.get())
) : Converter<I, String> {

  /**
   * The input is ignored, so every call returns the recording-failed label.
   */
  override fun map(input: I) = haloRecordingsModule.recordingFailedLabel
}
