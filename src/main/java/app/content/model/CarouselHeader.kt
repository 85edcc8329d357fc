/*
 * Holds a carousel heading's texts, image and link, plus an enabled flag.
 */
package app.content.model

class CarouselHeader(
    val label: String,
    val subtitle: String,
    val image: String,
    val watchAllUrl: String,
    private val isEnabled: Boolean,
) {
    fun enabled(): Boolean {
        return isEnabled
    }
}
