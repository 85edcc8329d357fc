/*
 * Common display fields shared by guide entries, each wrapping the ContentItem it shows.
 */
package app.tvguide.item

import app.catalog.content.ContentItem

abstract class ProgramEntry(
    val item: ContentItem,
    val title: String,
    val description: String,
    val live: Boolean,
    val progress: Int,
    val artwork: String,
    val highlighted: Boolean
)
