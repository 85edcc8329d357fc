package app.ui.list2

import app.content.model.ContentCellViewModel

/**
 * Wraps a list of content cells; equality compares the whole list.
 */
data class MediaItem (val items: List<ContentCellViewModel>)
