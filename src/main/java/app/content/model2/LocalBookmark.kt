/*
 * Mutable bookmark whose identity is contentId alone. Because equals and hashCode ignore position,
 * a set holds at most one entry per content.
 */
package app.content.model2

class LocalBookmark {
    var contentId: Long = 0
    var position: Int = 0

    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }
        // Requires an exact class match, so subclasses never compare equal, and a null other also
        // fails here.
        if (LocalBookmark::class.java != other?.javaClass) {
            return false
        }
        val localBookmark = other as LocalBookmark
        return contentId == localBookmark.contentId
    }

    override fun hashCode(): Int {
        return contentId.hashCode()
    }
}
