/*
 * Holds one bookmark in flat form, with its set id, content id and content type at the top level;
 * isKids and isNormal match the title exactly.
 */
package nl.briberel.network.dtos.bookmarks

import androidx.annotation.Keep
import app.catalog.content.ContentType

@Keep
data class AvsBookmark(
    var bookmarkId: String = "",
    var startDeltaTime: Long? = 0,
    var bookmarkSetId: String = "",
    var bookmarkTitle: String = "",
    var bookmarkType: String = "",
    var contentId: Long = 0L,
    var updatedDate: Long = 0L,
    var contentType: ContentType = ContentType.UNKNOWN
) {
    fun isKids() = bookmarkTitle == KIDS_BOOKMARK_TITLE

    fun isNormal() = bookmarkTitle == NORMAL_BOOKMARK_TITLE

    companion object {
       const val NORMAL_BOOKMARK_TITLE = "LastViewPoint"
       const val KIDS_BOOKMARK_TITLE = "Kids"
    }


}
