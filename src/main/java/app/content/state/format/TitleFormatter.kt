/*
 * Returns the content item's own title, unchanged, as display text.
 */
package app.content.state.format

import app.content.model2.ContentModel

class TitleFormatter : Formatter<ContentModel> {

    override fun format(input: ContentModel): String {
        return input.title
    }
}
