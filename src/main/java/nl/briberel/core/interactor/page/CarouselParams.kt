/*
 * Bundles a carousel's tile info with its position index; @Keep exempts it from code shrinking.
 */
package nl.briberel.core.interactor.page

import androidx.annotation.Keep
import app.catalog.tile.TileInfo

@Keep
data class CarouselParams(val carousel: TileInfo, val index: Int)
