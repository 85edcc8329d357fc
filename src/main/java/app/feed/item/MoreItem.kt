/*
 * Feed entry that carries one url. Equality, hash and text form depend only on that url, so two
 * MoreItems with the same url act as the same key.
 */
package app.feed.item

class MoreItem(
  val url: String
) : FeedItem {
  override fun equals(other: Any?): Boolean {
    if (this === other) return true
    if (other !is MoreItem) return false
    if (url != other.url) return false
    return true
  }

  override fun hashCode(): Int {
    return url.hashCode()
  }

  override fun toString(): String {
    return "MoreItem(url=$url)"
  }

}
