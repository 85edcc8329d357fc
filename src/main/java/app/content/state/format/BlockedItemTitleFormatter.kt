/*
 * Shows the same blocked-item title from the parental control module for any content item; the
 * item itself is never read.
 */
package app.content.state.format

import app.content.model2.ContentModel
import nl.briberel.halo.dtos.modules.HaloParentalControlModule

class BlockedItemTitleFormatter(private val haloParentalControlModule: HaloParentalControlModule = HaloParentalControlModule.get()) : Formatter<ContentModel> {

    override fun format(input: ContentModel): String {
        return haloParentalControlModule.blockedItemTitle
    }
}
