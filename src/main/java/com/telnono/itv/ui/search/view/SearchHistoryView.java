/*
 * Shows the saved search history as a vertical list, or an empty-state group with a configured
 * graphic and labels when the history is empty. The view registers itself with SearchHistoryStore.
 * On each add, update or reset notification it reloads the store's history into the
 * SearchHistoryAdapter and recomputes the empty state. Taps and deletions from the adapter go out
 * to a SearchHistoryListener, while clear requests from the adapter go straight to the store.
 */
package com.telnono.itv.ui.search.view;

import android.content.Context;
import android.support.constraint.ConstraintLayout;
import android.support.constraint.Group;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.TextView;

import com.b.a.c_2;
import com.telnono.itv.halo.modules.HaloSearchModule;
import com.telnono.itv.ui.search.SearchHistoryStore;
import com.telnono.itv.utils.ViewStyler;
import com.telfort.mobile.android.R;

/**
 * The view with recycler view containing last search items.
 */
public class SearchHistoryView extends ConstraintLayout implements SearchHistoryStore.SearchHistoryStoreListener,
        SearchHistoryAdapter.SearchHistoryAdapterListener {

    private Context context;
    private ConstraintLayout contentView;

    private RecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    private SearchHistoryAdapter adapter;
    private Group emptyGroup;
    /**
     * Optional outside listener. Every forward to it is null-checked, so it can be set at any
     * time.
     */
    private SearchHistoryListener listener;

    public SearchHistoryView(Context context) {
        this(context, null);
    }

    public SearchHistoryView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SearchHistoryView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    private void initViews(final Context context) {
        this.context = context;

        // Because this view is passed as the root, the layout is attached to it and the call
        // returns this same view as contentView.
        contentView = (ConstraintLayout) inflate(getContext(), R.layout.search_history_view, this);
        recyclerView = contentView.findViewById(R.id.rv);
        emptyGroup = contentView.findViewById(R.id.empty_search_history);

        ImageView emptyImageIv = contentView.findViewById(R.id.empty_search_image);

        // The empty-state graphic is loaded only when ViewStyler allows it.
        if (ViewStyler.shouldLoadGraphic(context)) {
            c_2.b(context).a(HaloSearchModule.Companion.a().getSearchHistoryEmptyGraphic()).a(emptyImageIv);
        }

        TextView emptySearchMainText = contentView.findViewById(R.id.empty_search_text);
        TextView emptySearchSecondaryText = contentView.findViewById(R.id.empty_search_text2);

        emptySearchMainText.setText(HaloSearchModule.Companion.a().searchHistoryEmptyTitleLabel());
        emptySearchSecondaryText.setText(HaloSearchModule.Companion.a().searchHistoryEmptySubtitleLabel());

        layoutManager = new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);

        // avoid init the adapter on layout editor
        if (isInEditMode()) return;

        f.a.a.a.a.g_2.a(recyclerView, 0);

        // In edit mode the code below never runs. The adapter stays null, which clearHistory
        // guards against, and the store callbacks never fire because the view is not registered.
        adapter = new SearchHistoryAdapter(SearchHistoryStore.getInstance().getHistory());
        adapter.setListener(this);

        SearchHistoryStore.getInstance().addListener(this);

        recyclerView.setAdapter(adapter);

        updateEmptyState();

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // Only the entry into dragging is forwarded, once per gesture; settling and idle
                // states are not reported.
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {

                    if (listener != null) {
                        listener.onListDragged();
                    }
                }
                super.onScrollStateChanged(recyclerView, newState);
            }

        });
    }

    public void clearHistory() {
        if (adapter != null) {
            adapter.clearItems();
        }
    }

    /**
     * Sets the held adapter back on the RecyclerView without reloading it from the store.
     */
    public void restoreAdapter() {
        recyclerView.setAdapter(adapter);
    }

    public void setSearchHistoryViewListener(SearchHistoryListener listener) {
        this.listener = listener;
    }

    /**
     * Reads the store rather than the adapter, so after clearHistory empties only the adapter, the
     * list stays visible while the store still holds items.
     */
    private void updateEmptyState() {
        if (SearchHistoryStore.getInstance().getHistory().length == 0) {
            emptyGroup.setVisibility(VISIBLE);
            recyclerView.setVisibility(GONE);
        } else {
            emptyGroup.setVisibility(GONE);
            recyclerView.setVisibility(VISIBLE);
        }
    }


    @Override
    public void onHistoryItemAdded(String item) {
        // The index is searched in the adapter's items as they stand before setItems, and is -1
        // when the item is not listed there.
        int index = indexOfItem(item);
        adapter.setItems(SearchHistoryStore.getInstance().getHistory());
        adapter.notifyItemAdded(index);
        updateEmptyState();
    }

    @Override
    public void onHistoryUpdated(String item) {
        adapter.setItems(SearchHistoryStore.getInstance().getHistory());
        adapter.refresh();
        updateEmptyState();
    }

    @Override
    public void onHistoryReset(String item) {
        adapter.setItems(SearchHistoryStore.getInstance().getHistory());
        adapter.refresh();
        updateEmptyState();
    }

    /**
     * Linear, case-insensitive scan of the adapter's current items. For example, "News" matches
     * "news" at index 0; -1 means no match.
     */
    private int indexOfItem(String item) {
        for (int i = 0; i < adapter.getItems().size(); i++) {
            if (adapter.getItems().get(i).equalsIgnoreCase(item)) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public void onHistoryItemClicked(String item) {
        if (listener != null) {
            listener.onHistoryItemClicked(item);
        }
    }

    @Override
    public void onHistoryItemDeleted(String item) {
        if (listener != null) {
            listener.onHistoryItemDeleted(item);
        }
    }

    /**
     * Adapter requests are applied to the store rather than to the adapter directly.
     */
    @Override
    public void clearHistoryItem(String item) {
        SearchHistoryStore.getInstance().removeItem(item);
    }

    @Override
    public void clearAllHistory() {
        SearchHistoryStore.getInstance().clearHistory();
    }

    /**
     * True when updateEmptyState last found at least one stored item and hid the empty-state
     * group.
     */
    public boolean isListVisible() {
        return emptyGroup.getVisibility() != VISIBLE;
    }

    public interface SearchHistoryListener {
        void onHistoryItemClicked(String search);

        void onHistoryItemDeleted(String search);

        void onListDragged();
    }
}
