/*
 * Moshi adapter that reads the nested BookmarkResponse JSON into a flat AvsBookmark and nests it
 * back again when writing.
 */
package nl.briberel.network.dtos.bookmarks

import com.squareup.moshi.FromJson
import com.squareup.moshi.ToJson

class AvsBookmarkAdapter {
    /**
     * Moshi first parses BookmarkResponse with its own adapter, so JSON missing a required field
     * fails before this runs; the set fields are copied from bookmarkSet.
     */
    @FromJson
    fun avsBookmarkFromJson(response: BookmarkResponse) =
        AvsBookmark(
            bookmarkId = response.bookmarkId,
            startDeltaTime = response.startDeltaTime,
            bookmarkSetId = response.bookmarkSet.bookmarkSetId,
            bookmarkTitle = response.bookmarkTitle,
            bookmarkType = response.bookmarkType,
            contentId = response.bookmarkSet.contentId,
            updatedDate = response.updatedDate,
            contentType = response.bookmarkSet.contentType
        )

    /**
     * A null startDeltaTime is written as 0, so a round trip returns 0, not null.
     */
    @ToJson
    fun avsBookmarkToJson(bookmark: AvsBookmark) =
        BookmarkResponse(
            bookmarkId = bookmark.bookmarkId,
            bookmarkTitle = bookmark.bookmarkTitle,
            bookmarkType = bookmark.bookmarkType,
            startDeltaTime = bookmark.startDeltaTime ?: 0L,
            updatedDate = bookmark.updatedDate,
            bookmarkSet = BookmarkResponse.BookmarkSet(
               contentId =  bookmark.contentId,
               contentType =  bookmark.contentType,
                bookmarkSetId =  bookmark.bookmarkSetId
            )
        )
}
