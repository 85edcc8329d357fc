/*
 * Shows the TV guide for one channel at a time: a horizontal, snapping channel carousel above a
 * vertical list of that channel's programmes. Channel and programme data come from the
 * EpgChannelManager singleton. markStarted asks the presenter to refresh the EPG for a day range,
 * and showItems or onPageReady then build both lists from the manager. The fields channelId,
 * channelPosition and selectedTime are shared by the scroll listeners, the channel picker callback
 * and the favourite button. The programme time is handed back through TimeListener when the
 * fragment is destroyed.
 */
package app.calralio;

import android.animation.Animator;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.telfort.mobile.android.R;
import com.varunest.sparkbutton.SparkButton;

import androidx.recyclerview.widget.LinearSnapHelper;

import java.util.Calendar;
import java.util.List;

import nl.briberel.app.ui.details.ContentDetailsActivity;
import nl.briberel.app.ui.epg.view.EpgHeaderView;
import nl.briberel.app.views.contentrights.InformationBarView;
import nl.briberel.app.views.filterbar.FilterBar;
import nl.briberel.halo.dtos.modules.HaloContentRightsModule;
import nl.briberel.halo.dtos.modules.HaloEpgFilters;
import nl.briberel.halo.dtos.modules.HaloEpgScreenModule;
import nl.briberel.network.dtos.channels.ChannelMetadata;
import nl.briberel.network.dtos.items.ContentModelExtended;

import app.analytics.events.AnalyticsEvent;
import app.analytics.events.Screen;
import app.epg.EpgChannelManager;
import app.epg.filter2.EpgFilter;
import app.main.ReloadRequest;
import o.a.c.favourites.FavouritesController;
import app.util.CalendarUtils;
import app.util.ChannelVisibility;
import app.parental.util.DensityUtils;
import app.parental.util.DeviceUtils;
import app.catalog.content.ContentItem;
import app.catalog.content.ContentType;
import app.catalog.tile.row.ContainerRow;
import app.ui.decoration.StickyHeaderAdapterDecoration;
import app.ui.base.CastBaseActivity;
import app.ui.base.PresenterFragment;
import app.ui.overlay.StateOverlay;
import app.epg.adapter.ChannelViewPagerAdapter;
import app.epg.adapter.EpgTimelineAdapter;
import app.epg.presenter.EpgStatusPresenter;
import app.channels.view.PageView;
import app.ui.empty.RefreshListener;

/**
 * Acts as its own PageView, so the EpgStatusPresenter named by getPresenterClass drives it through
 * setLoading, showItems and showError.
 */
