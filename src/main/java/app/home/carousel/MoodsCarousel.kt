/*
 * Identified carousel over a MoodsModel; its id is required, and the mutable isLoaded flag starts
 * false.
 */
package app.home.carousel

import nl.briberel.core.model.home.MoodsModel

data class MoodsCarousel(
    override val items: MoodsModel,
    override val title: String,
    override val watchAllText: String,
    override val watchAllTint: Int,
    override val id: Long,
    var isLoaded: Boolean = false,
) : IdentifiedCarousel<MoodsModel>(items, title, watchAllText, watchAllTint)
