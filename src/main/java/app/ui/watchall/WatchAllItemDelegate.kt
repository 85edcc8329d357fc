/*
 * Declares the shared fields each watch-all item supplies through delegation.
 */
package app.ui.watchall

import app.content.model2.ContentModel

interface WatchAllItemDelegate {
    val id: String
    val title: String
    val duration: Int
    val isLive: Boolean
    val contentType: ContentModel
    val imageUrl: String
}
