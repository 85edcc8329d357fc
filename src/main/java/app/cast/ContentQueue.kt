package app.cast

import app.catalog.content.ContentItem

/**
 * The play queue: the items the player steps through (episodes, or the items of a list) and the
 * index of the one being played, -1 when there is no queue.
 */
object ContentQueue {

    val instance: ContentQueue
        get() = this

    var items: List<ContentItem> = emptyList()
        private set

    var currentIndex: Int = -1

    /** The queue entry chosen to play, the same index the player moves through the queue. */
    val selectedIndex: Int
        get() = currentIndex

    fun currentIndex(): Int = currentIndex

    fun setQueue(queue: List<ContentItem>, index: Int) {
        items = queue
        currentIndex = index
    }

    fun set(queue: List<ContentItem>, index: Int) = setQueue(queue, index)

    fun clear() = setQueue(emptyList(), -1)
}
