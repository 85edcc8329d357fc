/*
 * Tab titled with the module's more-like-this label that groups related items into rows of fixed
 * width.
 */
package app.ui.detail.view.tab

import app.catalog.content.ContentItemVariant
import app.util.DeviceInfo
import nl.briberel.halo.dtos.modules.HaloDetailScreenModule

class MoreLikeThisTabView(
        items: List<ContentItemVariant>
) : TabView(HaloDetailScreenModule.get().moreLikeThisLabel) {

    /**
     * Rows hold 4 items on tablets and 3 otherwise, so 10 items on a phone give rows of 3, 3, 3
     * and 1.
     */
    val rows: List<List<ContentItemVariant>> = items.chunked(if (DeviceInfo.isTablet()) 4 else 3)

    /**
     * Get the number of items contained by the tab
     */
    override fun getViewType(): Int {
        // Counts rows, not items, so the 10-item phone example returns 4.
        return rows.size
    }
}
