/*
 * Channel picker screen: a search field above a list of channels, where picking a channel hands it
 * to the ContentOption that y() returns and then reports the selection complete. The fragment asks
 * CalraLioPresenter for the list each time j runs, on refresh, and when the state view calls back.
 * The presenter answers through showChannels, setLoading and showEmpty. Typing runs both the
 * presenter's search, which sends back a list with no scroll reset, and the adapter's own filter.
 * The channelId field is shared state: read from the arguments, used to highlight and scroll to
 * the current channel, and replaced when the user picks one.
 */
package com.telnono.itv.ui.epg;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.telnono.itv.adapter.ItemAdapter;
import com.telnono.itv.analytics.AnalyticsEvents;
import com.telnono.itv.analytics.AnalyticsScreens;
import com.telnono.itv.base.mvp.BaseFragment;
import com.telnono.itv.halo.HaloManager;
import com.telnono.itv.halo.modules.HaloGeneralStyleModule;
import com.telnono.itv.network.vo.ChannelMetadata;
import com.telnono.itv.ui.epg.adapter.ChannelAdapter;
import com.telnono.itv.ui.epg.presenter.CalraLioPresenter;
import com.telnono.itv.ui.epg.view.CalraLioView;
import com.telnono.itv.utils.ViewStyler;
import com.telnono.itv.views.input.ClearableEditText;
import com.telnono.itv.views.listeners.ActionListener;
import com.telfort.mobile.android.R;

public class CalraLioFragment extends BaseFragment<CalraLioPresenter, CalraLioView> implements CalraLioView {

    private ClearableEditText searchText;
    private LinearLayout searchBox;
    private ImageView searchIcon;
    private View closeButton;
    private RecyclerView channelsRecycler;
    private ChannelAdapter channelAdapter;
    private ItemAdapter stateView;
    private View divider;
    /**
     * Starts at -1 and is replaced from the arguments; it decides which channel is highlighted and
     * where a full list scrolls to.
     */
    private int channelId = -1;

    private boolean searchTracked = false;

    /**
     * Stores the current channel id under "CHANNEL_ID", the same key that a() reads, and passes
     * the Bundle to g.
     */
    public static CalraLioFragment newInstance(int currentChannelId) {
        final Bundle args = new Bundle();
        args.putInt("CHANNEL_ID", currentChannelId);
        CalraLioFragment calraLioFragment = new CalraLioFragment();
        calraLioFragment.g(args);
        return calraLioFragment;
    }

    @Override
    public void a(Bundle savedInstanceState) {
        super.a(savedInstanceState);
        Bundle bundle = o();
        // Bundle.getInt returns 0, not -1, when the key is missing.
        this.channelId = bundle.getInt("CHANNEL_ID");
    }

    @Override
    protected Class<CalraLioPresenter> getPresenterClass() {
        return CalraLioPresenter.class;
    }

    @Override
    protected void bindViews(View root) {
        searchText = root.findViewById(R.id.search_text);
        searchBox = root.findViewById(R.id.search_box);
        searchIcon = root.findViewById(R.id.search_icon);
        closeButton = root.findViewById(R.id.close_button);
        channelsRecycler = root.findViewById(R.id.channels_recycler);
        divider = root.findViewById(R.id.divider);
    }

