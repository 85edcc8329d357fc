/*
 * Holds the display data for one tile, with every field mutable and defaulting to empty text or
 * UNKNOWN style.
 */
package app.catalog.tile

import app.catalog.tile.style.TileStyle

class TileInfo {

    var imageUrl: String = ""
    var tileStyle: TileStyle = TileStyle.UNKNOWN
    var label: String = ""
    var linkUrl: String = ""

    var title: String = ""
    var subtitle: String = ""
    var description: String = ""
}
