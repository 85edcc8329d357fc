/*
 * Data class holding the six delegate fields, so equality of items wrapping it compares all of
 * them.
 */
package app.ui.recordings.detail

import app.recordings.thumbnail.Thumbnail
import app.recordings.thumbnail.ThumbnailState

data class RecordingItemDelegateImpl(
    override val id: Long,
    override val thumbnail: Thumbnail,
    override val title: String,
    override val subtitle: String,
    override val channelLogo: String,
    override val playStatus: ThumbnailState
) : RecordingItemDelegate
