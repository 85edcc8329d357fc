/*
 * Shows the TV guide on tablets as a horizontal RecyclerView of channels, driven by a
 * TvGuidePresenter through the PlaybackView callbacks. bindViews wires the filter bar and header
 * and installs a placeholder adapter of ten empty items. The first showItemsAt call, made while
 * adapter is null, posts setupAdapter 300 ms later; that builds the real adapter, scrolls into the
 * middle of a very large position range and loads today's programs. Later showItemsAt calls only
 * push new channels and time into the existing adapter. onPageShown, onPageHidden and a retry from
 * the error overlay all drop the adapter and restart, so the next showItemsAt rebuilds everything.
 */
package app.calralio;

import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import com.telfort.mobile.android.R;

import app.analytics.events.Screen;
import app.epg.EpgChannelManager;
import app.util.DayLabelFormatter;
import app.parental.util.DensityUtils;
import app.catalog.content.ContentItem;
import app.catalog.content.ContentType;
import app.catalog.tile.row.ContainerRow;
import app.ui.overlay.StateOverlay;
import app.epg.adapter.TabletEpgAdapter;
import app.epg.presenter.TvGuidePresenter;
import app.channels.view.PlaybackView;
import app.ui.base.CastBaseActivity;
import app.ui.base.PresenterFragment;
import app.ui.datepicker.DateItem;
import app.widget.decoration.SpaceItemDecoration;
import app.ui.empty.RefreshListener;
import nl.briberel.app.ui.details.ContentDetailsActivity;
import nl.briberel.app.ui.epg.view.EpgHeaderView;
import nl.briberel.app.views.filterbar.FilterBar;
import nl.briberel.halo.dtos.modules.HaloEpgScreenModule;
import nl.briberel.halo.dtos.modules.HaloWatchScreenModule;
import nl.briberel.halo.dtos.modules.core.Error;
import nl.briberel.halo.dtos.modules.core.HaloErrorModule;
import nl.briberel.network.dtos.channels.ChannelMetadata;
import nl.briberel.network.dtos.items.ContentModelExtended;

/**
 * RecyclerView based fragment to show the TV Guide on tablets.
 */
