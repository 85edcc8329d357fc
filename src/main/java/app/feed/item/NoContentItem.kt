/*
 * Feed entry with artwork, title and description text. equals compares all three strings, and
 * hashCode folds them in the same order with the 31 multiplier, so equal items give equal hashes.
 */
package app.feed.item

class NoContentItem(
  val artwork: String,
  val title: String,
  val description: String
) : FeedItem {

  override fun equals(other: Any?): Boolean {
    if (this === other) return true
    if (other !is NoContentItem) return false
    if (artwork != other.artwork) return false
    if (title != other.title) return false
    if (description != other.description) return false
    return true
  }

  override fun hashCode(): Int {
    var result = artwork.hashCode()
    result = 31 * result + title.hashCode()
    result = 31 * result + description.hashCode()
    return result
  }

  override fun toString(): String {
    return "NoContentItem(artwork=$artwork, title=$title, description=$description)"
  }


}
