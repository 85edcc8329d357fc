/*
 * A custom ConstraintLayout that shows search results in a vertical RecyclerView, with a text view
 * for the no-results case. setResults turns a SearchController.SearchResult into a capped summary
 * list through buildLimitedItems. It then wraps that list in a SearchResultsAdapter and attaches a
 * sticky header decoration built from the same adapter. setMoreResults swaps in a full list for
 * one section through expandItem. Clicks, drag starts and the end of paging go to the
 * ResultsListener, and vertical scroll deltas go to the PageView. initViews runs from the
 * constructor, but click handlers and the endless scroll callback call listener without a null
 * check, so setListener must come before them.
 */
package nl.briberel.app.ui.search.view;

import android.content.Context;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.telfort.mobile.android.R;

import java.util.ArrayList;
import java.util.List;

import nl.briberel.halo.dtos.modules.HaloSearchModule;
import nl.briberel.network.dtos.channels.ChannelMetadata;

import app.catalog.content.ContentItemVariant;
import app.result.ResultPage;
import app.result.ResultType;
import app.content.loaders.SearchController;
import app.ui.decoration.StickyHeaderDecoration;
import app.home.PageView;
import app.search.results.adapter.SearchResultsAdapter;
import app.widget.EndlessScrollListener;
import icepick.Icepick;

public class SearchResultsView extends ConstraintLayout {

    /**
     * Replaced on every initScrollListener call and kept here so the previous instance can be
     * unregistered first.
     */
    public EndlessScrollListener endlessScrollListener;
    public ConstraintLayout rootLayout;
    public RecyclerView recyclerView;
    /**
     * Stays null until setResults or updateItemDecoration creates one; refreshAdapter only
     * rebuilds it when it already exists.
     */
    public StickyHeaderDecoration itemDecoration;
    /**
     * Set to null by clearResults, and hasVisibleResults relies on that to report no results.
     */
    public SearchResultsAdapter adapter;
    public LinearLayoutManager layoutManager;
    public TextView noResultsText;
    public ResultsListener listener;
    public PageView homeActivityFragmentListener;
    /**
     * Filled from the layout manager in onSaveInstanceState and applied by restoreScrollState; it
     * stays null until a save has happened.
     */
    public Parcelable layoutState;

