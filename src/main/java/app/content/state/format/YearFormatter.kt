/*
 * Renders the content item's year with toString, with no locale-specific formatting.
 */
package app.content.state.format

import app.content.model2.ContentModel

class YearFormatter : Formatter<ContentModel> {

    override fun format(input: ContentModel): String {
        return input.year.toString()
    }
}
