package nl.briberel.network.dtos

import app.catalog.tile.TileInfo
import com.squareup.moshi.FromJson
import com.squareup.moshi.ToJson

class PageContainerModelAdapter {

  @FromJson
  fun pageContainerModelFromJson(response: PageContainerModelResponse): TileInfo {
    val tileInfo = TileInfo()
    tileInfo.imageUrl = response.metadata.label
    tileInfo.tileStyle = response.layout
    tileInfo.label = response.retrieveItems.uri
    // Only the first action's uri is used; a page without actions gets an empty link.
    tileInfo.linkUrl = response.actions.firstOrNull()?.uri.orEmpty()
    tileInfo.subtitle = response.metadata.subtitle.orEmpty()
    // A null imageUrl or subtitle becomes an empty string.
    tileInfo.description = response.metadata.image.orEmpty()
    return tileInfo
  }

  @ToJson
  fun pageContainerModelToJson(model: TileInfo): PageContainerModelResponse {
    // the model is not written back; a default response is returned
    return PageContainerModelResponse()
  }
}