    /**
     * Inflation constructor; it passes a defStyle of 0 to the three-argument constructor.
     */
    public SearchResultsView(final Context context, final AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * initViews runs here, so every view field is set before any other method can be called.
     */
    public SearchResultsView(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
        initViews();
    }

    public void setHomeActivityFragmentListener(final PageView homeActivityFragmentListener) {
        this.homeActivityFragmentListener = homeActivityFragmentListener;
    }

    public void setListener(final ResultsListener listener) {
        this.listener = listener;
    }

    /**
     * Converts only the first non-null section, checked in the order channels, VOD, past EPG,
     * future EPG, and each row carries that section's total. For example, 3 channels and 5 VOD
     * items give 3 CHANNEL rows and no VOD rows. A non-null but empty section still blocks the
     * later ones and gives an empty list.
     */
    public final List<ResultPage> toItemList(final SearchController.SearchResult result) {
        final List<ResultPage> itemList = new ArrayList<>();

        if (result.getChannels() != null) {
            for (int i = 0; i < result.getChannels().length; i++) {
                itemList.add(new ResultPage(ResultType.CHANNEL, result.getChannels()[i], result.getChannelTotal()));
            }
        } else if (result.getVod() != null) {
            for (int i = 0; i < result.getVod().size(); i++) {
                itemList.add(new ResultPage(ResultType.VOD, result.getVod().get(i), result.getVodTotal()));
            }
        } else if (result.getPastEpg() != null) {
            for (int i = 0; i < result.getPastEpg().size(); i++) {
                itemList.add(new ResultPage(ResultType.EPG_PAST, result.getPastEpg().get(i), result.getPastEpgTotal()));
            }
        } else if (result.getFutureEpg() != null) {
            for (int i = 0; i < result.getFutureEpg().size(); i++) {
                itemList.add(new ResultPage(ResultType.EPG_FUTURE, result.getFutureEpg().get(i), result.getFutureEpgTotal()));
            }
        }
        return itemList;
    }

    /**
     * Builds the full row list for the section named by getForType. Channel rows read
     * getChannelMetadataList and the other three types read getContentModelList. Any other type,
     * MORE_RESULTS included, gives an empty list.
     */
    public final List<ResultPage> expandItem(final ResultPage result) {
        final List<ResultPage> itemList = new ArrayList<>();

        if (result.getForType() == ResultType.CHANNEL) {
            for (int i = 0; i < result.getChannelMetadataList().length; i++) {
                itemList.add(new ResultPage(ResultType.CHANNEL, result.getChannelMetadataList()[i], result.getTotalItems()));
            }
        } else if (result.getForType() == ResultType.VOD) {
            for (int i = 0; i < result.getContentModelList().size(); i++) {
                itemList.add(new ResultPage(ResultType.VOD, result.getContentModelList().get(i), result.getTotalItems()));
            }
        } else if (result.getForType() == ResultType.EPG_PAST) {
            for (int i = 0; i < result.getContentModelList().size(); i++) {
                itemList.add(new ResultPage(ResultType.EPG_PAST, result.getContentModelList().get(i), result.getTotalItems()));
            }
        } else if (result.getForType() == ResultType.EPG_FUTURE) {
            for (int i = 0; i < result.getContentModelList().size(); i++) {
                itemList.add(new ResultPage(ResultType.EPG_FUTURE, result.getContentModelList().get(i), result.getTotalItems()));
            }
        }

        return itemList;
    }

    /**
     * Appends to the current adapter, so it needs an adapter from setResults or setMoreResults;
     * after clearResults the field is null.
     */
    public void showItems(final SearchController.SearchResult result) {
        final List<ResultPage> itemList = toItemList(result);
        adapter.addItems(itemList);
    }

    /**
     * Builds the capped summary list. Sections come in the fixed order channels, future EPG, past
     * EPG, VOD, which differs from the order in toItemList. Each section shows at most itemCap
     * rows, followed by one MORE_RESULTS row when it has more. For example, with a cap of 4, 10
     * channels give 4 CHANNEL rows plus a MORE_RESULTS row, while exactly 4 give no MORE_RESULTS
     * row because the test is strictly greater. The capacity of 12 is only a sizing hint.
     */
    public final List<ResultPage> buildLimitedItems(final SearchController.SearchResult device) {
        final List<ResultPage> items = new ArrayList<>(12);
        // Read on each call, so a changed module setting applies to the next result set. A cap of
        // 0 gives only a MORE_RESULTS row for each non-empty section.
        final int itemCap = HaloSearchModule.get().getSearchResultsMaxItemsShown();
        if (device.getChannels() != null) {
            for (int i = 0; i < Math.min(device.getChannels().length, itemCap); i++) {
                items.add(new ResultPage(ResultType.CHANNEL, device.getChannels()[i], device.getChannelTotal()));
            }
            if (device.getChannels().length > itemCap) {
                // The channel MORE_RESULTS row carries getChannels(), while the other sections
                // pass the same list they were capped from.
                items.add(new ResultPage(ResultType.MORE_RESULTS,
                        device.getChannels(),
                        device.getChannelTotal(),
                        ResultType.CHANNEL));
            }
        }
        // Each MORE_RESULTS row gets the section's ResultType as its fourth argument, and
        // expandItem later switches on that value through getForType.
        if (device.getFutureEpg() != null) {
            for (int i = 0; i < Math.min(device.getFutureEpg().size(), itemCap); i++) {
                items.add(new ResultPage(ResultType.EPG_FUTURE, device.getFutureEpg().get(i), device.getFutureEpgTotal()));
            }
            if (device.getFutureEpg().size() > itemCap) {
                items.add(new ResultPage(ResultType.MORE_RESULTS,
                        device.getFutureEpg(),
                        device.getFutureEpgTotal(),
                        ResultType.EPG_FUTURE));

            }
        }
        if (device.getPastEpg() != null) {
            for (int i = 0; i < Math.min(device.getPastEpg().size(), itemCap); i++) {
                items.add(new ResultPage(ResultType.EPG_PAST, device.getPastEpg().get(i), device.getPastEpgTotal()));
            }

            if (device.getPastEpg().size() > itemCap) {
                items.add(new ResultPage(ResultType.MORE_RESULTS,
                        device.getPastEpg(),
                        device.getPastEpgTotal(),
                        ResultType.EPG_PAST));
            }
        }
        if (device.getVod() != null) {
            for (int i = 0; i < Math.min(device.getVod().size(), itemCap); i++) {
                items.add(new ResultPage(ResultType.VOD, device.getVod().get(i), device.getVodTotal()));
            }
            if (device.getVod().size() > itemCap) {
                items.add(new ResultPage(ResultType.MORE_RESULTS,
                        device.getVod(),
                        device.getVodTotal(),
                        ResultType.VOD));
            }
        }
        return items;
    }

    /**
     * Drops only this field's reference; the RecyclerView keeps the adapter it was given and is
     * merely hidden. INVISIBLE keeps the list's layout space, unlike GONE.
     */
    public void clearResults() {
        adapter = null;
        recyclerView.setVisibility(View.INVISIBLE);
    }

    /**
     * After an empty search, setResults shows the text but keeps the previous adapter, so this
     * returns false through the visibility check.
     */
    public boolean hasVisibleResults() {
        return adapter != null && noResultsText.getVisibility() != View.VISIBLE;
    }

    public final void initViews() {
        // With this view as the root, inflate attaches the layout to this view and returns the
        // root, so rootLayout refers to this view itself.
        rootLayout = (ConstraintLayout) inflate(getContext(), R.layout.search_results_view, this);
        recyclerView = rootLayout.findViewById(R.id.rv);
        layoutManager = new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        // The list size is declared fixed, so adapter content changes do not trigger a relayout of
        // the RecyclerView's own bounds.
        recyclerView.setHasFixedSize(true);
        // Registered once for the life of the view, separately from the endless scroll listener,
        // which initScrollListener adds and replaces.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(final RecyclerView recyclerView, final int newState) {

                // Only the start of a user drag is reported; fling settling and idle states are
                // not.
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    if (listener != null) {
                        listener.onScrollStarted();
                    }
                }

                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(final RecyclerView recyclerView, final int dx, final int dy) {
                if (homeActivityFragmentListener != null) {
                    // The raw vertical pixel delta is passed on, negative when scrolling up and
                    // zero for horizontal-only moves.
                    homeActivityFragmentListener.setProgress(dy);
                }
            }
        });

        noResultsText = rootLayout.findViewById(R.id.no_results_text);
    }

    public void refreshAdapter() {
        // Remember the first visible item and its offset so the scroll position survives re-attaching the adapter.
        Integer position = null;
        Integer offset = null;
        if (adapter != null && recyclerView.getLayoutManager() != null) {
            position = ((LinearLayoutManager) recyclerView.getLayoutManager()).findFirstVisibleItemPosition();
            // Lookup returns null when the position is RecyclerView.NO_POSITION or not laid out;
            // offset then stays null and no scroll is restored.
            if (recyclerView.getLayoutManager().findViewByPosition(position) != null) {
                final View view = recyclerView.getLayoutManager().findViewByPosition(position);
                if (view != null) {
                    offset = view.getTop();
                }
            }
        }
        // Setting the adapter again, even the same instance, rebinds all rows, which is why the
        // position was captured beforehand.
        recyclerView.setAdapter(adapter);
        if (position != null && offset != null) {
            layoutManager.scrollToPositionWithOffset(position, offset);
        }

        final ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) noResultsText.getLayoutParams();
        // getDimension returns pixels as a float, and the cast truncates it. The margins are
        // reapplied on every refresh.
        layoutParams.leftMargin = (int) getResources().getDimension(R.dimen.default_side_margin);
        layoutParams.rightMargin = (int) getResources().getDimension(R.dimen.default_side_margin);
        noResultsText.setLayoutParams(layoutParams);

        // Rebuilt only if one already exists, so the first refresh never adds a decoration. The
        // new one wraps whatever adapter is current, which may be null after clearResults.
        if (itemDecoration != null) {
            recyclerView.removeItemDecoration(itemDecoration);
            itemDecoration = new StickyHeaderDecoration(adapter);
            recyclerView.addItemDecoration(itemDecoration);
        }
    }

    /**
     * Unlike refreshAdapter, this creates a decoration even when none existed, but it does nothing
     * while adapter is null.
     */
    public void updateItemDecoration() {
        if (adapter != null) {
            if (itemDecoration != null) {
                recyclerView.removeItemDecoration(itemDecoration);
            }
            itemDecoration = new StickyHeaderDecoration(adapter);
            recyclerView.addItemDecoration(itemDecoration);
        }
    }

    public void restoreScrollState() {
        layoutManager.onRestoreInstanceState(layoutState);
    }

    /**
     * Removing the old listener first keeps repeated calls from stacking listeners. Each call also
     * starts a new EndlessScrollListener instance with its own state.
     */
    public void initScrollListener() {
        recyclerView.removeOnScrollListener(endlessScrollListener);
        endlessScrollListener = new EndlessScrollListener(layoutManager) {
            @Override
            public void onLoadMore(final int page, final int totalItemsCount, final RecyclerView view) {
                // The page number and item count are ignored; any load-more signal becomes
                // onPageEnd, so listener must be set.
                listener.onPageEnd();
            }
        };
        recyclerView.addOnScrollListener(endlessScrollListener);
    }

    /**
     * Empties the adapter but keeps the reference, unlike clearResults, which drops the reference.
     */
    public void clearAdapter() {
        if (adapter != null) {
            adapter.clear();
        }
    }


    @Override
    public void onRestoreInstanceState(final Parcelable state) {
        // Icepick reads the state before super consumes it.
        Icepick.restoreInstanceState(this, state);
        super.onRestoreInstanceState(state);
    }

    @Override
    public Parcelable onSaveInstanceState() {
        // The layout manager state is captured before the view state is built, so
        // restoreScrollState reapplies the most recent scroll position.
        layoutState = layoutManager.onSaveInstanceState();
        final Parcelable state = super.onSaveInstanceState();
        Icepick.saveInstanceState(this, state);
        return state;
    }

    /**
     * Shows the complete list for one section. The true flag separates this adapter from the
     * summary adapter that setResults creates with false. itemDecoration is not touched here.
     */
    public void setMoreResults(final ResultPage moreResults) {
        noResultsText.setVisibility(View.GONE);
        recyclerView.setVisibility(View.VISIBLE);
        final List<ResultPage> items = expandItem(moreResults);
        adapter = new SearchResultsAdapter(items, true);
        // Every callback forwards to listener, which is read at click time, so it may be replaced
        // later but must be non-null when a row is clicked.
        adapter.setResultClickListener(new SearchResultsAdapter.ResultClickListener() {
            @Override
            public void onChannelClick(final ChannelMetadata channel) {
                listener.onChannelSelected(channel);
            }

            @Override
            public void onVodClick(final ContentItemVariant vod) {
                listener.onVodSelected(vod);
            }

            @Override
            public void onMoreResultsClick(final ResultPage moreResults) {
                listener.onMoreResultsSelected(moreResults);
            }

            @Override
            public void onPastEpgClick(final ContentItemVariant epg) {
                listener.onPastEpgSelected(epg);
            }

            @Override
            public void onFutureEpgClick(final ContentItemVariant epg) {
                listener.onFutureEpgSelected(epg);
            }
        });
        recyclerView.setAdapter(adapter);
    }
    /**
     * Either shows the no-results text or builds a fresh summary adapter. An empty result leaves
     * the previous adapter field and decoration in place.
     */
    public void setResults(final SearchController.SearchResult results) {

        if (results.isEmpty()) {
            noResultsText.setVisibility(View.VISIBLE);
            // The configured template is passed to String.format with the search term as its only
            // argument.
            final String text = String.format(HaloSearchModule.get().getSearchResultsNoResultsText(), results.getSearchTerm());
            noResultsText.setText(text);
            recyclerView.setVisibility(View.INVISIBLE);
        } else {
            noResultsText.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);

            recyclerView.setVerticalScrollBarEnabled(false);

            final List<ResultPage> items = buildLimitedItems(results);


            adapter = new SearchResultsAdapter(items, false);
            adapter.setResultClickListener(new SearchResultsAdapter.ResultClickListener() {
                @Override
                public void onChannelClick(final ChannelMetadata channel) {
                    listener.onChannelSelected(channel);
                }

                @Override
                public void onVodClick(final ContentItemVariant vod) {
                    listener.onVodSelected(vod);
                }

                @Override
                public void onMoreResultsClick(final ResultPage moreResults) {
                    listener.onMoreResultsSelected(moreResults);
                }

                @Override
                public void onPastEpgClick(final ContentItemVariant epg) {
                    listener.onPastEpgSelected(epg);
                }

                @Override
                public void onFutureEpgClick(final ContentItemVariant epg) {
                    listener.onFutureEpgSelected(epg);
                }
            });
            recyclerView.setAdapter(adapter);
            // The old decoration is removed before adding the new one; otherwise two sticky header
            // decorations would draw over the list.
            if (itemDecoration != null) {
                recyclerView.removeItemDecoration(itemDecoration);
            }
            itemDecoration = new StickyHeaderDecoration(adapter);
            recyclerView.addItemDecoration(itemDecoration);
        }

    }

    /**
     * Receives row clicks from either adapter, plus onScrollStarted on a drag and onPageEnd from
     * the endless scroll listener.
     */
    public interface ResultsListener {
        void onChannelSelected(ChannelMetadata channel);

        void onVodSelected(ContentItemVariant vod);

        void onMoreResultsSelected(ResultPage moreResults);

        void onScrollStarted();

        void onFutureEpgSelected(ContentItemVariant epg);

        void onPastEpgSelected(ContentItemVariant epg);

        void onPageEnd();
    }
}
