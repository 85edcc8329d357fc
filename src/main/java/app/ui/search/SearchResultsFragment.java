/*
 * Shows a paged list of search results for a single result type under a header with a back button,
 * and opens channel details in a child fragment container. onCreateHook reads the first ResultPage
 * and the search term from the arguments. initViews and bindViews then wire the views and call
 * setupSearchResults, which installs the list listener and shows that first page. When the list
 * reaches its end, SearchPagingPresenter.loadMore fetches the next page and hands it back through
 * showResults. Result clicks are throttled and logged to analytics, then routed to an activity or
 * to a child fragment, passing through PcLoginFlow first where they open an activity.
 */
package app.ui.search;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.telfort.mobile.android.R;

import java.util.List;

import kotlin.Unit;

import nl.briberel.app.ui.details.ContentDetailsActivity;
import nl.briberel.app.ui.epg.view.EpgHeaderView;
import nl.briberel.app.ui.episodes.EpisodesActivity;
import nl.briberel.app.ui.search.view.SearchResultsView;
import nl.briberel.network.dtos.channels.ChannelMetadata;

import app.analytics.events.AnalyticsEvent;
import app.analytics.events.Screen;
import app.catalog.content.ContentItemVariant;
import app.catalog.content.ContentSubType;
import app.catalog.content.ContentType;
import app.calralio.EpgChannelFragment;
import app.calralio.EpgTabletFragment;
import app.content.loaders.SearchController;
import app.login.pc.PcLoginFlow;
import app.result.ResultPage;
import app.search.results.adapter.MoreSearchResultsView;
import app.ui.base.BaseFragment;
import app.ui.base.CastBaseActivity;
import app.ui.base.PresenterFragment;
import app.ui.search.presenter.SearchPagingPresenter;
import app.util.DeviceInfo;
import app.util.ParentalRatings;

/**
 * Shows additional list of search results for a single result type.
 */
public class SearchResultsFragment extends PresenterFragment<SearchPagingPresenter, MoreSearchResultsView> implements MoreSearchResultsView {

    /**
     * The first page of results; it also supplies the result type and total item count used for
     * titles and paging.
     */
    public ResultPage searchResult;
    public SearchResultsView resultsView;
    public String searchTerm;
    public EpgHeaderView headerView;
    /**
     * Holds the detail fragment last opened by openDetail; each call sets only one of these two
     * fields, chosen by device type.
     */
    public EpgChannelFragment epgFragment;
    public EpgTabletFragment epgTabletFragment;

