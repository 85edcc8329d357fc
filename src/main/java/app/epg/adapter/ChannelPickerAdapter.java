/*
 * Lists channels as picker rows with name, logo, a checkmark and highlight for the channel whose
 * id equals selectedChannelId, and an icon for restricted channels. A row click looks up the
 * holder's current adapter position and passes that channel and its id to the registered
 * OnChannelClickListener. When a search query is set, each bind bolds word-start matches of it in
 * the channel name. setSelectedChannelId rebinds every row at once, while setChannels and setQuery
 * only change state that the next bind reads.
 */
package app.epg.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;

import com.telfort.mobile.android.R;

import androidx.core.widget.ImageViewCompat;

import java.util.List;

import nl.briberel.halo.dtos.modules.HaloChannelScreenModule;
import nl.briberel.network.dtos.channels.ChannelMetadata;

import app.util.ChannelVisibility;
import app.util.ImageLoader;
import app.parental.util.StringExtensionsKt;

public class ChannelPickerAdapter extends RecyclerView.Adapter<ChannelPickerAdapter.ViewHolder> {

    /**
     * Holds the caller's list reference, and click and bind positions index straight into it.
     */
    public List<ChannelMetadata> channels;
    public OnChannelClickListener clickListener;
    public String query = "";

    public ChannelPickerAdapter(Context context, List<ChannelMetadata> channels) {
        super();

        this.channels = channels;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View row = LayoutInflater.from(parent.getContext()).inflate(R.layout.channel_picker_row, parent, false);
        final ViewHolder holder = new ViewHolder(row);
        // The icon and tint are applied once per created holder, so binding only toggles the
        // checkmark's visibility.
        holder.checkbox.setImageResource(R.drawable.icon_check);
        ImageViewCompat.setImageTintList(holder.checkbox, ColorStateList.valueOf(HaloChannelScreenModule.get().getCheckmarkColor()));
        row.setOnClickListener((v) -> onItemClick(holder, v));
        return holder;
    }

    private void onItemClick(ViewHolder holder, View v) {
        // The listener captures the holder, not a position, so the position is looked up at click
        // time. NO_POSITION shows up while the row is being removed or the data is changing, and
        // such a click is dropped.
        final int position = holder.getAdapterPosition();
        if (position == RecyclerView.NO_POSITION) {
            return;
        }
        if (clickListener != null) {
            clickListener.onChannelClick(channels.get(position), channels.get(position).getChannelId());
        }
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        ChannelMetadata entry = channels.get(position);
        holder.nameView.setText(entry.getChannelName());
        holder.nameView.setEllipsize(TextUtils.TruncateAt.END);
        ImageLoader.INSTANCE.loadImageSimple(holder.logoView, entry.getExternalId());
        // selectedChannelId starts at -1, so no row is highlighted until setSelectedChannelId is
        // called, unless a channel's id is -1. Both branches are needed so a recycled row loses a
        // stale highlight.
        if (entry.getChannelId() == selectedChannelId) {
            holder.itemView.setBackgroundResource(R.color.warmgrey);
            holder.checkbox.setVisibility(View.VISIBLE);
        } else {
            holder.itemView.setBackground(null);
            holder.checkbox.setVisibility(View.INVISIBLE);
        }
        holder.notPlayableIcon.setVisibility(ChannelVisibility.INSTANCE.isRestrictedChannel(entry) ? View.VISIBLE : View.INVISIBLE);

        // The name was already set as plain text above, and this replaces it with a styled copy
        // only when there is a query.
        if (!StringExtensionsKt.isNullOrEmpty(query)) {
            // Bold the parts of the name where a word starts with the query
            SpannableStringBuilder complete_text = new SpannableStringBuilder(entry.getChannelName());
            // Lowercases and trims the field itself, so the stored query keeps this form for later
            // binds. The pattern below ignores case anyway.
            query = query.toLowerCase().trim();
            // quote makes characters such as "." or "+" match literally, and \b ties each match to
            // the start of a word. With query "np", "NPO 1" bolds "NP", while "ANP" gets nothing
            // because its "np" is not at a word boundary.
            String pattern = "\\b"+java.util.regex.Pattern.quote(query);
            java.util.regex.Pattern p = java.util.regex.Pattern.compile(pattern, java.util.regex.Pattern.CASE_INSENSITIVE);

            java.util.regex.Matcher m = p.matcher(entry.getChannelName());
            while (m.find()) {
                complete_text.setSpan(new StyleSpan( android.graphics.Typeface.BOLD ), m.start(), m.end(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            }
            holder.nameView.setText(complete_text);
        }

    }

    @Override
    public int getItemCount() {
        return channels.size();
    }

    /**
     * Compared with ChannelMetadata.getChannelId() in onBindViewHolder, not with list positions.
     */
    public int selectedChannelId = -1;

    public static class ViewHolder extends RecyclerView.ViewHolder {

        public TextView nameView;
        public AppCompatImageView logoView;
        public AppCompatImageView checkbox;
        public AppCompatImageView notPlayableIcon;

        public ViewHolder(View view) {
            super(view);
            nameView = view.findViewById(R.id.channel_name);
            logoView = view.findViewById(R.id.channel_logo);
            checkbox = view.findViewById(R.id.checkbox);
            notPlayableIcon = view.findViewById(R.id.not_playable_icon);
        }
    }

    /**
     * Rebinds all rows so that both the old and the new selected row update their highlight.
     */
    public void setSelectedChannelId(int channelId) {
        selectedChannelId = channelId;
        notifyDataSetChanged();
    }

    /**
     * Unlike setSelectedChannelId, this does not call notifyDataSetChanged(), so the new list shows only once rows
     * are bound again.
     */
    public void setChannels(List<ChannelMetadata> channels) {
        this.channels = channels;
    }

    public void setOnChannelClickListener(OnChannelClickListener listener) {
        this.clickListener = listener;
    }

    public interface OnChannelClickListener {
        void onChannelClick(ChannelMetadata channel, int channelId);
    }

    /**
     * Takes effect on the next bind, because nothing is redrawn here.
     */
    public void setQuery(String query) {
        this.query = query;
    }
}
