/*
 * A sealed UI state: nothing yet, loading, or a loaded value.
 */
package app.content.model

sealed class State<out T> {
    object Empty : State<Nothing>()
    object Loading : State<Nothing>()
    class Success<out T>(val value: T) : State<T>()
}
