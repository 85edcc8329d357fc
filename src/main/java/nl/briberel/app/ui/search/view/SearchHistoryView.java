/*
 * Shows the search history held by the SearchHistory singleton in a vertical list, or an
 * empty-state group when there are no entries. It listens in two roles. SearchHistory reports
 * added, moved and removed entries, and each of those callbacks reloads the entries into the
 * adapter and recomputes the empty state. The adapter reports row actions: selections and link
 * clicks go to the outer SearchHistoryListener, while deletes and clear-all go straight to
 * SearchHistory, whose callbacks then refresh the list. Registration with the singleton follows
 * window attachment, and in edit mode the singleton is never used.
 */
package nl.briberel.app.ui.search.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.core.tray.SearchHistory;
import app.util.ImageLoader;
import app.search.results.adapter.SearchHistoryAdapter;
import app.ui.animation.snap.RecyclerSnapUtils;

import com.telfort.mobile.android.R;

import nl.briberel.halo.dtos.modules.HaloSearchModule;

public class SearchHistoryView extends ConstraintLayout implements SearchHistory.SearchHistoryListener, SearchHistoryAdapter.SearchHistoryListener {

    public ConstraintLayout rootLayout;
    public RecyclerView recyclerView;
    /**
     * Stays null in edit mode, where initView skips creating it.
     */
    public SearchHistoryAdapter adapter;
    public LinearLayoutManager layoutManager;
    /**
     * Optional outer listener; every forward checks it for null first.
     */
    public SearchHistoryListener listener;
    public Group emptyHistoryGroup;

    public SearchHistoryView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SearchHistoryView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * The null check covers edit mode, where no adapter exists.
     */
    public void clearHistoryAdapter() {
        if (adapter != null) {
            adapter.closeAllRows();
        }
    }

    /**
     * Case-insensitive, first match wins, -1 when absent. Example: items ["News", "news"] and
     * title "NEWS" give 0.
     */
    public final int indexOfHistoryItem(String title) {
        for (int i = 0; i < adapter.getItems().size(); i++) {
            String entry = adapter.getItems().get(i);
            if (entry.equalsIgnoreCase(title)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * INVISIBLE and GONE both count as hidden.
     */
    public boolean isEmptyHistoryHidden() {
        return !(emptyHistoryGroup.getVisibility() == View.VISIBLE);
    }

    public final void initView(Context context) {
        // The cast holds because inflate with this as parent returns this view, a
        // ConstraintLayout.
        rootLayout = (ConstraintLayout) inflate(getContext(), R.layout.search_history_view, this);
        recyclerView = rootLayout.findViewById(R.id.rv);
        emptyHistoryGroup = rootLayout.findViewById(R.id.empty_search_history);
        ImageLoader.loadUrlImage(rootLayout.findViewById(R.id.empty_search_image), HaloSearchModule.get().getSearchHistoryEmptyGraphic(), null);
        TextView emptyTitleView = rootLayout.findViewById(R.id.empty_search_text);
        TextView emptySubtitleView = rootLayout.findViewById(R.id.empty_search_text2);
        emptyTitleView.setText(HaloSearchModule.get().getSearchHistoryEmptyTitleLabel());
        emptySubtitleView.setText(HaloSearchModule.get().getSearchHistoryEmptySubtitleLabel());
        layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);

        // isInEditMode is true in the layout editor, where the singleton, snap helper and adapter
        // are skipped.
        if (!isInEditMode()) {
            RecyclerSnapUtils.INSTANCE.attachSnapHelper(recyclerView, 0);
            // The adapter is seeded with the entries array at construction; later callbacks
            // replace it through setItems.
            adapter = new SearchHistoryAdapter(SearchHistory.getInstance().getEntries());
            adapter.setListener(this);
            SearchHistory.getInstance().addListener(this);
            recyclerView.setAdapter(adapter);
            // Sets the initial empty or list state before any change event arrives.
            updateEmptyState();

            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                    // Only DRAGGING, which is a user touch scroll, notifies the listener; flings
                    // that settle or programmatic scrolls alone do not.
                    if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                        if (listener != null) {
                            listener.onDragStarted();
                        }
                    }
                    super.onScrollStateChanged(recyclerView, newState);
                }
            });
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // initView registered this view already; after a detach it is put back here.
        if (!isInEditMode() && !SearchHistory.getInstance().listeners.contains(this)) {
            SearchHistory.getInstance().addListener(this);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // SearchHistory outlives this view, so a detached view stops taking its changes.
        if (!isInEditMode()) {
            SearchHistory.getInstance().listeners.remove(this);
        }
        super.onDetachedFromWindow();
    }

    /**
     * Setting the same adapter again makes RecyclerView drop and rebind its current views.
     */
    public void resetAdapter() {
        recyclerView.setAdapter(adapter);
    }

    public final void updateEmptyState() {
        // An empty entries array shows the empty group and hides the list; otherwise the reverse.
        if (SearchHistory.getInstance().getEntries().length == 0) {
            emptyHistoryGroup.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        } else {
            emptyHistoryGroup.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onItemClick(String item) {
        if (listener != null) {
            listener.onItemSelected(item);
        }
    }

    @Override
    public void onItemLinkClick(String item) {
        if (listener != null) {
            listener.onItemDeleted(item);
        }
    }

    @Override
    public void onEntryMoved(String item) {
        // A moved entry changes positions, so the whole list is rebound.
        adapter.setItems(SearchHistory.getInstance().getEntries());
        adapter.notifyDataSetChanged();
        updateEmptyState();
    }

    @Override
    public void onEntryAdded(String item) {
        adapter.setItems(SearchHistory.getInstance().getEntries());
        adapter.notifyDataSetChanged();
        updateEmptyState();
    }

    @Override
    public void onClearAll(){
        // Only the store is cleared here; the list changes only when SearchHistory reports the
        // change through this view's callbacks.
        SearchHistory.getInstance().clear();
    }

    @Override
	public void onItemDelete(String item) {
        // The row leaves the list through the onEntryRemoved callback that SearchHistory sends,
        // not here.
        SearchHistory.getInstance().remove(item);
	}

    @Override
    public void onEntryRemoved(String item) {
        // The index is looked up before setItems, while the old list still holds the item.
        // Example: [a, b, c] with "b" removed gives 1, so notifyItemRemoved(1). Looking it up
        // afterwards would give -1.
        int index = indexOfHistoryItem(item);
        adapter.setItems(SearchHistory.getInstance().getEntries());
        adapter.notifyItemRemoved(index);
        updateEmptyState();
    }

    public void setSearchHistoryViewListener(SearchHistoryListener listener) {
        this.listener = listener;
    }

    public interface SearchHistoryListener {
        void onItemSelected(String item);
        void onItemDeleted(String item);
        void onDragStarted();
    }
}
