/*
 * Immutable bookmark record for one content item, where startDeltaTime is the only nullable field.
 */
package app.content.model2

data class Bookmark2(
    val id: String,
    val startDeltaTime: Long?,
    val setId: String,
    val title: String,
    val type: String,
    val contentId: Long,
    val updatedDate: Long,
    val contentType: ContentModel.ContentType,
    val isNormal: Boolean,
    val isKids: Boolean
) {
    /**
     * Overridden only to print the name Bookmark rather than the data-class default Bookmark2.
     */
    override fun toString(): String {
        return "Bookmark(id='$id', startDeltaTime=$startDeltaTime, setId='$setId', title='$title', type='$type', " +
            "contentId=$contentId, updatedDate=$updatedDate, contentType=$contentType, isNormal=$isNormal, " +
            "isKids=$isKids)"
    }
}
