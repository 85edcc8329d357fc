/*
 * Lists four thumbnail states; no code here chooses among them.
 */
package app.recordings.thumbnail

enum class ThumbnailState {
    PC_BLOCKED,

    WATCHABLE,

    NON_WATCHABLE,

    GONE
}
