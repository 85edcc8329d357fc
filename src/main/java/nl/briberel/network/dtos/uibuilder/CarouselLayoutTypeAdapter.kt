/*
 * Converts between a JSON string and TileStyle for Moshi: reading delegates to TileStyle.parser,
 * and writing emits the style's name.
 */
package nl.briberel.network.dtos.uibuilder

import app.catalog.tile.style.TileStyle
import com.squareup.moshi.FromJson
import com.squareup.moshi.ToJson

class CarouselLayoutTypeAdapter {

    @FromJson
    fun carouselLayoutTypeFromJson(type: String): TileStyle {
        return TileStyle.parser.parse(type)
    }

    @ToJson
    fun carouselLayoutTypeToJson(type: TileStyle): String {
        return type.name
    }
}
