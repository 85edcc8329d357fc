/*
 * Details tab for a content item, holding its type, description, credits, poster, parental control
 * level and ratings, and titled with the module's description label.
 */
package app.ui.detail.view.tab

import app.catalog.content.ContentType
import nl.briberel.halo.dtos.modules.HaloDetailScreenModule

data class DetailsTabView(
        val type: ContentType,
        val description: String,
        val actors: List<String> = listOf(),
        val directors: List<String> = listOf(),
        val anchors: List<String> = listOf(),
        val poster: String,
        val parentalControlLevel: Int,
        val itemRatings: List<String>,
        val imdbRating: String = ""
) : TabView(HaloDetailScreenModule.get().descriptionLabel) {

    /**
     * Always returns 1, whatever the fields hold.
     */
    override fun getViewType(): Int {
        return 1
    }
}
