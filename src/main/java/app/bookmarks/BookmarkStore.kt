package app.bookmarks

import app.content.model2.ContentBookmark
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow

object BookmarkStore {

    private var bookmarksState = MutableStateFlow<List<ContentBookmark>>(emptyList())

    fun setBookmarks(bookmarks: List<ContentBookmark>) {
        bookmarksState.value = bookmarks
    }

    /**
     * Exposed as a plain Flow, so callers change the list only through this object.
     */
    val bookmarks = bookmarksState as Flow<List<ContentBookmark>>

    fun removeBookmark(bookmarkId: String) {
        // Drops every bookmark whose id matches. If nothing matches, the new list equals
        // the old one and StateFlow does not emit.
        val newBookmarks = bookmarksState.value.filter { bookmarkId != it.bookmark.id }
        bookmarksState.value = newBookmarks
    }
}
