/*
 * Plain data holder for WatchAllItemDelegate; data-class equality and hashing compare all six
 * properties.
 */
package app.ui.watchall

import app.content.model2.ContentModel

data class WatchAllItemDelegateImpl(
    override val title: String,
    override val id: String,
    override val imageUrl: String,
    override val isLive: Boolean,
    override val duration: Int,
    override val contentType: ContentModel
) : WatchAllItemDelegate
