package app.ui.watchall

import app.content.model2.ContentModel

/**
 * Plain value holder; data-class equality compares all six fields, including content.
 */
data class WatchAllItemDelegateImpl(
    override val title: String,
    override val subtitle: String,
    override val thumbnailUrl: String,
    override val isBlocked: Boolean,
    override val progress: Int,
    override val content: ContentModel
) : WatchAllItemDelegate
