/*
 * A channel-guide entry that also carries its channel logo and the next programme's title and
 * description, which are filled in after construction.
 */
package app.tvguide.item

import app.catalog.content.ContentItem

class LiveTvEntry(
    title: String = "",
    description: String = "",
    live: Boolean = false,
    progress: Int = -1,
    artwork: String = "",
    val channelLogo: String = "",
    highlighted: Boolean = false,
    var nextTitle: String = "",
    var nextDescription: String = "",
    item: ContentItem = ContentItem(),
) : ProgramEntry(item, title, description, live, progress, artwork, highlighted)
