/*
 * Pairs a row position with the content containers shown in that row.
 */
package app.catalog.tile.row

import nl.briberel.network.dtos.items.ContentModelExtended

class ContainerRow(
    var rowIndex: Int = 0,
    var containers: List<ContentModelExtended> = emptyList()
)
