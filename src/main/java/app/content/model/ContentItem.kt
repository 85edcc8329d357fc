/*
 * Builds a content view model from catalogue metadata and passes every constructor argument
 * unchanged to ContentViewModel. The Factory companion copies the id, type, title and picture from
 * the metadata, leaves the description empty and sets the layout to UNKNOWN.
 */
package app.content.model

import app.catalog.content.ContentMetadata
import app.catalog.content.ContentType
import app.catalog.tile.style.TileStyle
import app.util.ProgramUtils

class ContentItem(
    id: Long,
    lcContentType: ContentType,
    lcTitle: String,
    lcDescription: String,
    lcSubtitle: String,
    lcThumbnailUrl: String,
    lcLayoutType: TileStyle,
    lcContentMetadata: ContentMetadata

) : ContentViewModel(
    id,
    lcContentType,
    lcTitle,
    lcDescription,
    lcSubtitle,
    lcThumbnailUrl,
    lcLayoutType,
    lcContentMetadata
) {

    companion object Factory {

        fun fromMetadata(metadata: ContentMetadata): ContentItem {

            return ContentItem(
                id = metadata.contentId,
                lcContentType = metadata.contentType,
                lcTitle = metadata.title,
                lcDescription = "",
                lcSubtitle = "${metadata.year} | ${ProgramUtils.formatDurationOf(metadata)}",
                lcThumbnailUrl = metadata.pictureUrl,
                lcLayoutType = TileStyle.UNKNOWN,
                lcContentMetadata = metadata
            )
        }
    }
}
