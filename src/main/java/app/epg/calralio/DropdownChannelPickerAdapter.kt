/*
 * Shows the channels from EpgChannelManager that contain the filter text, ignoring case, and bolds
 * each match that starts a word. The filtered list is never stored: the item count, item ids,
 * binding and clicks each rebuild it from the manager and the current filterText. So those calls
 * only agree while the channels and the filter stay unchanged. setFilterText changes the filter
 * and rebinds everything.
 */
package app.epg.calralio

import android.graphics.Typeface
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.StyleSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.epg.EpgChannelManager
import app.parental.util.isNullOrEmpty
import app.util.ImageLoader
import com.telfort.mobile.android.R
import nl.briberel.network.dtos.channels.ChannelMetadata
import java.util.regex.Pattern

class DropdownChannelPickerAdapter(val onChannelClick: (ChannelMetadata) -> Unit) : RecyclerView.Adapter<DropdownChannelPickerAdapter.ChannelViewHolder>() {

    /**
     * Shared by filtering and highlighting; an empty value makes every channel pass the filter,
     * because any name contains the empty string.
     */
    private var filterText = ""

    inner class ChannelViewHolder(val view: View) : RecyclerView.ViewHolder(view) {
        val nameView: TextView = view.findViewById(R.id.channel_name)
        val logoView: ImageView = view.findViewById(R.id.channel_logo)

        init {
            val favoriteView: ImageView = view.findViewById(R.id.channel_favorite)
            view.setOnClickListener {
                // NO_POSITION shows up while the data is being changed; the position is mapped
                // through a freshly built list, so a click lands on the channel currently shown
                // there.
                if (adapterPosition != RecyclerView.NO_POSITION) {
                    onChannelClick(filterChannels()[adapterPosition])
                }
            }
        }
    }

    /**
     * Keeps the manager's order and only drops names that lack filterText, compared in lower case;
     * for example "tv" keeps "RTL TV" and "ATV".
     */
    private fun filterChannels(): List<ChannelMetadata> {
        val mChannelMetadataList = EpgChannelManager.getInstance().getChannels(false)
        val mFilteredMetadataList = mutableListOf<ChannelMetadata>()
        for (channel in mChannelMetadataList) {
            if (channel.channelName.lowercase().contains(filterText.lowercase())) {
                mFilteredMetadataList.add(channel)
            }
        }
        return mFilteredMetadataList
    }

    fun setFilterText(newString: String) {
        filterText = newString
        // Item count and ids are derived from the filter, so the whole list has to be rebound.
        notifyDataSetChanged()
    }

    /**
     * DropdownChannelPickerView turns on stable ids, which rely on this. Two channels with the same
     * channelId would share an id.
     */
    override fun getItemId(position: Int): Long {
        return filterChannels()[position].channelId.toLong()
    }

    override fun getItemCount(): Int = filterChannels().size

    override fun onBindViewHolder(holder: ChannelViewHolder, position: Int) {
        val channel = filterChannels()[position]
        ImageLoader.loadExternalThumbnail(holder.logoView, channel.externalId)
        holder.nameView.text = channel.channelName
        if (!filterText.isNullOrEmpty()) {
            val sb = SpannableStringBuilder(channel.channelName)
            // Binding writes the trimmed, lower-case text back into filterText, so later filtering
            // uses that form.
            filterText = filterText.lowercase().trim()
            // The "\b" prefix bolds only matches at a word start, and quote() makes characters
            // such as "+" literal. For "tv", "RTL TV" gets "TV" bolded, while "ATV" stays in the
            // list unbolded.
            val m = Pattern.compile("\\b${Pattern.quote(filterText)}", Pattern.CASE_INSENSITIVE).matcher(channel.channelName)
            while (m.find()) { // add span to all occurrences
                sb.setSpan(StyleSpan(Typeface.BOLD), m.start(), m.end(), Spannable.SPAN_INCLUSIVE_INCLUSIVE)
            }
            holder.nameView.text = sb
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ChannelViewHolder {
        val view = LayoutInflater
            .from(parent.context)
            .inflate(R.layout.epg_tablet_channel_picker_row, parent, false)
        return ChannelViewHolder(view)
    }
}
