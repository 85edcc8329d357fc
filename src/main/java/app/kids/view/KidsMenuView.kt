package app.kids.view

import app.presentation.base.ViewModelMarker
import nl.briberel.network.dtos.items.ContentModelExtended

/**
 * Kids menu screen: shows items, shows an error with a refresh button, ends progress.
 */
interface KidsMenuView : ViewModelMarker{

    fun showMenuItems(items: List<ContentModelExtended>)

    fun showRefreshState(title: String, description: String, reloadBackground: Int, reloadTint: Int)

    fun hideProgress()

}
