/*
 * Returns a content item's series title as its identifier text.
 */
package app.content.state.format

import app.content.model2.ContentModel

class IdentifierFormatter : Formatter<ContentModel> {

    override fun format(input: ContentModel): String {
        return input.seriesTitle
    }
}
