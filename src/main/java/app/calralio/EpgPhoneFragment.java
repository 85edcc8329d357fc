/*
 * Shows a phone TV guide: a vertical list of channel rows, a horizontal timeline that picks the
 * time being shown, a filter bar with a date picker, and a child fragment that opens for a single
 * channel. The presenter supplies the date range, the selected time and prime-time bounds.
 * showItems builds the row adapter once and later only swaps its items. Timeline selections run
 * through onTimeSelected and applyTimeSelection, which update the presenter, the adapter, the
 * filter bar and the prime-time hint. Taps on the list are decoded in the item touch listener, and
 * two idle flags kept by scroll listeners decide whether the list or the timeline gets a drag.
 * initViews must run before bindViews, because bindViews uses the view fields it fills.
 */
package app.calralio;

import android.animation.Animator;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.analytics.events.AnalyticsEvent;
import app.analytics.events.Screen;
import app.epg.EpgChannelManager;
import app.main.ReloadRequest;
import o.a.c.favourites.FavouritesController;
import app.util.DayLabelFormatter;
import app.util.ParentalRatings;
import app.util.ViewUtils;
import app.parental.util.DensityUtils;
import app.ui.base.CastBaseActivity;
import app.ui.base.PresenterFragment;
import app.ui.overlay.EmptyStateView;
import app.ui.decor.ItemSpacingDecoration;
import app.epg.adapter.ProgramRowAdapter;
import app.epg.adapter.ProgramRowHolder;
import app.epg.presenter.EpgPresenter;
import app.channels.view.TimeRangeView;
import app.login.pc.PcLoginFlow;
import app.ui.moremenu.MoreMenu;
import app.ui.datepicker.DateItem;
import app.ui.empty.RefreshListener;
import app.catalog.content.ContentType;
import app.catalog.tile.row.ContainerRow;
import app.ui.animation.snap.RecyclerSnapUtils;

import com.telfort.mobile.android.R;

import com.annimon.stream.Stream;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

import kotlin.Unit;

