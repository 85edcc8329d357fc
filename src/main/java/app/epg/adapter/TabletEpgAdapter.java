/*
 * Drives a tablet programme guide as an endless list of channel columns, where getItemCount is
 * Integer.MAX_VALUE and each adapter position maps onto a ContainerRow by modulo. Each column
 * holds its own vertical RecyclerView of programmes, backed by an EpgAdapter with a center snap
 * helper. setEpgTime scrolls every laid out column to the programme airing at epgTime. When a
 * column's scrolling settles, ProgramScrollListener reports the programme at its top, with its
 * airing start time, to the ChannelSelectionListener. All holders share the fields epgTime,
 * showDetail and channels and read them at bind time, while firstVisible, lastVisible and
 * recyclerView tell setEpgTime which columns to move.
 */
package app.epg.adapter;

import android.content.Context;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.telfort.mobile.android.R;
import com.varunest.sparkbutton.SparkButton;

import androidx.recyclerview.widget.DividerItemDecoration;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import nl.briberel.app.views.contentrights.InformationBarView;
import nl.briberel.halo.dtos.modules.HaloContentRightsModule;
import nl.briberel.network.dtos.channels.ChannelMetadata;

import app.calralio.EpgTabletFragment;
import app.util.CarouselSizing;
import app.util.ChannelVisibility;
import app.util.DayLabelFormatter;
import app.util.ImageLoader;
import app.epg.EpgChannelManager;
import app.main.LocaleHolder;
import app.content.model.CarouselType;
import app.ui.snap.CenterSnapHelper;
import o.a.c.favourites.FavouritesController;
import app.analytics.events.Screen;
import app.catalog.tile.row.ContainerRow;
import app.catalog.content.ContentItem;

public class TabletEpgAdapter extends RecyclerView.Adapter<TabletEpgAdapter.ChannelViewHolder> {

    public interface ChannelSelectionListener {

        /**
         * Called when a channel and epg time has been selected.
         *
         * @param channelId the selected channel ID
         * @param airingStartTime the selected program airing time
         */
        void onChannelSelected(int channelId, long airingStartTime);
    }

    public interface EpgTimeListener {

        /**
         * Called with the EPG time picked in a channel row.
         *
         * @param epgTime the picked date/time
         */
        void onEpgTimeChanged(long epgTime);
    }

    public Context context;

    /**
     * Stays 0 until setEpgTime or setDayFromMillis sets it. scrollToCurrentTime, run on every
     * bind, looks up programmes by this value.
     */
    public long epgTime = 0;

    public List<ContainerRow> channels;

    public ChannelSelectionListener channelListener;
    public EpgTimeListener epgListener;

    /**
     * The number of days between the chosen date and today, as computed by DayLabelFormatter in
     * setDayFromMillis.
     */
    public int dayOffset = 0;

    public EpgTabletFragment host;

    public boolean showDetail = false;

    /**
     * Set in onCreateViewHolder, so it stays null until the first column is created, and until
     * then setEpgTime only stores the time.
     */
    public RecyclerView recyclerView;

    /**
     * Last selected program index of each channel, compared with the actual scroll position in
     * {@link ProgramScrollListener#onScrollIdle(RecyclerView)}.
     */
    public SparseIntArray positionByChannel = new SparseIntArray();

    // Lowest and highest positions bound so far
    public int firstVisible = Integer.MAX_VALUE;
    /**
     * Never reset, so the range only widens as more positions are bound. Before any bind,
     * firstVisible is Integer.MAX_VALUE and lastVisible is Integer.MIN_VALUE, which makes
     * setEpgTime's loop run zero times.
     */
    public int lastVisible = Integer.MIN_VALUE;

    /**
     * rowIndex is a channel row index. The label reads "[18 Name]", or "[18]" when getIndexedChannel
     * finds no channel.
     */
    public static String channelLabel(final int rowIndex) {
        final ChannelMetadata channel =
                EpgChannelManager.getInstance().getIndexedChannel(rowIndex, true);
        return "[" + rowIndex + (channel != null ? " " + channel.getChannelName() : "") + "]";
    }

