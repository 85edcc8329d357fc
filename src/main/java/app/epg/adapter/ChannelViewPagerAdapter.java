/*
 * Binds channel logos from the EpgChannelManager singleton into items half a screen wide, and dims
 * every item except those showing the channel at selectedPosition. A click on an item cut off at
 * either edge of its parent smooth-scrolls the RecyclerView passed to the constructor by about one
 * item width in that direction. setSelectedPosition rebinds all items to move the highlight.
 */
package app.epg.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;

import com.telfort.mobile.android.R;

import nl.briberel.network.dtos.channels.ChannelMetadata;

import app.parental.util.DeviceUtils;
import app.epg.EpgChannelManager;
import app.util.ImageLoader;

/**
 * Shows channel logos as an endless strip. getItemCount() returns Integer.MAX_VALUE and each position maps
 * onto a channel by modulo, so the logos repeat in channel order.
 */
public class ChannelViewPagerAdapter extends RecyclerView.Adapter<ChannelViewPagerAdapter.ViewHolder> {
    public final Context context;
    /**
     * A channel index, not an adapter position. With 30 channels, positions 1, 31 and 61 all map
     * to channel 1, so each of them is drawn at full opacity when this is 1.
     */
    public int selectedPosition = 0;
    public RecyclerView recyclerView;


    public ChannelViewPagerAdapter(Context context, RecyclerView recyclerView) {
        this.context = context;
        this.recyclerView = recyclerView;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Inflated without a parent, so layout params from the XML root are not kept, and the
        // params set next decide the size.
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.channel_viewpager_item, null);
        // The width is half the screen, so about two logos fit across. The height comes from the
        // channel_item_size dimension.
        view.setLayoutParams(new RelativeLayout.LayoutParams(
                DeviceUtils.getScreenWidth(context) / 2,
                (int) this.context.getResources().getDimension(R.dimen.channel_item_size)
        ));
        final ViewHolder holder = new ViewHolder(view);
        view.setOnClickListener((v) -> onItemClick(holder, v));
        return holder;
    }

    private void onItemClick(ViewHolder holder, View v) {
        // Scroll towards an item cut off at either edge
        int direction = 0;
        // A getLeft() of 0 or less means the item touches or crosses the left edge. A getRight()
        // at or past the parent width means it crosses the right edge. A fully visible item leaves
        // direction at 0 and nothing scrolls.
        if (holder.itemView.getLeft() <= 0) {
            direction = -1;
        } else if (holder.itemView.getRight() >= ((View) holder.itemView.getParent()).getWidth()) {
            direction = 1;
        }

        if (direction != 0) {
            // Scrolls half a screen width plus 40 px, so on a screen 1080 px wide that is 580 px
            // left or right.
            recyclerView.smoothScrollBy((DeviceUtils.getScreenWidth(context) / 2 + 40) * direction, 0);
        }
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Maps the endless position onto a channel index. With 30 channels, position 65 gives
        // channel 5. With a channel count of 0 nothing is bound.
        final int channelCount = EpgChannelManager.getInstance().getChannelCount(true);
        if (channelCount == 0) {
            return;
        }
        final int positionOfSingleChannel = position % channelCount;
        ChannelMetadata channel = EpgChannelManager.getInstance().getChannelAt(positionOfSingleChannel, true);
        ImageLoader.loadImageSimple(holder.logoView, channel.getExternalId());
        // Compares channel indexes, so every repeat of the selected channel in the strip matches.
        if (selectedPosition == positionOfSingleChannel) {
            holder.itemView.setAlpha(1f);
        } else {
            holder.itemView.setAlpha(0.5f);
        }

    }

    /**
     * notifyDataSetChanged is needed because every repeated copy of both the old and the new
     * channel changes opacity.
     */
    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
        notifyDataSetChanged();
    }

    @Override
    public String toString() {
        return "EpgChannelsRecyclerAdapter{" +
                "context=" + context +
                ", selectedPosition=" + selectedPosition +
                ", recyclerView=" + recyclerView +
                '}';
    }

    @Override
    public int getItemCount() {
        return Integer.MAX_VALUE;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public AppCompatImageView logoView;

        public ViewHolder(View view) {
            super(view);

            logoView = view.findViewById(R.id.logo);
        }

        @Override
        public String toString() {
            return "ViewHolder{" +
                    "logo=" + logoView +
                    ", itemView=" + itemView +
                    '}';
        }
    }
}
