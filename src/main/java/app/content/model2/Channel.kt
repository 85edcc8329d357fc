/*
 * Immutable channel record whose kind is limited to EXTENDED, STANDARD or UNKNOWN.
 */
package app.content.model2

data class Channel(
    val id: Int,
    val externalId: String,
    val name: String,
    val type: ChannelType,
    val contentOptions: List<ContentModel.ContentOption>,
    val orderId: Int,
    val assetId: Long
) {
    enum class ChannelType {
        EXTENDED,
        STANDARD,
        UNKNOWN
    }
}
