/*
 * A list entry for queue content that always passes true as the live flag.
 */
package app.tvguide.item

import app.catalog.content.ContentItem

class ItemEntry(
    title: String,
    description: String,
    progress: Int,
    artwork: String,
    item: ContentItem,
    highlighted: Boolean,
) : ProgramEntry(item, title, description, true, progress, artwork, highlighted)
