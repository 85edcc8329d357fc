package app.content.viewholders

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.analytics.events.Screen
import app.feed.item.ChannelItem
import app.feed.item.ContentItem
import app.feed.item.FeedItem
import app.catalog.content.ContentItem as ContentModel
import com.telfort.mobile.android.R
import nl.briberel.app.views.channel.ChannelHeaderView
import nl.briberel.app.views.nowlater.RowItemView

/** View holder for "Now" and "Next" rows and channel header bound to a group of items. */
class NowNextHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    val header: ChannelHeaderView = itemView.findViewById(R.id.header)
    /** Now and Next */
    val rows = listOf(itemView.findViewById<RowItemView>(R.id.now), itemView.findViewById(R.id.next))

    /** Binds a group of channel and content payloads and menu state. */
    fun bind(item: List<FeedItem>, onItemClick: (ContentModel, Boolean) -> Unit, onMenuOpen: (Int) -> Unit, i: Int, ) {
        header.bindItem(item[0] as ChannelItem, Screen.LiveTvPage)
        // Entries after the header fill the "now" and "next" rows in order. A third content entry
        // would index past rows and throw.
        for ((index, o) in item.subList(1, item.size).withIndex()) {
            // The menu callback reports the group index i.
            rows[index].bind(o as ContentItem, onItemClick) { onMenuOpen.invoke(i) }
        }
    }

    /** Clears the header logo and the row thumbnails. */
    fun recycle() {
        header.clearLogo()
        for (row in rows) row.clearThumbnail()
    }
}
