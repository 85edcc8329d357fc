/*
 * Holds bookmark state for one playback item: progress, a start and end position in milliseconds,
 * the server's bookmarks and an action type parsed from text. The finders return the first
 * bookmark that matches, or null when none does.
 */
package app.bookmarks2

import nl.briberel.network.dtos.bookmarks.AvsBookmark

class BookmarkInfo {
    var progress: Float = 0f
    var startMs: Long = 0L
    var endMs: Long = 0L
    var bookmarks: List<AvsBookmark> = emptyList()
    var actionType: ActionType = ActionType.UNKNOWN

    // No-op.
    fun setFlagged(flagged: Boolean) {
    }

    fun findNormalBookmark(): AvsBookmark? {
        return bookmarks.find { it.isNormal() }
    }

    fun findKidsBookmark(): AvsBookmark? {
        return bookmarks.find { it.isKids() }
    }

    enum class ActionType {
        WATCH,
        BUY,
        NONE,
        UNKNOWN;

        companion object Parser {
            /**
             * Matching ignores case, so "Watch" gives WATCH and "BUY" gives BUY, while any other
             * text falls to UNKNOWN.
             */
            fun parse(str: String): ActionType =
                when {
                    str.equals("watch", true) -> WATCH
                    str.equals("buy", true) -> BUY
                    str.equals("none", true) -> NONE
                    else -> UNKNOWN
                }
        }
    }

}
