/*
 * Yields the localized now string resource for any content item; none of the item's fields are
 * read.
 */
package app.content.state.format

import android.content.res.Resources
import app.agama.StringIds
import app.content.model2.ContentModel
import app.main.MainApplication

class NowFormatter(private val resources: Resources = MainApplication.app.resources) : Formatter<ContentModel> {

    override fun format(input: ContentModel): String {
        return resources.getString(StringIds.now)
    }
}
