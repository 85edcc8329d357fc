/*
 * Wraps bookmark network calls in RetryingCall and converts replies into app models. A missing
 * reply or result object makes every remote method throw rather than return empty.
 */
package app.data.repository

import app.bookmarks.BookmarkStore
import app.bookmarks.SelectionStore
import app.content.model2.Bookmark2
import app.talvonex.toBookmark
import app.net.retry.RetryingCall
import app.network.service.ContentService
import app.network.service.TrayApi
import app.repository.BookmarksRepository

class BookmarkRepositoryImpl(
    private val trayApi: TrayApi,
    private val contentApi: ContentService,
    private val contentBookmarksCache: BookmarkStore,
    private val localBookmarksCache: SelectionStore
) : BookmarksRepository {

    override fun addBookmark(contentId: Long, bookmarkId: String, bookmarkSetId: String) {
        RetryingCall.create(
            call = contentApi.deleteVodBookmark(
                contentId = contentId,
                bookmarkSetId = bookmarkSetId,
                bookmarkId = bookmarkId
            )
        ).parseResponse()?.getContent()?.resultObj?.also {
            // Cache is touched only after the server returns a result object, so a failed call
            // leaves it unchanged.
            contentBookmarksCache.removeBookmark(bookmarkId)
        }?: throw Exception("Error")
    }

    /**
     * Read from the local selection store on every access, with no network call.
     */
    override val bookmarkSets get() = localBookmarksCache.getSelection()

    /**
     * Maps each returned bookmark through toBookmark; a null bookmark list throws.
     */
    override fun getBookmarks(url: String): List<Bookmark2> {
        return RetryingCall.create(
            call = trayApi.getRecordingsByUrl(
                recordingApiUrl = url
            )
        ).parseResponse()?.getContent()?.resultObj?.bookmark
            ?.map { toBookmark(it) }
            ?: throw Exception("Error")
    }
}
