/*
 * Holds a thumbnail image address and whether it should appear blurred.
 */
package app.recordings.thumbnail

data class Thumbnail(val url: String, val isBlurred: Boolean)
