/*
 * Carousel base adding an id (default -1) and passing items up as the value.
 */
package app.home.carousel

abstract class IdentifiedCarousel<T : Any>(
    open val items: T,
    override val title: String,
    override val watchAllText: String,
    override val watchAllTint: Int,
    open val id: Long = -1
) : CarouselBase<T>(items, title, watchAllText, watchAllTint)
