/*
 * Streams saved bookmark sets, adds a bookmark to a set, and reads one set's bookmarks without
 * suspending.
 */
package app.repository

import app.content.model2.Bookmark2
import app.content.model2.LocalBookmark
import kotlinx.coroutines.flow.Flow

interface BookmarksRepository {
    val bookmarkSets: Flow<Set<LocalBookmark>>

    fun addBookmark(contentId: Long, bookmarkId: String, bookmarkSetId: String)

    fun getBookmarks(setId: String): List<Bookmark2>
}
