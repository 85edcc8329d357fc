package app.home.carousel

import nl.briberel.core.model.home.CarouselModel

/**
 * Model extending from a [CarouselBase] containing the information
 * to identify the mini carousel.
 *
 */
data class MiniCarousel(
    override val items: CarouselModel = CarouselModel(),
    override val title: String = "",
    override val watchAllText: String = "",
    override val watchAllTint: Int = -1,
    override val id: Long = -1,
    var isLoaded: Boolean = false,
    var isInvalid: Boolean = true,
) : IdentifiedCarousel<CarouselModel>(items, title, watchAllText, watchAllTint)
