/*
 * Shows search results as one mixed list grouped by category, as the full list of a single
 * category, or as a no-results message. setResults shows at most a configured number of items per
 * category, adding a MORE_RESULTS entry that carries the category's list when it has more.
 * setMoreResults rebuilds the list from such an entry, and appendResults adds a page fetched
 * later. Adapter clicks, drags and load-more requests go out through SearchResultsListener, and
 * vertical scroll deltas go to HomeActions.
 */
package com.telnono.itv.ui.search.view;

import a.a.a.a.a.b_2;

import android.content.Context;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.telnono.itv.halo.modules.HaloSearchModule;
import com.telnono.itv.network.vo.ChannelMetadata;
import com.telnono.itv.network.vo.ContentBaseMetadata;
import com.telnono.itv.ui.home.HomeActivity;
import com.telnono.itv.ui.search.model.SearchModel;
import com.telnono.itv.views.EndlessScrollListener;
import com.telfort.mobile.android.R;

import java.util.ArrayList;
import java.util.List;

public class SearchResultsView extends ConstraintLayout {

    private ConstraintLayout rootLayout;
    private RecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    private SearchResultsAdapter resultsAdapter;
    private b_2 decoration;
    private SearchResultsListener listener;
    private TextView noResultsText;
    /**
     * Optional; when set it receives every vertical scroll delta.
     */
    private HomeActivity.HomeActions homeListener;

    /**
     * Kept so that attachScrollListener can remove the previous instance before adding a new one.
     */
    private EndlessScrollListener scrollListener;

    /**
     * Last non-empty result set given to setResults. It is reset to null when a search returns
     * nothing.
     */
    private SearchModel.SearchResult results;

    public SearchResultsView(Context context) {
        this(context, null);
    }

