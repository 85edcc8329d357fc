/*
 * Returns the search module's series label for any content item, leaving the item unread.
 */
package app.content.state.format

import app.content.model2.ContentModel
import nl.briberel.halo.dtos.modules.HaloSearchModule

class SeriesLabelFormatter(private val haloSearchModule: HaloSearchModule = HaloSearchModule.get()) : Formatter<ContentModel> {

    override fun format(input: ContentModel): String {
        return haloSearchModule.seriesLabel
    }
}
