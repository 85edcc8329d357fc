/*
 * Pairs a bookmark with the extended content model it refers to.
 */
package app.content.model2

data class ContentBookmark(
    val bookmark: Bookmark2,
    val contentModelExtended: ContentModelExtended2
)