    public SearchResultsView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SearchResultsView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initViews();
    }

    private void initViews() {
        rootLayout = (ConstraintLayout) inflate(getContext(), R.layout.search_results_view, this);
        recyclerView = rootLayout.findViewById(R.id.rv);

        layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                if (homeListener != null) {
                    homeListener.onScrollDelta(dy);
                }
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // Only the entry into dragging is reported, so programmatic scrolling alone does
                // not notify the listener.
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {

                    if (listener != null) {
                        listener.onListDragged();
                    }
                }
                super.onScrollStateChanged(recyclerView, newState);
            }
        });

        noResultsText = rootLayout.findViewById(R.id.no_results_text);
    }

    public void setHomeActivityFragmentListener(HomeActivity.HomeActions listener) {
        homeListener = listener;
    }

    /**
     * results must not be null. An empty set fills the configured no-results template with the
     * query through String.format, so "No results for %s" and "abc" give "No results for abc". The
     * list is then made INVISIBLE, which keeps its layout space.
     */
    public void setResults(SearchModel.SearchResult results) {

        if (results.isEmpty()) {
            noResultsText.setVisibility(VISIBLE);
            String noResultsTextString = String.format(HaloSearchModule.Companion.a().searchResultsNoResultsText(), results.getQuery());
            noResultsText.setText(noResultsTextString);
            recyclerView.setVisibility(INVISIBLE);
            this.results = null;
        } else {
            noResultsText.setVisibility(GONE);
            recyclerView.setVisibility(VISIBLE);

            recyclerView.setVerticalScrollBarEnabled(false);

            this.results = results;
            List<SearchResultItem> items = buildItems(results);

            // A fresh adapter per search replaces the previous one, so pages appended earlier are
            // dropped.
            resultsAdapter = new SearchResultsAdapter(items, getContext());
            // These callbacks use listener without a null check, so setListener must be called
            // before any result can be tapped.
            resultsAdapter.setListener(new SearchResultsAdapter.SearchResultsAdapterListener() {

                @Override
                public void onResultClicked(SearchResultItem result) {
                    listener.onResultSelected(result);
                }

                @Override
                public void onChannelClicked(ChannelMetadata channel) {
                    listener.onChannelSelected(channel);
                }

                @Override
                public void onContentClicked(ContentBaseMetadata content) {
                    listener.onContentSelected(content);
                }

                @Override
                public void onContentPlayClicked(ContentBaseMetadata content) {
                    listener.onContentPlayRequested(content);
                }

                @Override
                public void onContentInfoClicked(ContentBaseMetadata content) {
                    listener.onContentInfoRequested(content);
                }
            });

            recyclerView.setAdapter(resultsAdapter);

            // The previous b_2, built over the old adapter, goes to recyclerView.b before a new
            // one over resultsAdapter goes to recyclerView.a.
            if (decoration != null) {
                recyclerView.b(decoration);
            }

            decoration = new b_2(resultsAdapter);

            recyclerView.a(decoration);
        }

    }

    /**
     * Categories are added in the fixed order channels, future EPG, past EPG, VOD, and each
     * contributes at most maxResults items. For example, with maxResults 3 and 5 channels, the
     * list starts with channels 0–2 and then one MORE_RESULTS entry for CHANNEL. A null category
     * is skipped, and an empty one adds nothing.
     */
    private List<SearchResultItem> buildItems(SearchModel.SearchResult results) {
        List<SearchResultItem> items = new ArrayList<>(12);
        final int maxResults = HaloSearchModule.Companion.a().getSearchResultsMaxItemsShown();

        // add channels
        if (results.getChannels() != null) {

            for (int i = 0; i < Math.min(results.getChannels().length, maxResults); i++) {
                items.add(new SearchResultItem(SearchResultType.CHANNEL, results.getChannels()[i], results.getChannelsQuery()));
            }

            if (results.getChannels().length > maxResults) {
                // Channels pass getAllChannels here rather than the array counted above. The EPG
                // and VOD entries pass the same list they were counted from.
                items.add(new SearchResultItem(SearchResultType.MORE_RESULTS, results.getAllChannels(), results.getChannelsQuery(), SearchResultType.CHANNEL));
            }
        }

        // add future epgs
        if (results.getFutureEpgs() != null) {

            for (int i = 0; i < Math.min(results.getFutureEpgs().size(), maxResults); i++) {
                items.add(new SearchResultItem(SearchResultType.EPG_FUTURE, results.getFutureEpgs().get(i), results.getFutureQuery()));
            }

            if (results.getFutureEpgs().size() > maxResults) {
                items.add(new SearchResultItem(SearchResultType.MORE_RESULTS, results.getFutureEpgs(), results.getFutureQuery(), SearchResultType.EPG_FUTURE));
            }
        }

        // add past epgs
        if (results.getPastEpgs() != null) {

            for (int i = 0; i < Math.min(results.getPastEpgs().size(), maxResults); i++) {
                items.add(new SearchResultItem(SearchResultType.EPG_PAST, results.getPastEpgs().get(i), results.getPastQuery()));
            }

            if (results.getPastEpgs().size() > maxResults) {
                items.add(new SearchResultItem(SearchResultType.MORE_RESULTS, results.getPastEpgs(), results.getPastQuery(), SearchResultType.EPG_PAST));
            }
        }

        // add vods
        if (results.getVods() != null) {

            for (int i = 0; i < Math.min(results.getVods().size(), maxResults); i++) {
                items.add(new SearchResultItem(SearchResultType.VOD, results.getVods().get(i), results.getVodQuery()));
            }

            if (results.getVods().size() > maxResults) {
                items.add(new SearchResultItem(SearchResultType.MORE_RESULTS, results.getVods(), results.getVodQuery(), SearchResultType.VOD));
            }
        }

        return items;
    }

    /**
     * Replaces the list with every item of the given category, using an adapter built with true as
     * its second argument. The b_2 object is left as it is.
     */
    public void setMoreResults(SearchResultItem category) {

        noResultsText.setVisibility(GONE);
        recyclerView.setVisibility(VISIBLE);

        List<SearchResultItem> items = buildMoreItems(category);

        resultsAdapter = new SearchResultsAdapter(items, true, getContext());
        resultsAdapter.setListener(new SearchResultsAdapter.SearchResultsAdapterListener() {

            @Override
            public void onResultClicked(SearchResultItem result) {
                listener.onResultSelected(result);
            }

            @Override
            public void onChannelClicked(ChannelMetadata channel) {
                listener.onChannelSelected(channel);
            }

            @Override
            public void onContentClicked(ContentBaseMetadata content) {
                listener.onContentSelected(content);
            }

            @Override
            public void onContentPlayClicked(ContentBaseMetadata content) {
                listener.onContentPlayRequested(content);
            }

            @Override
            public void onContentInfoClicked(ContentBaseMetadata content) {
                listener.onContentInfoRequested(content);
            }
        });

        recyclerView.setAdapter(resultsAdapter);
    }

    /**
     * category.getType() selects which list is read. Any type outside the four handled here yields
     * an empty list.
     */
    private List<SearchResultItem> buildMoreItems(SearchResultItem category) {
        List<SearchResultItem> items = new ArrayList<>();

        if (category.getType() == SearchResultType.CHANNEL) {
            for (int i = 0; i < category.getChannels().length; i++) {
                items.add(new SearchResultItem(SearchResultType.CHANNEL, category.getChannels()[i], category.getQuery()));
            }

        } else if (category.getType() == SearchResultType.VOD) {
            for (int i = 0; i < category.getContents().size(); i++) {
                items.add(new SearchResultItem(SearchResultType.VOD, category.getContents().get(i), category.getQuery()));
            }
        } else if (category.getType() == SearchResultType.EPG_PAST) {
            for (int i = 0; i < category.getContents().size(); i++) {
                items.add(new SearchResultItem(SearchResultType.EPG_PAST, category.getContents().get(i), category.getQuery()));
            }
        } else if (category.getType() == SearchResultType.EPG_FUTURE) {
            for (int i = 0; i < category.getContents().size(); i++) {
                items.add(new SearchResultItem(SearchResultType.EPG_FUTURE, category.getContents().get(i), category.getQuery()));
            }
        }

        return items;
    }

    /**
     * Requires a prior setResults or setMoreResults, because resultsAdapter is used without a null
     * check, and hideResults sets it back to null.
     */
    public void appendResults(SearchModel.SearchResult currentPageResults) {
        List<SearchResultItem> items = buildPageItems(currentPageResults);
        resultsAdapter.appendItems(items);
    }

    /**
     * Only the first non-null category is turned into items, checked in the order channels, VOD,
     * past EPG, future EPG. Any other categories in the same result are ignored.
     */
    private List<SearchResultItem> buildPageItems(SearchModel.SearchResult currentPageResults) {
        List<SearchResultItem> resultList = new ArrayList<>();

        if (currentPageResults.getChannels() != null) {

            for (int i = 0; i < currentPageResults.getChannels().length; i++) {
                resultList.add(new SearchResultItem(SearchResultType.CHANNEL, currentPageResults.getChannels()[i], currentPageResults.getChannelsQuery()));
            }
        } else if (currentPageResults.getVods() != null) {

            for (int i = 0; i < currentPageResults.getVods().size(); i++) {
                resultList.add(new SearchResultItem(SearchResultType.VOD, currentPageResults.getVods().get(i), currentPageResults.getVodQuery()));
            }
        } else if (currentPageResults.getPastEpgs() != null) {

            for (int i = 0; i < currentPageResults.getPastEpgs().size(); i++) {
                resultList.add(new SearchResultItem(SearchResultType.EPG_PAST, currentPageResults.getPastEpgs().get(i), currentPageResults.getPastQuery()));
            }
        } else if (currentPageResults.getFutureEpgs() != null) {
            for (int i = 0; i < currentPageResults.getFutureEpgs().size(); i++) {
                resultList.add(new SearchResultItem(SearchResultType.EPG_FUTURE, currentPageResults.getFutureEpgs().get(i), currentPageResults.getFutureQuery()));
            }
        }

        return resultList;
    }

    /**
     * resultsAdapter must be set before this is called, because clear is invoked on it without a
     * null check.
     */
    public void resetList() {
        recyclerView.b(0);
        resultsAdapter.clear();
    }

    /**
     * Does nothing until an adapter exists. Otherwise it swaps the b_2 object for one built over
     * the current adapter, as setResults does.
     */
    public void reattachDecoration() {
        if (resultsAdapter != null) {

            if (decoration != null) {
                recyclerView.b(decoration);
            }

            decoration = new b_2(resultsAdapter);
            recyclerView.a(decoration);
        }
    }

    /**
     * True only when an adapter is held and the no-results text is hidden. Both hideResults and an
     * empty search make it false.
     */
    public boolean hasVisibleResults() {
        return resultsAdapter != null && noResultsText.getVisibility() != VISIBLE;
    }

    /**
     * After this, refreshAdapter sets a null adapter, and appendResults and resetList need a new
     * setResults or setMoreResults first.
     */
    public void hideResults() {
        resultsAdapter = null;
        recyclerView.setVisibility(INVISIBLE);
    }

    /**
     * Captures firstItemPosition from the layout manager and, when the layout manager returns a
     * view for that position, the view's top as offset. It then sets the same adapter again and
     * passes both values to layoutManager.b.
     */
    public void refreshAdapter() {

        Integer offset = null;
        Integer firstItemPosition = null;

        if (resultsAdapter != null && recyclerView.getLayoutManager() != null) {
            firstItemPosition = ((LinearLayoutManager) recyclerView.getLayoutManager()).m();
            if (recyclerView.getLayoutManager().c(firstItemPosition) != null) {
                View view = recyclerView.getLayoutManager().c(firstItemPosition);
                int top = 0;
                if (view != null) {
                    top = view.getTop();
                }
                offset = top;
            }
        }

        recyclerView.setAdapter(resultsAdapter);

        // the offset is only known when the first item's view could be found
        if (firstItemPosition != null && offset != null) {
            layoutManager.b(firstItemPosition, offset);
        }

        // The no-results text's left and right margins are reset to default_side_margin on every
        // call, and the int cast truncates, so 16.5 becomes 16.
        LayoutParams noResultsLp = (LayoutParams) noResultsText.getLayoutParams();
        int noResultsTextMargin = (int) getResources().getDimension(R.dimen.default_side_margin);
        noResultsLp.leftMargin = noResultsTextMargin;
        noResultsLp.rightMargin = noResultsTextMargin;
        noResultsText.setLayoutParams(noResultsLp);

        // The b_2 object is replaced only if one already existed, so a list that was never given
        // one stays without it.
        if (decoration != null) {
            recyclerView.b(decoration);
            decoration = new b_2(resultsAdapter);
            recyclerView.a(decoration);
        }
    }

    /**
     * Removing the previous EndlessScrollListener first keeps repeated calls from stacking
     * listeners.
     */
    public void attachScrollListener() {
        recyclerView.removeOnScrollListener(scrollListener);
        scrollListener = new EndlessScrollListener(layoutManager) {

            @Override
            public void onLoadMore(int page, int totalItemsCount, RecyclerView view) {
                // The page and item counts are not passed on; listener decides what to fetch next,
                // and it must be set because it is used unchecked.
                listener.onLoadMore();
            }
        };

        recyclerView.addOnScrollListener(scrollListener);
    }

    public void setListener(SearchResultsListener listener) {
        this.listener = listener;
    }

    /**
     * Result taps and content actions arrive here from the adapter, while drags and load-more
     * requests come from the RecyclerView's scroll listeners.
     */
    public interface SearchResultsListener {
        void onResultSelected(SearchResultItem result);

        void onChannelSelected(ChannelMetadata channel);

        void onContentSelected(ContentBaseMetadata content);

        void onContentPlayRequested(ContentBaseMetadata content);

        void onContentInfoRequested(ContentBaseMetadata content);

        void onListDragged();

        void onLoadMore();
    }

}