public class EpgChannelFragment
        extends PresenterFragment<EpgStatusPresenter, PageView>
        implements PageView {

    /**
     * Bundle key written by newInstance and read back in bindViews.
     */
    private static final String CHANNEL_ID_STRING = "CHANNEL_ID";
    private static final String TIME_LINE_TIME = "TIME_LINE_TIME";
    /**
     * Used both as the transaction tag and as the back stack name of the picker, so
     * findFragmentByTag and popBackStack reach the same entry.
     */
    private static final String EPG_CHANNEL_PICKER_FRAG = "epg_channel_picker_frag";
    /**
     * Millisecond bounds set in markStarted and reused by the retry callback, so a retry refetches
     * the same range.
     */
    public long startTime;
    public long endTime;
    /**
     * Despite its name, channelPosition also holds a channel id: the one actually shown after
     * falling back to the first channel. channelId follows swipes and picker choices.
     */
    public int channelId;
    public int channelPosition;
    /**
     * Time passed in the arguments; showItems uses it as the first selectedTime when it is
     * non-zero.
     */
    public long timelineTime;
    /**
     * Kept in a field so setupChannelList can unregister it before registering it again.
     */
    public RecyclerView.OnScrollListener channelScrollListener;
    public int headerHeight;
    public LinearSnapHelper snapHelper;
    /**
     * Airing start time of the programme at the top of the list. It positions the list when the
     * channel changes and is reported on destroy.
     */
    public long selectedTime;
    public EpgTimelineAdapter programAdapter;
    public ChannelViewPagerAdapter channelAdapter;
    public LinearLayoutManager programLayoutManager;
    public LinearLayoutManager channelLayoutManager;
    public ChannelPickerFragment channelPickerFragment;
    public StateOverlay stateController;
    public InformationBarView infoBar;
    public EpgHeaderView headerView;
    public FilterBar filterBar;
    public RecyclerView programsRecycler;
    public RecyclerView channelsRecycler;

    public TimeListener timeListener;

    public EpgChannelFragment() {
    }

    /**
     * The channel id is stored under CHANNEL_ID_STRING; bindViews falls back to 0 when the key is
     * absent.
     */
    public static EpgChannelFragment newInstance(int channelId, long selectedTime) {
        Bundle args = new Bundle();
        args.putInt(CHANNEL_ID_STRING, channelId);
        args.putLong(TIME_LINE_TIME, selectedTime);
        EpgChannelFragment fragment = new EpgChannelFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Reports the last selected programme time to the owner before teardown, so the caller can
     * keep the same time position.
     */
    @Override
    public void onDestroyed() {
        if (timeListener != null) {
            timeListener.onTimeChanged(selectedTime);
        }
        super.onDestroyed();
    }

    public void setTimeListener(TimeListener listener) {
        this.timeListener = listener;
    }

    /**
     * Rebinds the programme rows after a configuration change; the adapter is null until
     * setupProgramList has run.
     */
    @Override
    public void onConfigChangedEvent(Configuration newConfig) {
        super.onConfigChangedEvent(newConfig);
        if (programAdapter != null) {
            programAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onVisibleResumed() {
        Screen.TvGuideChannelDetails.send();
    }

    /**
     * Passes the negated past-days count and the future-days count to CalendarUtils.getStartOfDay
     * and requests EPG state for that millisecond range.
     */
    @Override
    public void markStarted() {
        super.markStarted();
        startTime = CalendarUtils.getStartOfDay(-HaloEpgScreenModule.get().getDaysAvailablePast()).getTimeInMillis();
        endTime = CalendarUtils.getStartOfDay(HaloEpgScreenModule.get().getDaysAvailableFuture()).getTimeInMillis();
        getPresenter().refreshEpgState(startTime, endTime);
    }

    /**
     * Requests fresh data, and while loading is active also forwards the event to the picker child
     * found by its tag.
     */
    @Override
    public void onPageShown() {
        String.format("[%s] refresh", this.getClass().getSimpleName());
        markStarted();

        if (isLoadingActive()) {
            final PresenterFragment<?, ?> fragment = (PresenterFragment<?, ?>) getChildFragmentManager().findFragmentByTag(EPG_CHANNEL_PICKER_FRAG);
            fragment.onPageShown();
        }
    }

    /**
     * Clears the manager's load state first, so the following markStarted does not reuse it.
     */
    @Override
    public void onPageHidden() {
        String.format("[%s] refreshEpg", this.getClass().getSimpleName());
        EpgChannelManager.getInstance().clearLoadState();
        markStarted();
    }

    /**
     * Uses the requested id only if the manager can find it with the true flag, otherwise the
     * first such channel. The program list must be built after channelPosition is settled, because
     * it scrolls to that channel's programmes.
     */
    @Override
    public void onPageReady() {

        if (EpgChannelManager.getInstance().getIndexedChannel(channelId, true) != null) {
            channelPosition = channelId;
        } else {
            channelPosition = EpgChannelManager.getInstance().getFirstChannelId(true);
        }

        updateInfoBar(channelPosition);
        setupChannelList();
        setupProgramList();
        bindFavoriteButton(channelPosition);
        filterBar.restoreFilterSelection();

        if (isLoadingActive()) {
            final PresenterFragment<?, ?> fragment = (PresenterFragment<?, ?>) getChildFragmentManager().findFragmentByTag(EPG_CHANNEL_PICKER_FRAG);
            fragment.onPageReady();
        }
    }

    public void popBackStack() {
        getChildFragmentManager().popBackStack();
    }

    /**
     * findProgramIndex locates the programme at selectedTime. A negative index is clamped to 0,
     * and the adapter's scroll offset is applied so the row lands below the sticky header area.
     */
    public final void scrollToCurrentTime(int channelPosition) {
        List<ContentModelExtended> programs = EpgChannelManager.getInstance().getPrograms(channelPosition);
        int index = EpgChannelManager.findProgramIndex(selectedTime, programs);
        programLayoutManager.scrollToPositionWithOffset(
                Math.max(0, index), programAdapter.getScrollOffset());
    }

    /**
     * Rebuilds the carousel on every call, but creates the snap helper only once. RecyclerView
     * allows a single fling listener, and a second helper attached to the same view would throw
     * IllegalStateException.
     */
    public final void setupChannelList() {
        channelLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        channelsRecycler.setLayoutManager(channelLayoutManager);
        channelsRecycler.setHasFixedSize(true);

        if (snapHelper == null) {
            snapHelper = new LinearSnapHelper();
            snapHelper.attachToRecyclerView(channelsRecycler);
        }

        channelAdapter = new ChannelViewPagerAdapter(getContext(), channelsRecycler);
        channelsRecycler.setAdapter(channelAdapter);

        // start near the middle of the endless list, at the selected channel
        int startPos = Integer.MAX_VALUE
                / EpgChannelManager.getInstance().getChannelCount(true)
                / 2;
        // Example with 40 channels: startPos = 2147483647 / 40 / 2 = 26843545, so newPosition =
        // 1073741800 + offset. Any value of the form k*40 + offset maps back to offset under % 40,
        // and a channel count of zero would throw ArithmeticException here.
        int offset = EpgChannelManager.getInstance().indexOfChannel(
                channelPosition, true);

        int newPosition = (startPos * EpgChannelManager.getInstance().getChannelCount(true)) + offset;
        // Places the selected item a quarter of the screen width from the left edge.
        channelLayoutManager.scrollToPositionWithOffset(
                newPosition,
                DeviceUtils.getScreenWidth(getContext()) / 4);
        // The adapter's selection is the channel index (offset), not the large adapter position.
        channelAdapter.setSelectedPosition(offset);
        headerView.setTitle(
                EpgChannelManager.getInstance().getChannelAt(offset, true).getChannelName());

        // The same listener object is reused across calls, so it is removed first to keep exactly
        // one registration.
        if (channelScrollListener != null) {
            channelsRecycler.removeOnScrollListener(channelScrollListener);
        }
        if (channelScrollListener == null) {
            channelScrollListener = new RecyclerView.OnScrollListener() {

                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                    super.onScrollStateChanged(recyclerView, newState);
                    // When scrolling stops, the snapped child's adapter position modulo the
                    // channel count gives the channel index; for example 1073741803 % 40 = 3.
                    if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                        View snapView = snapHelper.findSnapView(channelLayoutManager);
                        int childPosition = recyclerView.getChildAdapterPosition(snapView) % EpgChannelManager.getInstance().getChannelCount(true);
                        channelAdapter.setSelectedPosition(childPosition);
                        ChannelMetadata channel = EpgChannelManager.getInstance().getChannelAt(childPosition, true);
                        if (channel != null) {

                            headerView.setTitle(channel.getChannelName());
                            channelId = channel.getChannelId();

                            // toContentIndex turns the first fully visible adapter row into a
                            // content index, clamped to 0. At this point it still reads the
                            // previous channel's list.
                            int index = Math.max(0, programAdapter.toContentIndex(
                                    programLayoutManager.findFirstCompletelyVisibleItemPosition()));

                            final ContentItem item = programAdapter.getContentAt(index);

                            if (item != null) {
                                long time = item.getAiringStartTime();
                                // selectedTime is only seeded from the visible row when it is
                                // still 0; otherwise the new channel opens at the time already
                                // selected.
                                if (selectedTime == 0) {
                                    selectedTime = time;
                                }
                                updateInfoBar(channel.getChannelId());
                                loadPrograms(channel.getChannelId(), selectedTime);
                                bindFavoriteButton(channelId);
                            }
                        }
                    }
                }

                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);

                }
            };
        }
        channelsRecycler.addOnScrollListener(channelScrollListener);
    }

    /**
     * Shows the bar when the channel is standard or hidden for the current profile. When both
     * hold, the standard message wins because it is checked first.
     */
    public final void updateInfoBar(int channelId) {

        final ChannelMetadata channel =
                EpgChannelManager.getInstance().getIndexedChannel(channelId, true);

        final boolean standard = ChannelVisibility.isStandardChannel(channel);
        final boolean forProfile = ChannelVisibility.isHiddenForCurrentProfile(channel);
        "should show bar = ".concat(String.valueOf(standard || forProfile));
        infoBar.setVisibility(standard || forProfile ? View.VISIBLE : View.GONE);

        if (standard) {
            infoBar.setText(HaloContentRightsModule.get().getStbErrorMessage());
        } else if (forProfile) {
            infoBar.setText(HaloContentRightsModule.get().getOohErrorMessage());
        }
    }

    @Override
    public int getLayoutResource() {
        return R.layout.epg_channel_fragment;
    }

    /**
     * Looks up the views that the other methods reach through these fields.
     */
    @Override
    public void initViews(View view) {
        infoBar = (InformationBarView) view.findViewById(R.id.content_rights_info_bar_view);
        headerView = (EpgHeaderView) view.findViewById(R.id.headerView);
        filterBar = (FilterBar) view.findViewById(R.id.filter_bar);
        programsRecycler = (RecyclerView) view.findViewById(R.id.programs_recycler);
        channelsRecycler = (RecyclerView) view.findViewById(R.id.channels_viewpager);
    }

    /**
     * The click listener is replaced on every call and captures this channelId, so a tap always
     * toggles the channel most recently bound. The favourite state arrives asynchronously through
     * the callback.
     */
    public final void bindFavoriteButton(final int channelId) {
        FavouritesController.INSTANCE.checkIsFavourite(channelId, isFavorite -> refreshFavorite(isFavorite));
        headerView.getFavoriteButton().setOnClickListener(view -> {
            onFavoriteClicked(channelId, view);
        });
    }

    private void refreshFavorite(final boolean isFavorite) {
        setFavoriteButtonState(isFavorite, headerView.getFavoriteButton());
    }

    /**
     * Receives the toggle result, while refreshFavorite receives the initial check. Both apply the
     * reported state to the same button.
     */
    private void refreshFavoriteStatus(final boolean isFavorite) {
        setFavoriteButtonState(isFavorite, headerView.getFavoriteButton());
    }

    /**
     * Flips the button at once from its checked state, then lets the controller's callback set the
     * final state after the toggle.
     */
    private void onFavoriteClicked(final int channelId, View view) {
        final SparkButton btn = headerView.getFavoriteButton();
        final boolean wasActive = btn.isChecked();
        setFavoriteButtonState(!wasActive, headerView.getFavoriteButton());
        FavouritesController.INSTANCE.toggleFavourite(
                Screen.TvGuideCalraLio, rootView, channelId, isFavorite -> refreshFavoriteStatus(isFavorite));
    }

    /**
     * With no programmes, or a null list, the list is hidden instead of being emptied. The scroll
     * is posted to a Handler so it runs after the current pass, once setContents has been applied.
     */
    public final void loadPrograms(int channelId, long selectedTime) {

        List<ContentModelExtended> programs =
                EpgChannelManager.getInstance().getPrograms(channelId);

        int programIndex = EpgChannelManager.findProgramIndex(selectedTime,
                EpgChannelManager.getInstance().getPrograms(channelId));

        if (programs != null && programs.size() > 0) {
            programsRecycler.setVisibility(View.VISIBLE);
            programAdapter.setContents(programs);
            new Handler().post(() -> {
                scrollToProgram(programIndex);
            });
        } else {
            programsRecycler.setVisibility(View.GONE);
        }
    }

    /**
     * Can run more than once (onPageReady and showItems), so existing decorations are removed
     * before the three below are added: divider, sticky header and bottom spacing.
     */
    public final void setupProgramList() {
        final List<ContentModelExtended> programs =
                EpgChannelManager.getInstance().getPrograms(channelPosition);
        programAdapter = new EpgTimelineAdapter(getActivity(), programs, headerHeight);
        programAdapter.setListener(time -> {
            openProgramDetails(time);
        });

        programsRecycler.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

                // When scrolling stops, records the start time of the first fully visible
                // programme as the new selectedTime.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    int index = Math.max(0, programAdapter.toContentIndex(
                            programLayoutManager.findFirstCompletelyVisibleItemPosition()));
                    selectedTime = programAdapter.getContentAt(index).getAiringStartTime();
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Forwards the vertical scroll delta to the host listener's progress.
                if (getListener() != null) {
                    getListener().setProgress(dy);
                }
            }
        });
        programsRecycler.setHasFixedSize(true);

        while (programsRecycler.getItemDecorationCount() > 0) {
            programsRecycler.removeItemDecorationAt(0);
        }

        programLayoutManager = new LinearLayoutManager(getActivity());
        programLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        programsRecycler.setLayoutManager(programLayoutManager);

        DividerItemDecoration dividerHorizontal = new DividerItemDecoration(
                programsRecycler.getContext(), programLayoutManager.getOrientation());
        dividerHorizontal.setDrawable(getResources().getDrawable(R.drawable.epg_program_divider));
        programsRecycler.addItemDecoration(dividerHorizontal);
        programsRecycler.setAdapter(programAdapter);

        programsRecycler.addItemDecoration(new StickyHeaderAdapterDecoration(programAdapter));
        // Adds 72dp below the last adapter row only, so it can scroll further up than the list
        // end.
        programsRecycler.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override public void getItemOffsets(Rect outRect, View view,
                    RecyclerView parent, RecyclerView.State state) {
                if (parent.getChildAdapterPosition(view) == parent.getAdapter().getItemCount() - 1) {
                    outRect.bottom += DensityUtils.dpToPx(72);
                }
            }
        });

        scrollToCurrentTime(channelPosition);
    }

    /**
     * Skips the scroll when the first visible row already matches the clamped target.
     */
    private void scrollToProgram(int index) {
        final int position = Math.max(0, index);
        if (programLayoutManager.findFirstVisibleItemPosition() != position) {
            programLayoutManager.scrollToPositionWithOffset(position, programAdapter.getScrollOffset());
        }
    }

    private void openProgramDetails(long time) {
        ContentDetailsActivity.openDetails((CastBaseActivity) getActivity(), time, ContentType.PROGRAM.toString());
    }

    /**
     * Inflates the header layout without a parent and measures it with UNSPECIFIED specs, so the
     * result is its natural height. bindViews stores it for the timeline adapter.
     */
    public final int measureHeaderHeight() {

        final View view = LayoutInflater.from(getContext())
                .inflate(R.layout.epg_program_row_header, null);
        view.measure(
                View.MeasureSpec.UNSPECIFIED,
                View.MeasureSpec.UNSPECIFIED);

        return view.getMeasuredHeight();
    }

    @Override
    public Class<EpgStatusPresenter> getPresenterClass() {
        return EpgStatusPresenter.class;
    }

    /**
     * If the picked id is not found with the true flag, the All filter is selected and the rest of
     * the lookups use the false flag. The same mid-range position math as setupChannelList
     * follows.
     */
    public void onChannelSelected(ChannelMetadata metadata) {
        final int channelId = metadata.getChannelId();
        boolean showAll = EpgChannelManager.getInstance().indexOfChannel(channelId, true) != -1;

        if (!showAll) {
            filterBar.selectAllFilter();
        }

        int offset = EpgChannelManager.getInstance().indexOfChannel(channelId, showAll);

        int startPos = Integer.MAX_VALUE
                / EpgChannelManager.getInstance().getChannelCount(showAll)
                / 2;

        int newPosition = (startPos * EpgChannelManager.getInstance().getChannelCount(showAll)) + offset;

        channelLayoutManager.scrollToPositionWithOffset(
                newPosition, DeviceUtils.getScreenWidth(requireContext()) / 4);
        channelAdapter.setSelectedPosition(offset);

        // Qualified because the local channelId shadows the field.
        EpgChannelFragment.this.channelId = channelId;

        headerView.setTitle(metadata.getChannelName());

        updateInfoBar(channelId);
        // Passes the current selectedTime so the new channel opens at the same airing time.
        loadPrograms(channelId, selectedTime);
        bindFavoriteButton(channelId);
    }

    @Override
    public void setLoading(boolean isLoading) {
        stateController.setLoading(isLoading);
    }

    /**
     * While the picker can step back internally, the back press is handed to it and blocked.
     * Otherwise the picker entry is popped, the screen event is sent again, and the back press is
     * allowed to continue.
     */
    @Override
    public boolean shouldBlockBack() {
        if (channelPickerFragment == null) {
            return false;
        }
        if (channelPickerFragment.canGoBack()) {
            channelPickerFragment.shouldBlockBack();
            return true;
        } else {
            getChildFragmentManager().popBackStack();
            onVisibleResumed();
            return false;
        }
    }

    /**
     * Both channelPosition and channelId start from the argument id. headerHeight must be measured
     * here, before setupProgramList hands it to the adapter.
     */
    @Override
    public void bindViews() {
        if (getArguments() != null) {
            channelPosition = getArguments().getInt(CHANNEL_ID_STRING, 0);
            timelineTime = getArguments().getLong(TIME_LINE_TIME);
            channelId = channelPosition;
        }

        setFragmentContainer(rootView.findViewById(R.id.frag_container));

        headerHeight = measureHeaderHeight();
        infoBar.setTextColor(getResources().getColor(R.color.grey));
        headerView.getChevronIcon().setVisibility(View.VISIBLE);
        headerView.getFavoriteButton().setVisibility(View.VISIBLE);
        filterBar.hideDateButton();
        bindFavoriteButton(channelPosition);

        bindMediaRouteButton(headerView.getCastButton());
        // The overlay's retry goes to ProgramsLoadCallback.
        stateController = new StateOverlay(requireContext(), (ViewGroup) rootView, new ProgramsLoadCallback());

        headerView.setOnClickListener(view -> showChannelPicker(view));
        headerView.getBackButton().setOnClickListener(view -> onBackClicked(view));
    }

    /**
     * After the error view is applied, the header's alpha is animated by 1 over one second and the
     * header is made visible when the animation ends.
     */
    @Override
    public void showError(final nl.briberel.halo.dtos.modules.core.Error error) {

        stateController.showErrorView();
        stateController.applyError(error);

        headerView.animate().alphaBy(1f).setDuration(1000).setListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(@NonNull final Animator animation) {
            }

            @Override
            public void onAnimationEnd(@NonNull final Animator animation) {
                headerView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationCancel(@NonNull final Animator animation) {
            }

            @Override
            public void onAnimationRepeat(@NonNull final Animator animation) {
            }
        });
    }

    /**
     * Refreshes the programme rows and reapplies the filter selection once the child reports it is
     * ready.
     */
    @Override
    public void onChildReady() {
        if (programAdapter != null) {
            programAdapter.notifyDataSetChanged();
        }

        filterBar.restoreFilterSelection();
    }

    /**
     * Hides the header while the overlay reports loading. The first selectedTime is the argument
     * time, or now when that time is 0.
     */
    @Override
    public void showItems(List<ContainerRow> items) {
        headerView.setVisibility(stateController.isLoading() ? View.GONE : View.VISIBLE);
        selectedTime = timelineTime != 0 ? timelineTime : Calendar.getInstance().getTimeInMillis();
        channelPosition = EpgChannelManager.getInstance()
                .getIndexedChannel(channelId, true) != null
                ? channelId : EpgChannelManager.getInstance().getFirstChannelId(true);
        final boolean hasChannel = EpgChannelManager.getInstance().indexOfChannel(channelId, true) != -1;
        // When the channel is missing with the true flag, the All filter is selected and a sticky
        // ReloadRequest carries a message. The message is the filter-change text formatted with
        // the All filter's short label.
        if (!hasChannel) {
            filterBar.selectAllFilter();
            ReloadRequest.ReloadReason reason = ReloadRequest.ReloadReason.MESSAGE;
            reason.setMessage(
                    String.format(HaloEpgFilters.get().getFilterChangeToastMessage(), EpgFilter.ALL.getTextShort()));
            org.greenrobot.eventbus.EventBus.getDefault().postSticky(new ReloadRequest(ReloadRequest.ReloadAction.MESSAGE, reason));
        }
        updateInfoBar(channelPosition);
        setupChannelList();
        setupProgramList();
        bindFavoriteButton(channelPosition);
    }

    /**
     * Plays the animation only when switching on; switching off just unchecks.
     */
    public static void setFavoriteButtonState(boolean isActive, SparkButton favoriteButton) {
        if (isActive)
            favoriteButton.playAnimation();
        favoriteButton.setChecked(isActive);
    }

    /**
     * Replaces the container content with a new picker, tags it and adds it to the back stack
     * under the same name. commitAllowingStateLoss lets the commit go through even after state is
     * saved, at the cost of the change not being restored. The host listener then shows loading
     * and is hidden.
     */
    private void showChannelPicker(View view) {
        AnalyticsEvent.UserOpenedCalraLio.sendTo(Screen.TvGuideCalraLio);

        channelPickerFragment = ChannelPickerFragment.newInstance(channelId);
        getFragmentContainer().setVisibility(View.VISIBLE);
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        transaction.setCustomAnimations(
                R.anim.slide_fade_in_top,
                R.anim.slide_fade_in_top,
                R.anim.slide_fade_out_bottom,
                R.anim.slide_fade_out_bottom);
        transaction.replace(R.id.frag_container,
                channelPickerFragment, EPG_CHANNEL_PICKER_FRAG);
        transaction.addToBackStack(EPG_CHANNEL_PICKER_FRAG);
        transaction.commitAllowingStateLoss();

        if (getListener() != null) {
            getListener().showLoading();
            getListener().setVisible(false);
        }
    }

    /**
     * Routes the header back button through the activity, so shouldBlockBack gets a say.
     */
    private void onBackClicked(View view) {
        requireActivity().onBackPressed();
    }

    /**
     * Retry hides the header and refetches the last requested range; showItems makes the header
     * visible again once loading ends.
     */
    public class ProgramsLoadCallback extends RefreshListener {
        @Override
        public void onRetry() {
            headerView.setVisibility(View.GONE);
            getPresenter().refreshEpgState(startTime, endTime);
        }
    }

    /**
     * Receives selectedTime in milliseconds, or 0 if none was set, from onDestroyed.
     */
    public interface TimeListener {

        void onTimeChanged(long time);
    }
}
