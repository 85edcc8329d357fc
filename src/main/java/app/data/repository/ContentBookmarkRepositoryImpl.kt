/*
 * Builds content bookmarks by fetching bookmarks, then the summaries for their content ids,
 * pairing each summary with a bookmark and storing the result in the shared cache that observers
 * read.
 */
package app.data.repository

import app.bookmarks.BookmarkStore
import app.content.model2.ContentBookmark
import app.repository.BookmarksRepository
import app.repository.ContentBookmarkRepository
import app.repository.ContentRepository

class ContentBookmarkRepositoryImpl(
    private val bookmarksRepository: BookmarksRepository,
    private val contentRepository: ContentRepository,
    private val contentBookmarksCache: BookmarkStore
) : ContentBookmarkRepository {

    override fun observeContentBookmarks() = contentBookmarksCache.bookmarks

    override suspend fun fetchContentBookmarks(url: String): List<ContentBookmark> {
        // Fetch all bookmarks
        val bookmarks = bookmarksRepository.getBookmarks(url).filter { it.isNormal }
        // An empty list after filtering throws, so neither the summary request nor the cache write
        // happens.
        if (bookmarks.isEmpty()) {
            throw Exception("Error")
        }

        // Fetch content details
        val allContent = contentRepository.fetchContentSummaries(bookmarks.map { it.contentId })

        // Order and combine results
        val contentBookmarks = mutableListOf<ContentBookmark>()
        // Output follows the order of allContent. Summaries without a matching bookmark are
        // dropped, and when bookmarks share a contentId only the first one found is paired.
        allContent.forEach { content ->
            bookmarks
                .find { bookmark -> bookmark.contentId == content.contentId }
                ?.let { bookmark ->
                    contentBookmarks.add(ContentBookmark(bookmark, content))
                }
        }

        // Save to cache and return
        contentBookmarksCache.setBookmarks(contentBookmarks)
        // The cache is replaced before returning, so observers see the same list the caller gets.
        return contentBookmarks
    }
}
