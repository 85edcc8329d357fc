package app.kids.view

import app.presentation.base.ViewModelMarker
import nl.briberel.network.dtos.items.ContentModelExtended

/**
 * Kids menu screen: shows items, opens one item's detail, ends progress.
 */
interface KidsMenuView : ViewModelMarker{

    fun showMenuItems(items: List<ContentModelExtended>)

    fun showItemDetail(id: String, location: String, numberOfItems: Int, page: Int)

    fun hideProgress()

}
