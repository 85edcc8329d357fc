/*
 * Describes a page container read from JSON: a tile layout, metadata with a label, description,
 * image and subtitle, the uri to fetch its items from, and a list of actions that each carry a
 * uri.
 */
package nl.briberel.network.dtos

import androidx.annotation.Keep
import app.catalog.tile.style.TileStyle
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@Keep
@JsonClass(generateAdapter = true)
class PageContainerModelResponse(

    @Json(name = "layout")
    val layout: TileStyle = TileStyle.UNKNOWN,

    @Json(name = "metadata")
    val metadata: Metadata = Metadata(),

    @Json(name = "retrieveItems")
    val retrieveItems: RetrieveItems = RetrieveItems(),

    @Json(name = "actions")
    val actions: List<Action> = listOf()
) {

    /**
     * image and subtitle are nullable with an empty-string default, so unlike label and
     * description they can end up null.
     */
    @Keep
    @JsonClass(generateAdapter = true)
    class Metadata(

        @Json(name = "label")
        val label: String = "",

        @Json(name = "DESCRIPTION")
        val description: String = "",

        @Json(name = "imageUrl")
        val image: String? = "",

        @Json(name = "subtitle")
        val subtitle: String? = ""
    )

    @Keep
    @JsonClass(generateAdapter = true)
    class Action(

        @Json(name = "uri")
        val uri: String = ""
    )

    @Keep
    @JsonClass(generateAdapter = true)
    class RetrieveItems(

        @Json(name = "uri")
        val uri: String = ""
    )
}
