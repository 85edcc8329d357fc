/*
 * Declares classifying a content item as live, future or past airing.
 */
package app.availability

import app.content.model2.AiringStatus
import app.content.model2.ContentModel

interface ContentTimeStatusProvider {
    fun getTimeStatus(content: ContentModel): AiringStatus
}
