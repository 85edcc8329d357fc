/*
 * Turns an episode count into a label taken from the recordings module.
 */
package app.recording.mapper

import app.content.model2.Converter
import nl.briberel.halo.dtos.modules.HaloRecordingsModule

class EpisodeCountFormatter(private val haloRecordingsModule: HaloRecordingsModule = HaloRecordingsModule.get())
  : Converter<Int, String> {
  /**
   * Exactly one gives the singular label after "1 "; any other count, including zero, fills the
   * plural format string.
   */
  override fun convert(input: Int) = if (input == 1) "1 ${haloRecordingsModule.episodeLabel}"
  else haloRecordingsModule.episodesLabel.format(input)
}
