/*
 * Formats a program count by filling the programsLabel format string, with no special case for one
 * or zero.
 */
package app.recording.mapper

import app.content.model2.Converter
import nl.briberel.halo.dtos.modules.HaloRecordingsModule

class ProgramsCountFormatter(private val haloRecordingsModule: HaloRecordingsModule = HaloRecordingsModule.get())
  : Converter<Int, String> {
  override fun convert(input: Int) = haloRecordingsModule.programsLabel.format(input)
}
