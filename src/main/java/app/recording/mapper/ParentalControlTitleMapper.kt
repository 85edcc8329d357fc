/*
 * Ignores its input, whatever its type, and always returns the parental control module's
 * blocked-item title.
 */
package app.recording.mapper

import app.content.model2.Converter
import nl.briberel.halo.dtos.modules.HaloParentalControlModule

class ParentalControlTitleMapper<I>(private val haloParentalControlModule: HaloParentalControlModule = HaloParentalControlModule.get()
) : Converter<I, String> {

  override fun convert(input: I) = haloParentalControlModule.blockedItemTitle
}
