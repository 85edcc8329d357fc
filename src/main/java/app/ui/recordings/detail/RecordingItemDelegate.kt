/*
 * Declares the display fields a recording row shows. SeriesItem and SingleItem forward to it
 * through delegation.
 */
package app.ui.recordings.detail

import app.recordings.thumbnail.Thumbnail
import app.recordings.thumbnail.ThumbnailState

interface RecordingItemDelegate {
    val thumbnail: Thumbnail
    val title: String
    val subtitle: String
    val channelLogo: String
    val playStatus: ThumbnailState
    val id: Long
}