    /**
     * A rowIndex of -1 marks messages not tied to a channel, as in setEpgTime.
     */
    public static void logChannel(final int rowIndex, final String msg) {
        // Only these channels are traced
        if (rowIndex == -1
                || rowIndex == 18
                || rowIndex == 19
                || rowIndex == 21
        ) {
            final String line = channelLabel(rowIndex) + " - " + msg;
        }
    }

    public long getEpgTime() {
        return epgTime;
    }

    public List<ContainerRow> getChannelList() {
        return channels;
    }

    /**
     * @param fragmentHost Hosting fragment, also supplies the context
     */
    public TabletEpgAdapter(EpgTabletFragment fragmentHost, List<ContainerRow> channels, final int itemSize) {
        // getActivity() supplies the context used for sizing, resources and the nested layout
        // managers, so the fragment must be attached to an activity when the adapter is built.
        context = fragmentHost.getActivity();
        host = fragmentHost;
        this.channels = channels;
    }

    @Override
    public ChannelViewHolder onCreateViewHolder(final ViewGroup parent, int itemType) {
        // The parent is the channel list itself, and keeping it lets setEpgTime find holders by
        // adapter position.
        recyclerView = (RecyclerView) parent;

        View row = LayoutInflater.from(parent.getContext()).inflate(R.layout.tablet_epg_channels_recycler_item, parent, false);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);

        // Only the first computed size is used, as the column width, while the height fills the
        // parent.
        float[] sizes = CarouselSizing.calculateItemSizes(context, CarouselType.EPG_CAROUSEL, 0f, this.context.getResources().getDimension(R.dimen.carousel_item_space));
        layoutParams.width = (int) sizes[0];
        row.setLayoutParams(layoutParams);

        ChannelViewHolder holder = new ChannelViewHolder(row);