    @Override
    protected void initViews() {
        searchBox.setOnClickListener((v)->{/*Do nothing, just catch clicks*/});
        searchIcon.setOnClickListener((v)->{
            searchText.requestFocus();
            ViewStyler.showKeyboard(searchText);
        });
        // Hides the keyboard before notifying onClose, so it is not left open.
        closeButton.setOnClickListener((v)->{
            ViewStyler.hideKeyboard(searchText);
            ((ContentOption)y()).onClose();
        });
        searchText.setHint(HaloManager.getInstance().getGeneralStyleModule().inputPlaceholderLabel());
        searchText.setOnFocusChangeListener((v,focus)->{
            int icon = focus?R.drawable.icon_search_active:R.drawable.icon_search;
            searchIcon.setImageResource(icon);
        });
        searchText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // afterTextChanged runs on every edit, including deletions; usage is tracked
                // first, then the presenter's search and the adapter's filter both run on the same
                // text.
                trackSearchUsage();
                presenter.searchChannels(s.toString());
                channelAdapter.setFilter(s.toString());
            }
        });
        // ItemAdapter shows the loading and empty states over the root view, and its callback,
        // RefreshCallback, reloads the channels.
        this.stateView = new ItemAdapter(r(),(ViewGroup)getRootView(),new RefreshCallback());
        divider.setBackgroundColor(HaloGeneralStyleModule.StyleColor.Companion.setColor(HaloManager.getInstance().getGeneralStyleModule().getDividerLineColor()));
        LinearLayoutManager layoutManager = new LinearLayoutManager(r(),LinearLayoutManager.VERTICAL,false);
        channelsRecycler.setLayoutManager(layoutManager);
        // setHasFixedSize tells RecyclerView that changes to the adapter's content do not resize
        // the list view itself.
        channelsRecycler.setHasFixedSize(true);
        channelsRecycler.a(new RecyclerView.n(){

            @Override
            public void a(RecyclerView recyclerView, int newState) {
                super.a(recyclerView, newState);
                // Starting a drag hides the keyboard and moves focus from the search field to the
                // list, so the keyboard does not stay over the list while it scrolls.
                if(newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    ViewStyler.hideKeyboard(searchText);
                    searchText.clearFocus();
                    recyclerView.requestFocus();
                }
            }

            @Override
            public void a(RecyclerView recyclerView, int dx, int dy) {
                // The scroll listener may be absent; the vertical delta is forwarded only when one
                // is set.
                if(getScrollListener() == null) {
                    return;
                }
                getScrollListener().onScrolled(dy);
            }
        });
        // The keyboard's search action does what a drag does: hide the keyboard and move focus to
        // the list. Returning true consumes it, and any other action returns false and gets
        // default handling.
        searchText.setOnEditorActionListener((v,actionId,event)->{
            if(actionId == EditorInfo.IME_ACTION_SEARCH) {
                ViewStyler.hideKeyboard(searchText);
                searchText.clearFocus();
                channelsRecycler.requestFocus();
                return true;
            }
            return false;
        });
    }

    /**
     * Sends UserSearchedForChannel at most once per fragment instance, however many edits follow.
     */
    private void trackSearchUsage() {
        if(!searchTracked) {
            AnalyticsEvents.UserSearchedForChannel.track();
            searchTracked = true;
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.channel_picker_fragment;
    }

    @Override
    public void setLoading(boolean loading) {
        stateView.setLoading(loading);
    }

    @Override
    public void showEmpty() {
        stateView.showEmptyState();
    }

    @Override
    public void showChannels(final ChannelMetadata[] channels, boolean resetScroll) {
        // Scroll to the selected channel when the full list is shown, else to the top.
        int position = 1;
        // position holds a one-based candidate and is decremented before use. With resetScroll
        // true and channelId matching index 3, it becomes 4 and then 3; with no match, or with
        // resetScroll false, it ends at 0.
        if(resetScroll) {
            for(int index = 0; index < channels.length; index++) {
                if(channels[index].getChannelId() == channelId) {
                    position = 1 + index;
                    break;
                }
            }
        }
        position--;
        setLoading(false);
        // The first list creates the adapter and attaches it; later lists reuse it through
        // setChannels and e().
        if(channelAdapter != null) {
            channelAdapter.setChannels(channels);
            channelAdapter.setSelectedChannelId(channelId);
            channelsRecycler.b(position);
            channelAdapter.e();
        } else {
            channelAdapter = new ChannelAdapter(q(),channels);
            channelAdapter.setSelectedChannelId(channelId);
            channelsRecycler.setAdapter(channelAdapter);
            channelsRecycler.b(position);
        }
        // The listener is set again on every call. Besides handling the pick, it updates
        // channelId, so a later full list highlights and scrolls to the new channel.
        channelAdapter.setOnChannelSelectedListener((channel,position2)->{
            selectChannel(channel);
            this.channelId = channel.getChannelId();
        });
    }

    /**
     * Select a current channel.
     * @param channel The channel.
     */
    private void selectChannel(final ChannelMetadata channel) {
        // Hides the keyboard, then calls onChannelSelected before onSelectionComplete on the
        // object y() returns; the cast throws ClassCastException if that object is not a
        // ContentOption.
        ViewStyler.hideKeyboard(searchText);
        ((ContentOption)y()).onChannelSelected(channel);
        ((ContentOption)y()).onSelectionComplete();
    }


    @Override
    public void refresh() {
        Log.i("FragmentLifecycle", String.format("[%s] refresh",getClass().getSimpleName()));
        presenter.loadChannels();
    }

    @Override
    public void softRefresh() {
        Log.i("FragmentLifecycle", String.format("[%s] soft refresh", getClass().getSimpleName()));
        // A soft refresh does the same as a full refresh, so both end in presenter.loadChannels.
        refresh();
    }

    @Override
    public boolean onBackPressed() {
        // Records the screen view and returns true on every call.
        trackScreenView();
        return true;
    }

    @Override
    public void j() {
        super.j();
        // Every call to j reloads the list; if EpgManager already holds it, the presenter shows it
        // at once without a loading state.
        presenter.loadChannels();
    }

    @Override
    public void E() {
        super.E();
        Log.d("CalraLio","onResume-"+getScreenName());
    }

    @Override
    protected void trackScreenView() {
        AnalyticsScreens.TvGuideCalraLio.track();
    }

    @Override
    protected String getScreenName() {
        return "CalraLio";
    }

    /**
     * Reloads the channels when the state view asks for it.
     */
    private class RefreshCallback extends ActionListener {

        @Override
        public void onAction() {
            presenter.loadChannels();
        }
    }

    /**
     * This fragment reports no visible header in every case.
     */
    public boolean isHeaderVisible() {
        return false;
    }
}
