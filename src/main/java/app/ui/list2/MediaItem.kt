package app.ui.list2

import app.content.model.ContentViewModel as ContentCellViewModel

/**
 * Wraps a list of content cells; equality compares the whole list.
 */
data class MediaItemList (val items: List<ContentCellViewModel>)
