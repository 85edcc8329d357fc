/*
 * Header feed item for the detail screen; progress and duration default to -1, and only progress
 * can change after the item is created.
 */
package app.ui.detail.view

import app.feed.item.FeedItem
import nl.briberel.network.dtos.channels.ChannelMetadata

data class HeaderView(
        val background: String = "",
        val channel: ChannelMetadata? = null,
        var progress: Int = -1,
        val duration: Int = -1,
        val recording: Boolean = false,
        val series: Boolean = false,
        val id: Long
) : FeedItem {
    /**
     * Prints the recording and series flags under the labels isRecording and isSeries.
     */
    override fun toString(): String =
        "HeaderView(background=$background, channel=$channel, progress=$progress, duration=$duration, isRecording=$recording, isSeries=$series, id=$id)"
}
