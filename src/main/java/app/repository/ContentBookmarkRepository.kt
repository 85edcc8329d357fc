/*
 * Gives content bookmarks both as an observable stream and as a suspending fetch by bookmark id.
 */
package app.repository

import app.content.model2.ContentBookmark
import kotlinx.coroutines.flow.Flow

interface ContentBookmarkRepository {
    fun observeContentBookmarks(): Flow<List<ContentBookmark>>

    suspend fun fetchContentBookmarks(bookmarkId: String): List<ContentBookmark>
}
