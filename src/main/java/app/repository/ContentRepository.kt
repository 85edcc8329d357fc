/*
 * Suspending content lookups: summaries for a list of ids, and full content for one bookmark id.
 */
package app.repository

import app.content.model2.ContentModel
import app.content.model2.ContentModelExtended2

interface ContentRepository {
    suspend fun fetchContentSummaries(contentIds: List<Long>): List<ContentModelExtended2>

    suspend fun fetchContents(bookmarkId: String): List<ContentModel>
}