    /**
     * The keys written here must match the ones onCreateHook reads back.
     */
    public static SearchResultsFragment newInstance(final ResultPage searchResult, String term) {
        Bundle args = new Bundle();
        SearchResultsFragment fragment = new SearchResultsFragment();
        args.putSerializable("search_result", searchResult);
        args.putString("search_term", term);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * onChildReady reuses this with the current configuration, so the adapter is rebuilt both on
     * real changes and when a child becomes ready.
     */
    @Override
    public void onConfigChangedEvent(Configuration newConfig) {
        super.onConfigChangedEvent(newConfig);
        resultsView.refreshAdapter();
    }

    @Override
    public void registerCast() {
        super.registerCast();
        resultsView.restoreScrollState();
    }

    /**
     * The presenter answers through showMoreTitle; searchResult must already be set by
     * onCreateHook, or getForType fails on null.
     */
    @Override
    public void markStarted() {
        super.markStarted();
        getPresenter().updateMoreTitle(searchResult.getForType());
    }

    /**
     * This rebuilds the listener and resets the first page every time the page is shown, on top of
     * the call made from bindViews.
     */
    @Override
    public void onPageShown() {
        setupSearchResults();
    }

    @Override
    public void onPageReady() {
        // While no loading is active nothing is forwarded; otherwise each attached child that is a
        // BaseFragment gets onPageReady.
        if (!isLoadingActive()) return;

        // Forward to the child fragments that are currently attached
        List<Fragment> list = getChildFragmentManager().getFragments();
        for (Fragment fragment : list) {
            if (fragment instanceof BaseFragment) {
                ((BaseFragment) fragment).onPageReady();
            }
        }
    }

    @Override
    public void initViews(View view) {
        headerView = (EpgHeaderView) view.findViewById(R.id.headerView);
        resultsView = (SearchResultsView) view.findViewById(R.id.search_results_view);
    }

    @Override
    public int getLayoutResource() {
        return R.layout.search_results_fragment;
    }

    /**
     * This depends on initViews having run, because it uses headerView and resultsView; the
     * container set here is the one showDetailFragment later makes visible.
     */
    @Override
    public void bindViews() {
        headerView.getBackButton().setOnClickListener(this::onBackClicked);
        headerView.setVisibility(View.VISIBLE);
        headerView.setBackgroundColor(getResources().getColor(R.color.cinematic_black));
        setFragmentContainer(rootView.findViewById(R.id.frag_search_result_item_container));
        setupSearchResults();
    }

    @Override
    public void onCreateHook(Bundle savedInstanceState) {
        super.onCreateHook(savedInstanceState);
        // Without arguments both fields stay null.
        if (getArguments() != null) {
            searchResult = (ResultPage) getArguments().getSerializable("search_result");
            searchTerm = getArguments().getString("search_term");
        }
    }

    @Override
    public void onChildReady() {
        onConfigChangedEvent(getResources().getConfiguration());
    }

    @Override
    public Class<SearchPagingPresenter> getPresenterClass() {
        return SearchPagingPresenter.class;
    }

    @Override
    public void showResults(SearchController.SearchResult element) {
        resultsView.showItems(element);
    }

    @Override
    public void showMoreTitle(String value) {
        headerView.setTitle(value);
    }

    private void onBackClicked(View v) {
        requireActivity().onBackPressed();
    }

    /**
     * Closes an open detail fragment by popping the child back stack, but always returns false, so
     * the back press is never blocked here.
     */
    @Override
    public boolean shouldBlockBack() {
        getChildFragmentManager().popBackStack();
        return false;
    }

    /**
     * Tablets get an EpgTabletFragment for the channel; phones get an EpgChannelFragment whose
     * second argument is 0L.
     */
    public final void openDetail(int channelId) {
        if (DeviceInfo.isTablet()) {
            epgTabletFragment = EpgTabletFragment.newInstance(channelId);
            showDetailFragment(epgTabletFragment);
        } else {
            epgFragment = EpgChannelFragment.newInstance(channelId, 0L);
            showDetailFragment(epgFragment);
        }
    }

    public final void showDetailFragment(PresenterFragment frag) {
        // The container is made visible before its content is replaced, so the slide-in animation
        // is seen.
        getFragmentContainer().setVisibility(View.VISIBLE);
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        transaction.setCustomAnimations(
                R.anim.fragment_slide_left_enter,
                R.anim.fragment_slide_left_enter,
                R.anim.fragment_slide_right_exit,
                R.anim.fragment_slide_right_exit);
        // Every detail fragment uses the same "more_detail_frag" string, both as its tag and as
        // the argument to addToBackStack().
        transaction.replace(R.id.frag_search_result_item_container, frag, "more_detail_frag");
        // This back-stack entry is what shouldBlockBack's popBackStack removes to bring back the
        // previous container content.
        transaction.addToBackStack("more_detail_frag");
        // commitAllowingStateLoss still commits after the host state is saved; the change is then
        // lost if that state is restored.
        transaction.commitAllowingStateLoss();
    }

    public final void setupSearchResults() {
        resultsView.setHomeActivityFragmentListener(getListener());
        resultsView.initScrollListener();
        resultsView.setListener(new SearchResultsView.ResultsListener() {
            @Override
            public void onChannelSelected(ChannelMetadata channel) {
                // Clicks are throttled under the key "onChannelResults", and the analytics event
                // is sent before the detail opens.
                getClickThrottle().throttleClick("onChannelResults", () -> {
                    AnalyticsEvent event = AnalyticsEvent.UserClickedOnSearchResult;
                    event.withParam("Channel");
                    event.sendTo(Screen.Search);

                    openDetail(channel.getChannelId());
                    return Unit.INSTANCE;
                });
            }

            @Override
            public void onVodSelected(ContentItemVariant item) {
                getClickThrottle().throttleClick("VOD", () -> {
                    AnalyticsEvent event = AnalyticsEvent.UserClickedOnSearchResult;
                    event.withParam("VOD");
                    event.sendTo(Screen.Search);

                    // Example: with parental control on and isAllowedForItem true, runWhenLoggedIn
                    // gets true; if either is false it gets false.
                    boolean parentalControlActive = ParentalRatings.isParentalControlActive() && ParentalRatings.isAllowedForItem(item);
                    PcLoginFlow.Companion.getInstance().runWhenLoggedIn(parentalControlActive, () -> {
                        // Series open the episode list; any other VOD sub type opens content
                        // details as type VOD.
                        if (item.getContentSubType() == ContentSubType.SERIES) {
                            EpisodesActivity.start((CastBaseActivity) requireActivity(), item.getContentId());
                        } else {
                            ContentDetailsActivity.openDetails((CastBaseActivity) requireActivity(), item.getContentId(), ContentType.VOD.name());
                        }
                    });
                    return Unit.INSTANCE;
                });
            }

            @Override
            public void onPastEpgSelected(ContentItemVariant item) {
                getClickThrottle().throttleClick("PastEPG", () -> {
                    AnalyticsEvent event = AnalyticsEvent.UserClickedOnSearchResult;
                    event.withParam("CatchUp");
                    event.sendTo(Screen.Search);

                    boolean parentalControlActive = ParentalRatings.isParentalControlActive() && ParentalRatings.isAllowedForItem(item);
                    // Catch-up items open content details with type PROGRAM, just as future EPG
                    // items do below.
                    PcLoginFlow.Companion.getInstance().runWhenLoggedIn(parentalControlActive, () -> ContentDetailsActivity.openDetails((CastBaseActivity) getActivity(), item.getContentId(), ContentType.PROGRAM.name()));
                    return Unit.INSTANCE;
                });
            }

            @Override
            public void onFutureEpgSelected(ContentItemVariant item) {
                getClickThrottle().throttleClick("FutureEPG", () -> {
                    AnalyticsEvent event = AnalyticsEvent.UserClickedOnSearchResult;
                    event.withParam("LiveTV");
                    event.sendTo(Screen.Search);

                    boolean parentalControlActive = ParentalRatings.isParentalControlActive() && ParentalRatings.isAllowedForItem(item);
                    PcLoginFlow.Companion.getInstance().runWhenLoggedIn(parentalControlActive, () -> ContentDetailsActivity.openDetails((CastBaseActivity) getActivity(), item.getContentId(), ContentType.PROGRAM.name()));
                    return Unit.INSTANCE;
                });
            }

            @Override
            public void onMoreResultsSelected(ResultPage result) {

            }

            @Override
            public void onPageEnd() {
                // The result type and total are passed so the presenter can work out the next
                // range and stop once its page limit reaches the total.
                getPresenter().loadMore(searchTerm, searchResult.getForType(), searchResult.getTotalItems());
            }

            @Override
            public void onScrollStarted() {
            }
        });
        // The first page comes from the ResultPage argument; later pages arrive through
        // showResults.
        resultsView.setMoreResults(searchResult);
    }

    /**
     * This only empties the adapter and does not request new results.
     */
    public void reloadResults() {
        resultsView.clearAdapter();
    }
}