public class EpgTabletFragment extends PresenterFragment<TvGuidePresenter,PlaybackView>
        implements PlaybackView{

    //region fields
    public String logTag = "EpgTabletFragment";

    /**
     * Laid out horizontally by layoutManager, so each item in this list is one channel column.
     */
    public RecyclerView channelsRecycler;
    public RelativeLayout parentPanel;
    public LinearLayoutManager layoutManager;
    public FilterBar filterBar;
    public EpgHeaderView headerView;
    /**
     * The real guide adapter, null until setupAdapter runs and set back to null by onPageShown;
     * most callers check it before use.
     */
    public TabletEpgAdapter adapter;
    /**
     * Holds one row of ten empty items and shows only while the real adapter has not been built
     * yet.
     */
    public TabletEpgAdapter placeholderAdapter;
    public StateOverlay statusOverlay;
    public View focusView;
    /**
     * Starts false, so onCreateAnimation returns a zero-duration animation until enableAnimations
     * is called.
     */
    public boolean animationsEnabled;
    private static final String CHANNEL_ID = "CHANNEL_ID";
    /**
     * Channel to scroll to on first setup; -1 means none was requested and the guide opens at the
     * middle of the range.
     */
    public int channelId = -1;
    //endregion fields

    //region constructor(s)
    public static EpgTabletFragment newInstance() {
        // An empty Bundle is still set, so getArguments is non-null in bindViews and channelId
        // reads back as -1.
        Bundle args = new Bundle();

        EpgTabletFragment fragment = new EpgTabletFragment();
        fragment.setArguments(args);
        return fragment;
    }

    public static EpgTabletFragment newInstance(int channelId) {
        Bundle args = new Bundle();
        // Read back under the same key in bindViews, which uses -1 when the key is absent.
        args.putInt(CHANNEL_ID, channelId);
        EpgTabletFragment fragment = new EpgTabletFragment();
        fragment.setArguments(args);
        return fragment;
    }
    //endregion constructor(s)

    //region lifecycle
    @Override
    public Class<TvGuidePresenter> getPresenterClass() {
        return TvGuidePresenter.class;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void initViews(View view) {
        channelsRecycler = (RecyclerView) view.findViewById(R.id.channels_recycler);
        parentPanel = (RelativeLayout) view.findViewById(R.id.parent_panel);
        headerView = (EpgHeaderView) view.findViewById(R.id.headerView);
        filterBar = (FilterBar) view.findViewById(R.id.filter_bar);
        focusView = view.findViewById(R.id.focus_view);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void bindViews() {
        if (getArguments() != null) {
            channelId = getArguments().getInt(CHANNEL_ID, -1);
        }
        // The overlay's retry goes through RetryHandler to onPageShown, which resets and restarts
        // the page.
        statusOverlay = new StateOverlay(requireContext(),
                (ViewGroup) rootView.findViewById(R.id.tv_guide),
                new RetryHandler());

        // The "now" button is made visible here and runs scrollToNow, while the channel picker
        // runs scrollToChannel.
        filterBar.findViewById(R.id.nowButton).setVisibility(View.VISIBLE);
        filterBar.setNowListener(this::scrollToNow);
        filterBar.setDismissedListener(this::onFilterDismissed);
        filterBar.setChannelPressedListener(this::scrollToChannel);
        bindMediaRouteButton(headerView.getCastButton());

        headerView.setTitle(HaloWatchScreenModule.get().getTvGuideLabel());
        headerView.getBackButton().setOnClickListener(this::onBackClicked);

        // Horizontal and not reversed, so position 0 is at the left edge.
        layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        SpaceItemDecoration decoration =
                new SpaceItemDecoration((int) getResources().getDimension(R.dimen.carousel_item_space), 0, 0);
        channelsRecycler.addItemDecoration(decoration);
        channelsRecycler.setLayoutManager(layoutManager);
        channelsRecycler.setHasFixedSize(true);

        // A transparent rectangle with a 1 dp stroke in the row separator color, drawn as an
        // outline over the focused row.
        GradientDrawable gd = new GradientDrawable();
        gd.setColor(Color.TRANSPARENT);
        gd.setShape(GradientDrawable.RECTANGLE);
        gd.setStroke(DensityUtils.dpToPx(1), HaloEpgScreenModule.get().getAlignmentRowSeparatorColor());
        focusView.setBackground(gd);
        focusView.setVisibility(View.VISIBLE);
        headerView.setVisibility(View.VISIBLE);
        parentPanel.setVisibility(View.VISIBLE);
        filterBar.setVisibility(View.VISIBLE);

        // Built with the measured header height, like the real adapter, so placeholder rows line
        // up with real ones.
        placeholderAdapter =
                new TabletEpgAdapter(this, createPlaceholderItems(), getHeaderHeight());
        placeholderAdapter.setShowDetail(true);
        // The focus outline stays hidden until updateRowLayout measures and shows it, and the
        // filter buttons stay disabled until setupAdapter or setLoading enables them.
        focusView.setVisibility(View.INVISIBLE);
        channelsRecycler.setAdapter(placeholderAdapter);
        filterBar.setButtonsClickable(false);
    }

    /**
     * Sizes and positions the focus line from the measured program row and row header.
     */
    public final void updateRowLayout() {
        // getContext() supplies the inflater's context, so nothing is measured or shown while either call
        // returns null.
        if (getActivity() != null && getContext() != null) {
            // Both rows are inflated detached and measured with UNSPECIFIED specs, so their
            // natural heights are used.
            View v =
                    LayoutInflater.from(getContext()).inflate(
                            (R.layout.epg_program_row_constraint), null);
            View hv =
                    LayoutInflater.from(getContext()).inflate(
                            (R.layout.epg_program_row_header), null);
            v.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
            hv.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
            // This is the same LayoutParams object that focusView.getLayoutParams returns, so the
            // height and top margin set below both take effect at requestLayout.
            RelativeLayout.LayoutParams params =
                    (RelativeLayout.LayoutParams) focusView.getLayoutParams();
            // For example, a 300 px row with a 60 px logo, a 10 px top margin and 2 px for 2 dp
            // gives 300 - 60 - 10 - 2 = 228 px.
            focusView.getLayoutParams().height =
                    v.getMeasuredHeight()
                            - getResources().getDimensionPixelSize(R.dimen.epg_row_logo_height)
                            - getResources().getDimensionPixelSize(R.dimen.epg_row_top_margin)
                            - DensityUtils.dpToPx(2);

            // With the same 300 px row, a 40 px channel header, a 10 px margin and a 50 px row
            // header, the top margin is 300 + 40 + 10 - 50 = 300 px.
            params.topMargin =
                    v.getMeasuredHeight()
                            + getResources().getDimensionPixelSize(R.dimen.epg_row_channel_header_height)
                            + getResources().getDimensionPixelSize(R.dimen.epg_row_top_margin)
                            - hv.getMeasuredHeight();

            focusView.setVisibility(View.VISIBLE);
            focusView.requestLayout();
        }
    }

    /**
     * Builds a single row of ten blank items whose airing start times are 0 to 9, used only by the
     * placeholder adapter.
     */
    public final List<ContainerRow> createPlaceholderItems() {
        List<ContainerRow> rows = new ArrayList<>();
        ContainerRow row = new ContainerRow();

        List<ContentModelExtended> items = new ArrayList<>();
        for (int i = 0 ; i < 10 ; i++) {
            ContentModelExtended ci = new ContentModelExtended();
            ci.setAiringStartTime(i);
            items.add(ci);
        }
        row.setContainers(items);
        rows.add(row);

        return rows;
    }

    /**
     * Inflates a fresh header on each call and returns its natural measured height.
     */
    public final int getHeaderHeight() {
        View hv =
                LayoutInflater.from(getContext()).inflate(
                        (R.layout.epg_program_row_header), null);
        hv.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);

        return hv.getMeasuredHeight();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onPageReady() {
        // Restores the filter selection only after handing control to the presenter.
        getPresenter().showEpg();
        filterBar.restoreFilterSelection();

    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onPageShown() {

        //Refresh the fragment's data.
        String.format("[%s] refresh", getClass().getSimpleName());
        // Clearing the load state lets days that were already fetched be requested again after the
        // reset.
        EpgChannelManager.getInstance().clearLoadState();

        // With adapter null, the next showItemsAt takes the setupAdapter path, which rebuilds the
        // adapter and scrolls again.
        adapter = null;
        channelsRecycler.setAdapter(null);
        getPresenter().resetSelectedTime();
        // markStarted also resets the presenter's date range, so each page show starts from a
        // fresh range.
        markStarted();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onPageHidden() {
        // A hidden page is reset the same way as a shown one.
        onPageShown();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int getLayoutResource() {
        return R.layout.epg_fragment_tablet;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void registerCast() {
        super.registerCast();

        // The filter bar jumps to "now" only when the presenter allows past programs, and it
        // reports the chosen date through onProgramClicked.
        if (getPresenter().isPastAllowed()) {
            filterBar.selectNow(this::onProgramClicked);
        }
    }

    @Override
    public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
        Animation an;
        // An anonymous Animation with zero duration makes the fragment transition run instantly.
        if (!animationsEnabled) {
            an = new Animation() {
            };
            an.setDuration(0);
        } else {
            an = super.onCreateAnimation(transit, enter, nextAnim);
        }
        return an;
    }
    //endregion lifecycle

    //region configuration changes
    @Override
    public void onConfigChangedEvent(Configuration configuration) {
        super.onConfigChangedEvent(configuration);
        // The redraw and the deferred focus-line re-measure run only once the real adapter exists.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
            // updateRowLayout waits 300 ms, so it runs after the notifyDataSetChanged rebind has
            // been processed.
            new Handler().postDelayed(this::updateRowLayout, 300);
        }

        filterBar.applyDefaultPadding();

        // An error shown before the configuration change is dismissed.
        statusOverlay.dismissError();
    }
    //endregion configuration changes

    //region filterbar
    private void onProgramTimeSelected(int program, long time) {
        // The program index is ignored, and only the chosen time goes to the presenter.
        getPresenter().updateSelectedTime(time);
    }

    /**
     * The dialog date was clicked.
     *
     * @param date date.
     */
    private void onProgramClicked(DateItem date) {
        getPresenter().onDateSelected(date);
    }

    /**
     * Passed to the date picker in showRange, and it closes the popup before passing the date on,
     * unlike onProgramClicked.
     */
    private void onProgramPressed(DateItem date) {
        filterBar.dismissPopup();
        getPresenter().onDateSelected(date);
    }

    /**
     * Selects the current time in the filterbar and the getPresenter().
     */
    public final void scrollToNow() {
        // The filter bar and the presenter receive the same instant, so the two stay in agreement.
        Date now = new Date();
        filterBar.onDateSelected(now, null);
        filterBar.refreshDateMenu();
        getPresenter().setSelectedTime(now.getTime());
    }

    public final void scrollToChannel(ChannelMetadata item) {
        // Before setupAdapter runs there are no channel positions to scroll to, so the call is
        // ignored.
        if (adapter == null) {
            return;
        }
        int start = EpgChannelManager.getInstance().indexOfChannel(item.getChannelId(),
                getPresenter().getFilterEnabled());
        // -1 means the channel is not in the filtered list, so the filter is switched to all and
        // the unfiltered index is used.
        if (start == -1) {
            filterBar.selectAllFilter();
            start = EpgChannelManager.getInstance().indexOfChannel(
                    item.getChannelId(), false);
        }
        // This gives a multiple of the channel count near the middle of the int range. For
        // example, 7 channels: 2147483647 / 7 = 306783378, then / 2 = 153391689, then * 7 =
        // 1073741823.
        int numChannels = Integer.MAX_VALUE/adapter.getChannelList().size()/2 * adapter.getChannelList().size();

        layoutManager.scrollToPositionWithOffset(numChannels + start, 0);

        // Programs are redrawn 750 ms later, after the scroll has settled.
        new Handler().postDelayed(this::redrawPrograms, 750);
    }

    private void onFilterDismissed() {
        if (adapter != null) {
            // Redraws only when the real adapter exists, 400 ms after the filter popup closes.
            new Handler().postDelayed(this::redrawProgramsLater, 400);
        }
    }

    private void redrawProgramsLater() {
        adapter.notifyDataSetChanged();
    }

    private void redrawPrograms() {
        adapter.notifyDataSetChanged();
    }
    //endregion filterbar

    //region view listeners
    private void onBackClicked(View view) {
        requireActivity().onBackPressed();
    }
    //endregion view listeners

    //region PlaybackView
    /**
     * {@inheritDoc}
     */
    @Override
    public void onChildReady() {
        // Ignored while only the placeholder is showing.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void showItemsAt(List<ContainerRow> jsonCategoryList, Long currentTime) {
        // Measured before posting, so the delayed lambda captures a fixed value.
        int headerHeight = getHeaderHeight();
        filterBar.restoreFilterSelection();

        //check if layout needs to be configured
        if (EpgTabletFragment.this.adapter != null) {
            headerView.setVisibility(View.VISIBLE);
            parentPanel.setVisibility(View.VISIBLE);
            filterBar.setVisibility(View.VISIBLE);

            // The existing adapter is updated in place, and the loading state is cleared
            // afterwards.
            EpgTabletFragment.this.adapter.setChannels(jsonCategoryList);
            EpgTabletFragment.this.adapter.setEpgTime(currentTime);
            setLoading(false);
        } else {
            // Any further calls made while adapter is still null post more setups, but
            // setupAdapter builds only when adapter is null, so only the first one creates an
            // adapter.
            new Handler()
                    .postDelayed(() -> EpgTabletFragment.this.setupAdapter(jsonCategoryList, headerHeight), 300);
        }
    }

    /**
     * Show the loading indicator.
     *
     * @param show whether the loading state is shown
     */
    @Override
    public void setLoading(boolean show) {
        // The filter buttons become clickable in both branches, and only showing the loading state
        // forces a full redraw.
        if (adapter != null) {
            adapter.setShowDetail(show);
            if (show) {
                filterBar.setButtonsClickable(true);
                adapter.notifyDataSetChanged();
            } else {
                filterBar.setButtonsClickable(true);
            }
        }
    }

    /**
     * Scroll to the specified time
     *
     * @param millis time to set the time area of epg
     */
    @Override
    public void setStartTime(long millis) {
        if (adapter != null) {
            adapter.setEpgTime(millis);
        }
    }

    /**
     * Get the current time.
     *
     * @return selected time
     */
    @Override
    public long getStartTime() {
        // Returns 0 while no real adapter exists.
        return adapter != null ? adapter.getEpgTime(): 0;
    }

    /**
     * Show a date range for the epg.
     *
     * @param startTime    start time
     * @param endTime      end time
     */
    @Override
    public void showRange(long startTime, long endTime) {
        filterBar.showChannelPickerButton();
        // Date picks from this popup go through onProgramPressed, which closes the popup first.
        filterBar.populateDatePicker(startTime,
                endTime,
                this::onProgramPressed);
    }
    //endregion PlaybackView

    //region helpers
    public final void loadProgramsAt(long currentTime) {
        // Converts the time to a day count from today, then to a day-of-year value that
        // EpgChannelManager tracks.
        int offset = DayLabelFormatter.INSTANCE.daysFromToday(currentTime);
        int day = DayLabelFormatter.getDayOfYearOffset(offset);

        // A day that has already been requested shows an error from the EPG screen's error list.
        // Otherwise the adapter is moved to that day, which needs adapter to be non-null.
        if (EpgChannelManager.getInstance().isDayRequested(day)) {
            showError(HaloErrorModule.findError(new String[]{"0"},
                    HaloEpgScreenModule.get().getErrorList()));
        } else {
            adapter.setDayFromMillis(currentTime);
        }
    }

    /**
     * Does all its work only while adapter is null, so repeated delayed calls cannot build a
     * second adapter.
     */
    private void setupAdapter(List<ContainerRow> jsonCategoryList, int headerHeight) {
        headerView.setVisibility(View.VISIBLE);
        parentPanel.setVisibility(View.VISIBLE);
        filterBar.setVisibility(View.VISIBLE);
        filterBar.setButtonsClickable(true);

        if (adapter == null) {
            adapter = new TabletEpgAdapter(this, jsonCategoryList, headerHeight);
            adapter.setEpgListener(new TabletEpgAdapter.EpgTimeListener() {
                @Override
                public void onEpgTimeChanged(long epgTime) {
                    // Tapping a program opens the details screen with the reported value and the
                    // program content type.
                    ContentDetailsActivity.openDetails(
                            (CastBaseActivity) requireActivity(),
                            epgTime,
                            ContentType.PROGRAM.toString());
                }
            });
            adapter.setSelectable(true);

            channelsRecycler.setAdapter(adapter);

            updateRowLayout();
            int numChannels = 0;
            // An empty list leaves numChannels at 0, which avoids dividing by zero.
            if (jsonCategoryList.size() > 0) {
                // For example, 10 channels gives 2147483647 / 10 = 214748364, then / 2 =
                // 107374182, then * 10 = 1073741820, so channel 0 is far from either end.
                numChannels = Integer.MAX_VALUE / jsonCategoryList.size()
                        / 2 * jsonCategoryList.size();
            }

            if (channelId == -1) {
                //scroll to a reasonable starting place in either direction hopefully
                layoutManager.scrollToPosition(Math.max(numChannels, 1));
            } else {
                // The lookup uses the filtered list, and a missing channel (-1) is clamped to 0
                // below.
                int index = EpgChannelManager.getInstance().indexOfChannel(channelId,
                        true);
                // A negative index falls back to 0, so the guide starts at the base.
                index = Math.max(index, 0);
                layoutManager.scrollToPosition(Math.max(numChannels + index, 1));
            }
            adapter.setChannelListener(this::onProgramTimeSelected);

            // The focus line is measured again after the scroll and listener setup, and then
            // today's programs are loaded.
            updateRowLayout();
            loadProgramsAt(Calendar.getInstance()
                    .getTimeInMillis());
        }
    }

    @Override
    public boolean shouldBlockBack() {
        // Pops the child back stack, resends the screen event, and still returns false.
        getChildFragmentManager().popBackStack();
        onVisibleResumed();
        return false;
    }

    //endregion helpers

    //region animation
    public void disableAnimations() {
        animationsEnabled = false;
    }

    public void enableAnimations() {
        animationsEnabled = true;
    }
    //endregion animation

    public class RetryHandler extends RefreshListener{
        public RetryHandler() {

        }

        @Override
        public void onRetry() {
            EpgTabletFragment.this.onPageShown();
        }
    }

    public int getChannelId() {
        return channelId;
    }

    /**
     * Returns the pixel gap between the bottom of the focus outline and the bottom of the
     * recycler, in screen coordinates. For example, a focus top of 200 and height of 300 with a
     * recycler top of 100 and height of 800 gives 900 - 500 = 400.
     */
    public int getHeaderOffset() {
        int [] location = new int[2];


        focusView.getLocationOnScreen(location);
        int startY = location[1];

        channelsRecycler.getLocationOnScreen(location);
        int bottomY = location[1] + channelsRecycler.getHeight();

        return bottomY - (startY + focusView.getHeight());
    }

    @Override
    public void onVisibleResumed() {
        // Sends the TV guide screen analytics event each time the page becomes visible, including
        // after shouldBlockBack.
        Screen.TvGuide.send();
    }

    @Override
    public void showError(Error error) {
        // The error view is shown before the error's content is applied to it.
        statusOverlay.showErrorView();
        statusOverlay.applyError(error);
    }

    public String getLogTag() {
        return logTag;
    }

    @Override
    public void markStarted() {
        // The base class's start handling runs before the date range is reset.
        super.markStarted();
        String startMessage = "onStart-" + getLogTag();
        String presenterMessage = new StringBuilder().append("onStart- is_presenter_null:")
                .append(String.valueOf(!hasPresenter())).toString();
        // Needs a non-null getPresenter(). The date range is reset on every start, including page shows
        // and retries.
        getPresenter().resetDateRange();
    }
}
