/*
 * Holds one image set's id, picture and logo URLs, and enabled flag.
 */
package app.content.model

class ContentImages(
    val id: Int,
    val pictureUrl: String,
    val logoUrl: String,
    val enabled: Boolean,
)
