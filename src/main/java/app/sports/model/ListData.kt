/*
 * A sports section: its title, a more-content link and mutable items.
 */
package app.sports.model

import app.catalog.content.ContentItemVariant

data class ListData(
    val title: String,
    val moreURL: String,
    var items: List<ContentItemVariant>
)
