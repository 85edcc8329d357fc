/*
 * Base display model for a content tile, holding its id, type, texts, thumbnail and catalog
 * metadata. Subclasses add fields for their own kind of tile.
 */
package app.content.model

import app.catalog.content.ContentItem
import app.catalog.content.ContentType
import app.catalog.tile.style.TileStyle
import java.util.Locale

open class ContentViewModel(
    var id: Long = 0,
    var contentType: ContentType = ContentType.UNKNOWN,
    open var title: String = "",
    var description: String = "",
    var subtitle: String = "",
    var thumbnailUrl: String = "",
    layoutType: TileStyle = TileStyle.EPG_LARGE,
    var contentMetadata: ContentItem = ContentItem(),
    selected: Boolean = true,
    available: Boolean = false,
) {
    open val tags: List<String>? get() = null

    fun setSelected(selected: Boolean) {}
    fun setLayoutType(layoutType: TileStyle) {}

    /**
     * True only when the metadata has contentId 0 and the title is empty or, once lowercased,
     * contains "| 0m".
     */
    val isPlaceholder: Boolean
        get() = contentMetadata.contentId == 0L && (this.title == "" || this.title.lowercase(
            Locale.getDefault(),
        )
            .contains("| 0m"))
}
