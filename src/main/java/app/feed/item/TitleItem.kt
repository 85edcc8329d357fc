/*
 * Feed entry that holds one title string. equals, hashCode and toString all depend on that title
 * alone, so items with equal titles are equal.
 */
package app.feed.item

class TitleItem(
  val title: String
) : FeedItem {

  override fun equals(other: Any?): Boolean {
    if (this === other) return true
    if (other !is TitleItem) return false
    if (title != other.title) return false
    return true
  }

  override fun hashCode(): Int {
    return title.hashCode()
  }

  override fun toString(): String {
    return "TitleItem(title=$title)"
  }
}
