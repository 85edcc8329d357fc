/*
 * Detail-view content item: ContentItem plus rating, credits, genres and related-season links,
 * filled in by ContentModelExtendedAdapter.
 */
package nl.briberel.network.dtos.items

import androidx.annotation.Keep
import app.catalog.content.ContentItem
import java.io.Serializable

@Keep
class ContentModelExtended : ContentItem(), Serializable {

    var imdbRating: Double = 0.0
    var episodeTitle: String = ""
    var channelName: String = ""
    var longDescription = ""
    var relatedSeasonUrl: String = ""
    var relatedSeasonTitle: String = ""
    /**
     * The lists are fixed references that start empty and are filled by adding to them.
     */
    val actors = mutableListOf<String>()
    val directors = mutableListOf<String>()
    val anchors = mutableListOf<String>()
    val genres = mutableListOf<String>()

}
