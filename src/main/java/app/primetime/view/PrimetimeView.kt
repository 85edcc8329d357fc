/*
 * The screen contract the primetime presenter drives: loading state, date range, filtered channel
 * rows, errors and program detail with bookmark data.
 */
package app.primetime.view

import app.bookmarks2.BookmarkInfo
import app.catalog.tile.row.ContainerRow
import app.presentation.base.ViewModelMarker
import nl.briberel.halo.dtos.modules.core.Error
import nl.briberel.network.dtos.items.ContentModelExtended

interface PrimetimeView : ViewModelMarker {

    /**
     * Both bounds are epoch milliseconds.
     */
    fun setDateRange(start: Long, end: Long)

    fun showChannels(channels: List<ContainerRow>)

    fun setLoading(loading: Boolean)

    fun showError(error: Error?)

    fun showProgramDetail(program: ContentModelExtended, bookmarkInfo: BookmarkInfo)
}
