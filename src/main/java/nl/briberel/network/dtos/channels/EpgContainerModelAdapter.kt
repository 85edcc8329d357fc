/*
 * Converts between the EpgContainerModelResponse wire shape and ContainerRow: reading passes
 * channelId and containers into ContainerRow, and writing puts rowIndex back into channelId.
 */
package nl.briberel.network.dtos.channels

import app.catalog.tile.row.ContainerRow
import com.squareup.moshi.FromJson
import com.squareup.moshi.ToJson

class EpgContainerModelAdapter {
  @FromJson
  fun epgContainerModelFromJson(response: EpgContainerModelResponse): ContainerRow =
      ContainerRow(response.channelId, response.containers)

  @ToJson
  fun epgContainerModelToJson(epgContainerModel: ContainerRow): EpgContainerModelResponse =
      EpgContainerModelResponse(epgContainerModel.rowIndex, epgContainerModel.containers)
}
