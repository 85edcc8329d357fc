/*
 * Models an editorial tile. It picks a carousel kind from its content type string, an image by
 * device class, and a path without a leading slash. Equality and hashing use only its seven
 * constructor fields, never the inherited ones.
 */
package app.content.model

import app.util.DeviceInfo
import java.util.Locale

class EditorialCellViewModel(
    @JvmField val contentEndpath: String,
    val editorialContentType: String,
    val phoneImage: String,
    private val tabletImage: String,
    val editorialTitle: String,
    val editorialDescription: String,
    private val isLeft: Boolean,
) : ContentViewModel() {

    val carouselType: CarouselType
        get() = if (editorialContentType.lowercase(Locale.getDefault()).equals("vod")) {
            CarouselType.VOD_CAROUSEL
        } else {
            CarouselType.LIVE_CAROUSEL
        }

    val imageUrl: String
        get() = if (DeviceInfo.isTablet()) tabletImage else phoneImage

    val contentPath: String
        get() = if (contentEndpath[0] == '/') contentEndpath.substring(
            1,
        ) else contentEndpath

    fun isLeft(): Boolean {
        return isLeft
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is EditorialCellViewModel) return false
        return isLeft == other.isLeft && contentEndpath == other.contentEndpath && editorialContentType == other.editorialContentType && phoneImage == other.phoneImage && tabletImage == other.tabletImage && editorialTitle == other.editorialTitle && editorialDescription == other.editorialDescription
    }

    override fun hashCode(): Int {
        // Combines the same seven fields that equals compares, using the multiplier 31, so cells
        // that are equal always hash alike.
        var result = contentEndpath.hashCode()
        result = 31 * result + editorialContentType.hashCode()
        result = 31 * result + phoneImage.hashCode()
        result = 31 * result + tabletImage.hashCode()
        result = 31 * result + editorialTitle.hashCode()
        result = 31 * result + editorialDescription.hashCode()
        result = 31 * result + if (isLeft) 1 else 0
        return result
    }

    override fun toString(): String {
        return "EditorialCellViewModel(" +
                "contentEndpath=" + contentEndpath +
                ", editorialContentType=" + editorialContentType +
                ", phoneImage=" + phoneImage +
                ", tabletImage=" + tabletImage +
                ", editorialTitle=" + editorialTitle +
                ", editorialDescription=" + editorialDescription +
                ", isLeft=" + isLeft +
                ")"
    }
}