import nl.briberel.app.ui.details.ContentDetailsActivity;
import nl.briberel.app.ui.epg.view.EpgHeaderView;
import nl.briberel.app.views.filterbar.FilterBar;
import nl.briberel.app.views.timelineview.EpgTimelineView;
import nl.briberel.halo.dtos.modules.HaloEpgScreenModule;
import nl.briberel.halo.dtos.modules.HaloWatchScreenModule;
import nl.briberel.network.dtos.items.ContentModelExtended;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class EpgPhoneFragment extends PresenterFragment<EpgPresenter, TimeRangeView> implements TimeRangeView {
    /**
     * Returned by getFragmentTag; markStarted uses it to build an "onStart-" tag string.
     */
    public String fragmentTag = "EpgPhoneFragment";

    public RecyclerView programRecycler;
    /**
     * Replaced by a new instance each time a channel row is opened, and null until the first one;
     * shouldBlockBack reads it.
     */
    public EpgChannelFragment channelFragment;
    public View blockingView;
    public View primeTimeContainer;

    public ProgramRowAdapter adapter;
    /**
     * Both flags are written by the scroll listeners set up in bindViews and read by onListTouch.
     * They start true, so the first touch goes to both the timeline and the list.
     */
    public boolean listIdle = true;
    public boolean timelineIdle = true;
    public View innerView;
    public TextView primeTimeText;
    /**
     * Created together with hideHandler when the hint is shown, so that the next
     * setPrimeTimeVisibility call can remove the pending hide before it changes visibility.
     */
    public Runnable hidePrimeTimeRunnable;
    public Handler hideHandler;
    public ImageView triangleView;
    public EpgTimelineView timelineView;
    public EmptyStateView errorDialog;
    public EpgHeaderView headerView;
    public FilterBar filterBar;
    /**
     * Raw screen Y of the last header ACTION_DOWN; -1 means no press has been seen yet.
     */
    public float downY = -1;
    public float lastY = 0;
    /**
     * While true, onHeaderTouch returns false, so header touches are not consumed.
     */
    public boolean touchDisabled = false;

    /**
     * Sets an empty arguments bundle, so getArguments is non-null for the new fragment.
     */
    public static EpgPhoneFragment newInstance() {
        Bundle args = new Bundle();
        EpgPhoneFragment fragment = new EpgPhoneFragment();

        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Set by unregisterCast and by a details result; registerCast reads it to avoid jumping back
     * to today, then clears it.
     */
    public boolean resumedFromDetails = false;

    @Override
    public void onConfigChangedEvent(Configuration newConfig) {
        super.onConfigChangedEvent(newConfig);
        // The adapter exists only after the first showItems call, so rows are rebound only when it
        // is there.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }


    @Override
    public void unregisterCast() {
        super.unregisterCast();
        // Any unregisterCast sets the flag, so the next registerCast keeps the selected day
        // instead of resetting to now.
        resumedFromDetails = true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // request code 1 is used when the details screen is opened
        if (requestCode == 1) {
            resumedFromDetails = true;
        }
    }

    @Override
    public void registerCast() {
        super.registerCast();
        // The reload starts only when the presenter is idle, so it does not start a second load
        // over one already running.
        if (getPresenter().isIdle()) {
            getPresenter().reloadEpgData();
        }

        // When the user comes back on a day other than today, and not from details, selectNow
        // moves the filter bar to now; its callback then scrolls the timeline to that date.
        if (getPresenter().isSelectedDayNotToday() && !resumedFromDetails) {
            filterBar.selectNow(this::scrollTimelineTo);
        }
        // Cleared here so the flag skips the reset only once.
        resumedFromDetails = false;
    }

    @Override
    public void onVisibleResumed() {
        Screen.TvGuide.send();
    }

    /**
     * Builds one row per channel first, then asks the presenter to refresh the date range that
     * feeds showRange.
     */
    @Override
    public void markStarted() {
        super.markStarted();
        String tag = "onStart-" + getFragmentTag();

        loadChannelIds();
        getPresenter().refreshRange();
    }

    /**
     * Shows the content, clears the channel manager's load state and refreshes the range. The
     * child is found by the same "epg_channel_frag" tag used in onEventIndexChanged.
     */
    @Override
    public void onPageShown() {
        String.format("[%s] refresh", this.getClass().getSimpleName());
        setInnerVisibility(View.VISIBLE);
        EpgChannelManager.getInstance().clearLoadState();
        getPresenter().refreshRange();
        if (isLoadingActive()) {
            ((PresenterFragment) getChildFragmentManager().findFragmentByTag("epg_channel_frag")).onPageShown();
        }
    }

    /**
     * Runs the same refresh steps as onPageShown, then forwards onPageHidden to the channel child
     * when loading is active.
     */
    @Override
    public void onPageHidden() {
        String.format("[%s] refresh", this.getClass().getSimpleName());
        setInnerVisibility(View.VISIBLE);
        EpgChannelManager.getInstance().clearLoadState();
        getPresenter().refreshRange();
        if (isLoadingActive()) {
            ((PresenterFragment) getChildFragmentManager().findFragmentByTag("epg_channel_frag")).onPageHidden();
        }
    }

    @Override
    public void onPageReady() {
        // Replaces the rows with the manager's categories and channels, then rebinds. filterBar is
        // used afterwards without a null check, so this needs bindViews to have run.
        if (adapter != null) {
            adapter.clearItems();
            adapter.setItems(EpgChannelManager.getInstance().getCategoriesWithChannels(true));
            adapter.notifyDataSetChanged();
        }
        if (isLoadingActive()) {
            ((PresenterFragment) getChildFragmentManager().findFragmentByTag("epg_channel_frag")).onPageReady();
        }
        filterBar.restoreFilterSelection();
    }

    /**
     * Sizes the array by the channel count and gives each ContainerRow the channel id as its row
     * index. For example, channels with ids 10, 20 and 30 give three rows indexed 10, 20 and 30.
     * With zero channels an empty list still reaches showItems, which then creates the adapter.
     */
    public final void loadChannelIds() {
        ContainerRow[] ids = new ContainerRow[EpgChannelManager.getInstance().getChannelCount(true)];

        for (int i = 0; i < EpgChannelManager.getInstance().getChannelCount(true); i++) {
            ids[i] = new ContainerRow();
            ids[i].setRowIndex(EpgChannelManager.getInstance().getChannelAt(i, true).getChannelId());
        }

        showItems(Stream.of(ids).toList());
    }

    /**
     * Wired to the timeline's now button. It moves the filter bar to the current date and rebuilds
     * its date menu before the presenter resets its own time.
     */
    public final void resetToNow() {
        Date now = new Date();
        filterBar.onDateSelected(now, null);
        filterBar.refreshDateMenu();
        getPresenter().resetToNow();
    }



    /**
     * Callback for filterBar.selectNow; it only moves the timeline, leaving the presenter
     * unchanged.
     */
    private void scrollTimelineTo(DateItem item) {
        timelineView.setDate(item.date);
    }


    private void onBackButtonClick(View view) {
        requireActivity().onBackPressed();
    }

    /**
     * Returning false lets the RecyclerView handle the event itself; returning true consumes it.
     * For example, while the timeline is flinging and the list is idle, the list never sees the
     * drag, so no vertical scroll starts.
     */
    private boolean onListTouch(View view, MotionEvent event) {
        if (listIdle && timelineIdle) {//nothing is scrolling: pass the touch to the timeline and to the list
            timelineView.forwardTouchEvent(event);
            return false;
        } else {
            if (listIdle) {//the timeline is scrolling: only the timeline gets the touch
                timelineView.forwardTouchEvent(event);
                return true;
            } else {//the list is scrolling: cancel the timeline gesture
                // A copy is cancelled so the original event keeps its real action for the list.
                // The copy is recycled once it has been forwarded.
                MotionEvent motionEvent = MotionEvent.obtain(event);
                motionEvent.setAction(MotionEvent.ACTION_CANCEL);
                timelineView.forwardTouchEvent(motionEvent);
                motionEvent.recycle();
                return false;//pass this event to list
            }
        }
    }

    /**
     * Returns Unit because it is passed as a Kotlin function to setBackClickAction.
     */
    private Unit goBack() {
        requireActivity().onBackPressed();
        return Unit.INSTANCE;
    }

    /**
     * Only looks up views; all listeners and styling are set later in bindViews.
     */
    @Override
    public void initViews(View view) {
        programRecycler = view.findViewById(R.id.program_recycler);
        blockingView = view.findViewById(R.id.blockingView);
        innerView = view.findViewById(R.id.inner);
        headerView = view.findViewById(R.id.headerView);
        filterBar = view.findViewById(R.id.filter_bar);
        timelineView = view.findViewById(R.id.timeline_view);
        primeTimeText = view.findViewById(R.id.prime_time_text);
        triangleView = view.findViewById(R.id.triangle);
        primeTimeContainer = view.findViewById(R.id.primetime_container);
    }

    @Override
    public int getLayoutResource() {
        return R.layout.epg_fragment;
    }

    public final void setInnerVisibility(int visibility) {
        innerView.setVisibility(visibility);
    }

    public final void setBlockingVisible(boolean visible) {
        // GONE keeps the blocking overlay out of the layout until it is needed.
        blockingView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    private void trackDateChange(DateItem selectedDay) {
        AnalyticsEvent event = AnalyticsEvent.DateChange;
        event.withParam(String.valueOf(DayLabelFormatter.INSTANCE.daysFromToday(selectedDay.date.getTime())));
        event.sendTo(Screen.TvGuide);
        timelineView.setDate(selectedDay.date);
    }

    @Override
    public void bindViews() {
        // Retry hides the error page and runs onPageShown again, which reloads the range and
        // channel state.
        errorDialog = new EmptyStateView(requireContext(), (ViewGroup) rootView, false, new RefreshListener() {
            @Override
            public void onRetry() {
                errorDialog.hideEmptyPage();
                onPageShown();
            }
        });

        errorDialog.setErrorImageHidden(true);
        errorDialog.setBackClickAction(this::goBack);
        errorDialog.setHeaderTitle(HaloWatchScreenModule.get().getTvGuideLabel());
        errorDialog.hideLoader();

        // The channel fragment is placed in this container by onEventIndexChanged.
        this.setFragmentContainer(rootView.findViewById(R.id.frag_container));

        headerView.setTitle(HaloWatchScreenModule.get().getTvGuideLabel());
        headerView.getBackButton().setOnClickListener(this::onBackButtonClick);
        bindMediaRouteButton(headerView.getCastButton());

        setBlockingVisible(false);

        timelineView.setOnNowButtonClickedListener(this::resetToNow);
        // The header and the blocking overlay share onHeaderTouch, which consumes their touches so
        // they do not reach the views underneath.
        headerView.setOnTouchListener(this::onHeaderTouch);
        blockingView.setOnTouchListener(this::onHeaderTouch);

        LinearLayoutManager linearManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        programRecycler.setLayoutManager(linearManager);
        programRecycler.setHasFixedSize(true);

        programRecycler.addItemDecoration(new ItemSpacingDecoration());
        RecyclerSnapUtils.INSTANCE.attachSnapHelper(programRecycler, 0);

        timelineView.setBackgroundColor(HaloEpgScreenModule.get().getTimelineViewBackgroundColor());

        ViewUtils.setTintedImage(triangleView, requireContext(), R.drawable.triangle, HaloEpgScreenModule.get().getPrimetimeTooltipBackgroundColor());
        primeTimeText.setBackground(ViewUtils.createTintedDrawable(requireContext(), R.drawable.primetime_indicator_button, HaloEpgScreenModule.get().getPrimetimeTooltipBackgroundColor()));
        primeTimeText.setText(HaloEpgScreenModule.get().getPrimetimeLabel());
        primeTimeText.setTextColor(HaloEpgScreenModule.get().getPrimetimeTooltipFontColor());

        programRecycler.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // listIdle becomes true only in SCROLL_STATE_IDLE; dragging and settling both
                // count as scrolling for onListTouch.
                listIdle = (newState == RecyclerView.SCROLL_STATE_IDLE);
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Each vertical scroll delta is passed to the listener's setProgress, and only
                // when a listener is attached.
                if (getListener() != null) {
                    getListener().setProgress(dy);
                }
            }
        });

        timelineView.getRecyclerView().addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // The timeline listener only tracks timelineIdle; it ignores scroll distances.
                timelineIdle = (newState == RecyclerView.SCROLL_STATE_IDLE);
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            }
        });

        // An array, so the anonymous listener can update it: index 0 holds the raw X and index 1
        // the raw Y of the last ACTION_DOWN, and both are compared at ACTION_UP.
        final float[] downPosition = new float[2];

        programRecycler.addOnItemTouchListener(new RecyclerView.OnItemTouchListener() {
            @Override
            public void onRequestDisallowInterceptTouchEvent(boolean b) {

            }

            private void onFavouriteToggled(boolean isFav) {
                adapter.notifyDataSetChanged();
            }

            private void openProgram(long contentId) {
                adapter.getListener().onProgramSelected(contentId);
            }


            // Always returns false, so the list keeps its scrolling; taps are acted on here as a
            // side effect of ACTION_UP.
            @Override
            public boolean onInterceptTouchEvent(RecyclerView recyclerView, MotionEvent motionEvent) {
                if (motionEvent.getActionMasked() == MotionEvent.ACTION_DOWN) {
                    downPosition[0] = motionEvent.getRawX();
                    downPosition[1] = motionEvent.getRawY();
                }

                if (motionEvent.getActionMasked() == MotionEvent.ACTION_UP) {
                    View rowView = recyclerView.findChildViewUnder(motionEvent.getX(), motionEvent.getY());

                    // Movement is measured in raw screen pixels. For example, a press at (100,
                    // 500) released at (120, 540) gives deltaY 40, which is over the limit, so
                    // nothing happens.
                    float deltaX = Math.abs(downPosition[0] - motionEvent.getRawX());
                    float deltaY = Math.abs(downPosition[1] - motionEvent.getRawY());

                    // only a tap (at most 35px of movement) on a row is handled
                    if (rowView == null || deltaX > 35 || deltaY > 35) {
                        return false;
                    }

                    // findChildViewUnder uses coordinates relative to the list, while the holder
                    // hit tests below take raw screen coordinates.
                    ProgramRowHolder holder = (ProgramRowHolder) programRecycler.getChildViewHolder(rowView);
                    int position = programRecycler.getChildAdapterPosition(rowView);
                    ContentModelExtended item = adapter.getContentAt(position);
                    if (item == null) {
                        return false;
                    }

                    // True only when parental control is on and isAllowedForItem accepts the item;
                    // runWhenLoggedIn receives it when opening the program.
                    boolean isAdult = ParentalRatings.isParentalControlEnabled() && ParentalRatings.isAllowedForItem(item);

                    // The areas are checked in a fixed order: favourite button, then more button,
                    // then the tintViews area, and otherwise the program itself. The first match
                    // wins.
                    if (holder.tintFavoriteButton((int) motionEvent.getRawX(), (int) motionEvent.getRawY())) {
                        // The favourite is toggled by channel id, and the callback rebinds every
                        // row so the new state shows.
                        FavouritesController.INSTANCE
                                .toggleFavourite(Screen.TvGuide, rootView,
                                        adapter.getChannelIdAt(position),
                                        isFav -> onFavouriteToggled(isFav));
                    } else if (holder.tintMoreButton((int) motionEvent.getRawX(), (int) motionEvent.getRawY())) {
                        ContentModelExtended content = adapter.getContentAt(position);
                        int[] intArray = new int[2];
                        // The menu is anchored at the more button's on-screen position.
                        holder.getMoreButton().getLocationOnScreen(intArray);
                        MoreMenu.INSTANCE.showDefaultContentMenu(content, true, Screen.TvGuide, intArray[0], intArray[1]);
                    } else if (holder.tintViews((int) motionEvent.getRawX(), (int) motionEvent.getRawY())) {
                        int channelId = adapter.getChannelIdAt(position);
                        // Goes through the adapter listener, which opens the single-channel
                        // fragment for this channel id.
                        adapter.getListener().onEventIndexChanged(channelId);
                    } else {
                        long programId = adapter.getItemIdAt(position);
                        // openProgram calls onProgramSelected, which opens details with request
                        // code 1. That sets resumedFromDetails when the result comes back.
                        PcLoginFlow.Companion.getInstance().runWhenLoggedIn(isAdult, () -> openProgram(programId));
                    }
                }
                return false;
            }

            @Override
            public void onTouchEvent(RecyclerView recyclerView, MotionEvent motionEvent) {
            }
        });

        // This listener runs before the RecyclerView's own touch handling; onListTouch returns
        // false to let the list process the event.
        programRecycler.setOnTouchListener(this::onListTouch);
    }

    @Override
    public void showError(nl.briberel.halo.dtos.modules.core.Error error) {
        // A null error is ignored, and the error view is left as it is.
        if (error != null) {
            errorDialog.setError(error, true);
        }
    }

    @Override
    public void showRange(long startMillis, long endMillis) {
        // The presenter's range becomes the date picker's span; choosing a date calls
        // trackDateChange, which sends analytics and moves the timeline.
        filterBar.populateDatePicker(startMillis, endMillis, this::trackDateChange);
    }

    @Override
    public long getPosition() {
        // The filter bar's selected time is reported as this view's position.
        return filterBar.getSelectedTime();
    }

    public void refreshList() {
        adapter.notifyDataSetChanged();
    }

    @Override
    public Class<EpgPresenter> getPresenterClass() {
        return EpgPresenter.class;
    }

    @Override
    public void onChildReady() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public boolean shouldBlockBack() {
        // While the channel fragment is still loading, the back press is forwarded to it and
        // blocked. Otherwise the child back stack is popped, which closes an open channel
        // fragment, and the screen event is sent again.
        if (channelFragment != null && channelFragment.isLoadingActive()) {
            channelFragment.shouldBlockBack();
            return true;
        }
        getChildFragmentManager().popBackStack();
        onVisibleResumed();
        return false;
    }

    @Override
    public void showItems(List<ContainerRow> items) {
        // The existing comment holds; updating keeps the RecyclerView's scroll position, and
        // onChildReady rebinds the rows.
        if (adapter != null) {//do not recreate adapter only update the data
            adapter.setItems(items);
            onChildReady();
        } else {//first load: create the adapter
            adapter = new ProgramRowAdapter(rootView, getContext(), items);
            // Stable ids let the list keep row identity across the frequent notifyDataSetChanged
            // calls.
            adapter.setHasStableIds(true);

            adapter.setListener(new ProgramRowAdapter.ProgramEventListener() {
                @Override
                public void onProgramSelected(long id) {
                    // Request code 1 is checked in onActivityResult.
                    ContentDetailsActivity.openForResult((CastBaseActivity) getActivity(), id, String.valueOf(ContentType.PROGRAM), 1);
                }

                @Override
                public void onEventIndexChanged(int index) {
                    // Seeds the child with the tapped channel id and the presenter's selected
                    // time; the time listener scrolls the timeline when the child reports a time.
                    channelFragment = EpgChannelFragment.newInstance(index, getPresenter().getSelectedTime());

                    channelFragment.setTimeListener(millis -> scrollTimelineTo(millis));

                    getFragmentContainer().setVisibility(View.VISIBLE);
                    FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
                    // The arguments are enter, exit, popEnter and popExit, so the slide-left
                    // animation serves both forward animations and the slide-right animation
                    // serves both back animations.
                    transaction.setCustomAnimations(R.anim.fragment_slide_left_enter, R.anim.fragment_slide_left_enter, R.anim.fragment_slide_right_exit, R.anim.fragment_slide_right_exit);
                    transaction.replace(R.id.frag_container, channelFragment, "epg_channel_frag");
                    transaction.addToBackStack("epg_channel_frag");
                    // commitAllowingStateLoss does not throw when state has already been saved,
                    // but the transaction can then be lost on restore.
                    transaction.commitAllowingStateLoss();
                }

                private void scrollTimelineTo(long time) {
                    timelineView.scrollToTime(time);
                }
            });

            // The adapter starts at the current time; applyTimeSelection later replaces it with
            // each selected time.
            long nowMillis = Calendar.getInstance().getTimeInMillis();
            adapter.setDayStartMillis(nowMillis);
            programRecycler.setAdapter(adapter);
            timelineView.setVisibility(View.VISIBLE);
            // The timeline spans the presenter's preload window and marks prime time from the
            // start hour and minute to the end hour and minute.
            timelineView.setTimeRange(
                    getPresenter().getPreloadStartMillis(),
                    getPresenter().getPreloadEndMillis(),
                    getPresenter().getPrimetimeStartHour(),
                    getPresenter().getPrimetimeStartMinute(),
                    getPresenter().getPrimetimeEndHour(),
                    getPresenter().getPrimetimeEndMinute()
            );
            timelineView.setOnTimeSelectedChanged(this::onTimeSelected);
        }
    }

    @Override
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onMessageEvent(ReloadRequest reloadRequest) {
        switch (reloadRequest.getAction()) {
            case REFRESH_EPG_DAY: {
                // Only a failed day load is handled here. Removing the sticky event stops it from
                // being delivered again on the next registration, and every request is still
                // passed to super.
                if (reloadRequest.getReason() == ReloadRequest.ReloadReason.EPG_DAY_FAILED) {
                    EventBus.getDefault().removeStickyEvent(reloadRequest);
                    showEpgLoadError();
                }
                break;
            }
            default:
                break;
        }
        super.onMessageEvent(reloadRequest);
    }

    @SuppressLint("ClickableViewAccessibility")
    public final boolean onHeaderTouch(View view, MotionEvent event) {
        DensityUtils.dpToPx(14);
        final int action = event.getAction();

        if (touchDisabled) {
            return false;
        }

        switch (action & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                downY = lastY = event.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                event.getRawY();
                lastY = event.getRawY();
                break;
            case MotionEvent.ACTION_UP:
                Math.abs(lastY - downY);
                break;
        }
        return true;
    }

    private void onTimeSelected(long selectedTime, boolean hasPrimetime, boolean hadPrimetime) {
        // Ignored until showItems has created the adapter, since applyTimeSelection uses it
        // directly.
        if (adapter == null) {
            return;
        }
        // Posting runs the update on a later loop pass instead of inside the timeline's callback;
        // the Handler uses the calling thread's looper.
        new Handler().post(() -> {
            applyTimeSelection(selectedTime, hasPrimetime);
        });
    }

    /**
     * Order matters: the presenter takes the time first, so getSelectedDate reflects it when the
     * filter bar is updated. The rows are then redrawn from the new day start, and the second
     * argument shows or hides the prime-time hint.
     */
    private void applyTimeSelection(long selectedTime, boolean hadPrimetime) {
        adapter.setShowDetail(false);
        getPresenter().setSelectedTime(selectedTime);
        adapter.setDayStartMillis(selectedTime);
        filterBar.onDateSelected(getPresenter().getSelectedDate(), null);
        adapter.notifyDataSetChanged();
        setPrimeTimeVisibility(hadPrimetime ? View.VISIBLE : View.INVISIBLE);
    }

    public void setPrimeTimeVisibility(int visibilityType) {
        // Any pending hide from an earlier show is cancelled first, so it cannot fade the hint out
        // in the middle of the new state.
        if (hideHandler != null) {
            hideHandler.removeCallbacks(hidePrimeTimeRunnable);
        }
        // Fades only on a real change: showing goes from alpha 0 to 1 over 200 ms. For INVISIBLE,
        // the later branch sets alpha 0 right away.
        if (visibilityType != primeTimeContainer.getVisibility()) {
            primeTimeContainer.setVisibility(visibilityType);
            primeTimeContainer.clearAnimation();
            primeTimeContainer.setAlpha(visibilityType == View.VISIBLE ? 0.0f : 1.0f);
            primeTimeContainer.animate()
                    .alpha(visibilityType == View.VISIBLE ? 1.0f : 0.0f)
                    .setDuration(200)
                    .setListener(new Animator.AnimatorListener() {
                        @Override
                        public void onAnimationStart(Animator animation) {

                        }

                        @Override
                        public void onAnimationStart(Animator animation, boolean isReverse) {

                        }

                        @Override
                        public void onAnimationEnd(Animator animation) {
                            // The null check guards against the field being cleared before the
                            // animation ends.
                            if (primeTimeContainer != null) {
                                primeTimeContainer.setVisibility(visibilityType);
                            }
                        }

                        @Override
                        public void onAnimationEnd(Animator animation, boolean isReverse) {

                        }

                        @Override
                        public void onAnimationCancel(Animator animation) {

                        }

                        @Override
                        public void onAnimationRepeat(Animator animation) {

                        }
                    })
                    .start();
        }

        if (visibilityType == View.VISIBLE) {
            // hide the prime time hint again after two seconds
            hideHandler = new Handler();
            hidePrimeTimeRunnable = this::hidePrimeTime;
            hideHandler.postDelayed(hidePrimeTimeRunnable, 2000);
        } else if (visibilityType == View.INVISIBLE) {
            primeTimeContainer.setVisibility(visibilityType);
            primeTimeContainer.clearAnimation();
            primeTimeContainer.setAlpha(0);
        }
    }

    /**
     * Fades the hint to 0 over 200 ms and makes it INVISIBLE only when the fade ends.
     */
    private void hidePrimeTime() {
        primeTimeContainer.animate()
                .alpha(0)
                .setDuration(200)
                .setListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        if (primeTimeContainer != null) {
                            primeTimeContainer.setVisibility(View.INVISIBLE);
                        }
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {

                    }
                })
                .start();
    }

    /**
     * Shows the empty page with the configured failure text. The reload button is hidden, so this
     * page offers no retry, and errorDialog must already exist from bindViews.
     */
    public final void showEpgLoadError() {
        EmptyStateView dialog = errorDialog;
        dialog.showEmptyPage();
        dialog.setTitleText("Sorry...");
        dialog.setDetailText(HaloEpgScreenModule.get().getFailedEpgSnackbarText());
        dialog.setReloadButtonHidden(true);
        dialog.setErrorImageHidden(true);
    }

    public String getFragmentTag() {
        return fragmentTag;
    }
}
