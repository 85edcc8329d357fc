package app.util.lifecycle

/**
 * Simple class for events that should be consumed only when handled
 */
open class ConsumableEvent<out T>(val content: T) {

    var consumed = false
        private set

    /**
     * Returns content on the first call and null on every later call.
     */
    fun consume(): T? {
        if (consumed) {
            return null
        }
        consumed = true
        return content
    }
}
