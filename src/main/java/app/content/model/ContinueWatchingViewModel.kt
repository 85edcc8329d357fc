/*
 * A content tile model that adds a mutable position value starting at 0.
 */
package app.content.model

class ContinueWatchingViewModel : ContentViewModel() {
    var position: Long = 0
}