        // Keeps up to 10 programme rows per column that have left the screen ready to show again
        // without rebinding.
        holder.programsRecycler.setItemViewCacheSize(10);
        holder.programsRecycler.setDrawingCacheEnabled(true);
        holder.programsRecycler.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_AUTO);

        // Ensure nested recyclers won't change layout height
        holder.programsRecycler.setHasFixedSize(true);

        return holder;
    }

    @Override
    public void onBindViewHolder(ChannelViewHolder holder, int index) {
        // Records the range of bound positions for setEpgTime before binding.
        firstVisible = Math.min(firstVisible, index);
        lastVisible = Math.max(lastVisible, index);
        holder.bind(index);
    }

    @Override
    public int getItemCount() {
        // A null list gives no items. An empty list still reports Integer.MAX_VALUE, and bind then
        // returns early.
        return channels != null ? Integer.MAX_VALUE : 0;
    }

    @Override
    public long getItemId(int position) {

        // With 30 channels, position 65 gives the row index of channels.get(5). An empty list
        // gives -1.
        if(channels.size() > 0) {
            return channels.get(position % channels.size()).getRowIndex();
        } else {
            return -1;
        }
    }

    /**
     * An inner class, so it reads the adapter's channels, showDetail, epgTime, host and listeners
     * directly.
     */
    public class ChannelViewHolder extends RecyclerView.ViewHolder {

        public TextView nameView;
        public SparkButton favoriteButton;
        public RecyclerView programsRecycler;
        public InformationBarView rightsBar;

        public AppCompatImageView logoView;
        public CenterSnapHelper snapHelper;
        public ProgramScrollListener scrollListener;
        public RecyclerView.RecycledViewPool sharedPool;
        /**
         * Holds the channel row index from getRowIndex, not the adapter position, and the
         * favourites calls and logging use it.
         */
        public int position;

        public EpgAdapter programsAdapter;

        public ChannelViewHolder(final View row) {
            super(row);
            // Each holder creates its own pool and gives it to its programme list in
            // setupRecycler.
            sharedPool = new RecyclerView.RecycledViewPool();
            nameView = row.findViewById(R.id.channel_name);
            favoriteButton = row.findViewById(R.id.channel_favorite);
            programsRecycler = row.findViewById(R.id.programs_recycler);
            logoView = row.findViewById(R.id.channel_logo);
            rightsBar = row.findViewById(R.id.content_rights_info_bar_view);
            rightsBar.setTextColor(context.getResources().getColor(R.color.grey));
            // Runs in the constructor, so the programme adapter takes the showDetail value current
            // when the column is created. bind sets it again later.
            setupRecycler();
        }

        private void setFavoriteChecked(final boolean isFavorite) {
            favoriteButton.setChecked(isFavorite);
        }

        private void updateFavorite(final boolean isFavorite) {
            favoriteButton.setChecked(isFavorite);
        }

        private void onFavoriteClick(final View view) {
            // Toggles the favourite for this column's row index and updates the button through
            // updateFavorite.
            FavouritesController.INSTANCE.toggleFavourite(Screen.TvGuide, host.getView(), this.position, this::updateFavorite);
        }

        private void onEpgTimeSelected(final long epgTime) {
            epgListener.onEpgTimeChanged(epgTime);
        }

        public void bind(int position) {
            if (channels.size() == 0) {
                // Nothing to bind while the channel list is empty
                return;
            }
            // Maps the endless position onto the list, and the modulo relies on the check for an
            // empty list above.
            position = position % channels.size();
            this.position = channels.get(position).getRowIndex();

            final ChannelMetadata channel = EpgChannelManager.getInstance().getIndexedChannel(this.position, true);
            // When showDetail is set, contents are pushed even if getIndexedChannel returns null.
            // Otherwise only the branch below updates the programme list.
            if (showDetail) {
                ((EpgAdapter) programsRecycler.getAdapter())
                        .setClickEnabled(showDetail);
                ((EpgAdapter) programsRecycler.getAdapter())
                        .setContents(channels.get(position).getContainers());
            }
            if (channel != null) {
                nameView.setText(channel.getChannelName());

                // The favourite state arrives through the setFavoriteChecked callback.
                FavouritesController.INSTANCE.checkIsFavourite(this.position, this::setFavoriteChecked);

                favoriteButton.setOnClickListener(this::onFavoriteClick);
                final EpgAdapter adapter = (EpgAdapter) programsRecycler.getAdapter();
                adapter.setClickEnabled(showDetail);
                adapter.setContents(channels.get(position).getContainers());

                ImageLoader.INSTANCE.loadImageSimple(logoView, channel.getExternalId());
                final boolean inactiveForSubscription = ChannelVisibility.isStandardChannel(channel);
                final boolean inactiveForProfile = ChannelVisibility.isHiddenForCurrentProfile(channel);
                // The bar shows if either restriction holds. The subscription message takes
                // precedence, so a channel restricted both ways shows getStbErrorMessage.
                final boolean shouldShowBar = inactiveForSubscription || inactiveForProfile;
                final String barMessage = "should show bar = " + shouldShowBar;
                rightsBar.setVisibility(shouldShowBar ? View.VISIBLE : View.INVISIBLE);
                if (inactiveForSubscription) {
                    rightsBar.setText(HaloContentRightsModule.get().getStbErrorMessage());
                } else if (inactiveForProfile) {
                    rightsBar.setText(HaloContentRightsModule.get().getOohErrorMessage());
                }
            }
            // Runs on every bind so that a recycled column lands on epgTime instead of keeping its
            // old scroll position.
            scrollToCurrentTime();
        }

        public int getFirstVisiblePosition() {
            final LinearLayoutManager llm =
                    (LinearLayoutManager) programsRecycler.getLayoutManager();
            // Returns one past the first visible position. With item 3 first visible, 4 is
            // returned, and the scroll listener passes it through toContentIndex.
            return llm.findFirstVisibleItemPosition() + 1;
        }

        public final void setupRecycler() {
            // Orientation 1 is LinearLayoutManager.VERTICAL, so programmes stack top to bottom
            // within a column.
            LinearLayoutManager llm = new LinearLayoutManager(context, 1, false);
            programsRecycler.setLayoutManager(llm);
            programsRecycler.setRecycledViewPool(sharedPool);
            llm.setInitialPrefetchItemCount(5);
            final DividerItemDecoration decorator = new DividerItemDecoration(context, llm.getOrientation());
            decorator.setDrawable(context.getResources().getDrawable(R.drawable.epg_program_divider));
            programsRecycler.addItemDecoration(decorator);

            programsAdapter = new EpgAdapter(context) {
                @Override
                public int getFooterHeight() {
                    // The programme list's footer height follows the host fragment's header
                    // offset.
                    final int footerHeight = host.getHeaderOffset();
                    logChannel(ChannelViewHolder.this.position, "getFooterHeight " + footerHeight);
                    return footerHeight;
                }
            };
            programsAdapter.setClickEnabled(showDetail);
            programsAdapter.setListener(this::onEpgTimeSelected);
            // Set before setAdapter, since RecyclerView rejects a change to stable ids once the
            // adapter has observers.
            programsAdapter.setHasStableIds(true);

            programsRecycler.setAdapter(programsAdapter);

            snapHelper = new CenterSnapHelper() {
            };
            snapHelper.attachToRecyclerView(programsRecycler);
            // One listener per column, tied to this holder so the idle callback can read its
            // programme adapter and position.
            scrollListener = new ProgramScrollListener(this);
            programsRecycler.addOnScrollListener(scrollListener);
        }

        public void scrollToCurrentTime() {
            // A negative result from findProgramIndex is clamped to 0. The next step targets the
            // item before it: programme 7 gives toAdapterPosition(6), and a rootIndex of 0 passes
            // -1.
            final int rootIndex = Math.max(0, EpgChannelManager.findProgramIndex(epgTime, programsAdapter.getContents()));
            final int index = programsAdapter.toAdapterPosition(rootIndex - 1);
            // The negated value from getHeaderCount for the target position becomes the pixel
            // offset from the top in scrollToPositionWithOffset.
            final int offset = -snapHelper.getHeaderCount(programsRecycler, index);
            final LinearLayoutManager llm = (LinearLayoutManager) programsRecycler.getLayoutManager();
            llm.scrollToPositionWithOffset(index, offset);
        }
    }

    /** Calls {@link #onScrollIdle(RecyclerView)} once the scroll state has stayed idle for 200 ms. */
    public abstract static class IdleScrollListener extends RecyclerView.OnScrollListener {
        /**
         * The timestamp of the latest scroll state change, which all pending idle checks of this
         * listener compare against.
         */
        public long lastTime;

        private void onIdleCheck(long startTime, RecyclerView rv) {
            // Only the newest state change passes. Going idle at t=1000 schedules a check for
            // t=1200, but a drag at t=1100 sets lastTime to 1100, and that check then does
            // nothing.
            if (startTime == lastTime) {
                onScrollIdle(rv);
            }
        }

        @Override
        public final void onScrollStateChanged(RecyclerView rv, int newState) {
            // Stamped on every state change, not only on idle, so any movement within the 200 ms
            // cancels a pending check.
            long startTime = lastTime = System.currentTimeMillis();
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                rv.postDelayed(() -> onIdleCheck(startTime, rv), 200);
            }
        }

        public abstract void onScrollIdle(RecyclerView rv);
    }

    public class ProgramScrollListener extends IdleScrollListener {

        public final ChannelViewHolder holder;

        public ProgramScrollListener(ChannelViewHolder holder) {
            this.holder = holder;
        }

        /**
         * Once scrolling has settled, the program now at the top of the row is reported to the
         * channel listener with its airing start time, unless it was already reported.
         */
        @Override
        public void onScrollIdle(final RecyclerView rv) {
            // Nothing is reported without a channelListener or while rv.isComputingLayout() is true.
            if (channelListener == null || rv.isComputingLayout()) return;

            // A negative value from holder.getAdapterPosition() stays negative after %, and the next check stops on
            // it. An empty channel list throws ArithmeticException here.
            final int position = holder.getAdapterPosition() % channels.size();
            if (position < 0) {
                return;
            }
            // channelId is the row index, which is also the key under which positionByChannel
            // stores the last reported index.
            final int channelId = channels.get(position).getRowIndex();
            logChannel(channelId, "doneScrolling " + channelId + ", adapterIndex=" + holder.getAdapterPosition());
            int selected = holder.programsAdapter
                    .toContentIndex(holder.getFirstVisiblePosition());

            // indexOfKey avoids SparseIntArray's default of 0, so a first idle call at index 0 is
            // still reported.
            int expected = positionByChannel.indexOfKey(channelId) >= 0
                    ? positionByChannel.get(channelId)
                    : -1;

            // Matching indexes mean this programme was already reported, so repeated idle calls at
            // the same place send nothing.
            if (selected == expected) {
                logChannel(channelId,
                        "Pointless scroll listener call for " + channelId
                                + ", at expected position "
                                + holder.programsAdapter.describeItem(selected));
            } else {
                logChannel(channelId,
                        "Scroll listener call, selected = "
                                + holder.programsAdapter.describeItem(selected)
                                + ", expected "
                                + holder.programsAdapter.describeItem(expected));
                // Recorded before the lookup, so a null programme at this index is not tried again
                // on the next idle call at the same place.
                positionByChannel.put(channelId, selected);

                ContentItem program = ((EpgAdapter) holder.programsRecycler.getAdapter())
                        .getContentAt(selected);
                if (program != null) {
                    logChannel(channelId, "Selecting new time...");
                    channelListener.onChannelSelected(channelId,
                            program.getAiringStartTime());
                }
            }
        }
    }

    public void setEpgListener(EpgTimeListener listener) {
        this.epgListener = listener;
    }

    /** Sets the EPG time and moves the laid out channel rows to it. */
    public void setEpgTime(long newDate) {
        // Returns early so that repeated calls with the same time leave the columns where they
        // are.
        if (epgTime == newDate) {
            logChannel(-1, "Ignoring setEpgTime update");
            return;
        }
        epgTime = newDate;
        logChannel(-1, "epgTime changed to " + new SimpleDateFormat("HH:mm", LocaleHolder.pickLocale()).format(new Date(epgTime)));
        // Skipped during a layout pass, since notifyItemChanged then throws IllegalStateException.
        // epgTime is still updated, and later binds pick it up.
        if (recyclerView != null && !recyclerView.isComputingLayout()) {
            // Walks one full channel cycle on each side of the bound range, clamped at 0. With
            // firstVisible 100, lastVisible 104 and 30 channels, i runs from 70 to 133. The size
            // check in the loop condition stops the loop before any modulo on an empty list.
            for (int i = Math.max(0, firstVisible - channels.size()); i < lastVisible + channels.size() && channels.size() != 0; i++) {
                final int rowIndex =
                        channels.get(i % channels.size()).getRowIndex();
                final ChannelViewHolder holder =
                        (ChannelViewHolder) recyclerView.findViewHolderForAdapterPosition(i);

                if (holder == null) {
                    // The row isn't laid out, so have the recycler rebind it on its next layout
                    logChannel(rowIndex,"Ignoring channel " + channelLabel(rowIndex));
                    // Marks the position as changed so its next bind runs scrollToCurrentTime with
                    // the new time.
                    notifyItemChanged(i);
                } else {
                    String debugMessage =
                            "smooth scrolling " + rowIndex;
                    logChannel(rowIndex,"Smooth update channel " + channelLabel(rowIndex) + " for index " + i);
                    // A laid out column jumps to the new time directly, without a rebind.
                    holder.scrollToCurrentTime();
                }
            }
        }
    }

    public void setChannels(List<ContainerRow> cont) {
        this.channels = cont;
        // Rebinds every column, since positions now map onto the new list.
        notifyDataSetChanged();
    }

    /**
     * A selectable guide shows its programmes and lets them be clicked; otherwise it shows the
     * placeholder rows.
     */
    public void setSelectable(boolean selectable) {
        setShowDetail(!selectable);
    }

    public void setShowDetail(boolean showDetail) {
        // Read on the next bind of each column and when new columns are created, because nothing
        // is redrawn here.
        this.showDetail = showDetail;
    }

    public void setChannelListener(ChannelSelectionListener listener) {
        this.channelListener = listener;
    }

    /**
     * Moves the EPG time to the current time of day on the day of the given date.
     *
     * @param millis date to move the EPG timeline to [milliseconds]
     */
    public void setDayFromMillis(long millis) {
        // Keeps the current time of day: if it is 14:30 now and millis falls two days ahead,
        // epgTime becomes 14:30 two days later.
        dayOffset =
                DayLabelFormatter.INSTANCE.daysFromToday(millis);
        final Calendar cal = Calendar.getInstance();
        cal.add(Calendar.DAY_OF_YEAR, dayOffset);
        setEpgTime(cal.getTimeInMillis());

        // Rebinds all columns after setEpgTime has already moved the laid out ones. The rebind
        // also covers rows whose time was not applied because a layout was in progress.
        notifyDataSetChanged();
    }
}
