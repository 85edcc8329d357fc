/*
 * Drives a swipeable search-history list in which each stored query is one row and one extra row
 * at the end acts as a clear-all entry. Clicks are routed by adapter position to the listener:
 * title taps on query rows report the query, a title tap on the last row reports clear-all, and
 * link and delete taps report the row's query. Swipe state lives in a shared ViewBinderHelper
 * keyed by a string derived from each query and its position, with only one row open at a time.
 * Bind, delete and close-all must build that key the same way to reach the same row.
 */
package app.search.results.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.chauthai.swipereveallayout.SwipeRevealLayout;
import com.telfort.mobile.android.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import nl.briberel.halo.dtos.modules.HaloSearchModule;

public class SearchHistoryAdapter extends RecyclerView.Adapter<SearchHistoryAdapter.SearchHistoryViewHolder>{

    /**
     * Backing queries; the clear-all row has no entry here, so its position equals items.size().
     */
    public ArrayList<String> items;
    /**
     * Tracks the open, closed and locked state of each swipe row by key; replaced wholesale in
     * setItems.
     */
    public com.chauthai.swipereveallayout.ViewBinderHelper viewBinderHelper = new com.chauthai.swipereveallayout.ViewBinderHelper();
    public SearchHistoryListener listener;

    /**
     * Copies the array into a mutable list, so later changes to the list do not write through to
     * the caller's array.
     */
    public SearchHistoryAdapter(String[] items){
        this.items = new ArrayList<>(Arrays.asList(items));
        viewBinderHelper.setOpenOnlyOne(true);
    }

    private void onTextClick(SearchHistoryViewHolder vh, View v){
        // A holder being removed or not yet laid out has no position, and using NO_POSITION as an
        // index would fail.
        if (vh.getAdapterPosition() == RecyclerView.NO_POSITION) {
            return;
        }
        if (listener != null){
            if (vh.getAdapterPosition() == items.size()){
                // handle Clear all click
                listener.onClearAll();
            }else {
                // text click handling
                listener.onItemClick(items.get(vh.getAdapterPosition()));
            }
        }

    }

    private void onLinkClick(SearchHistoryViewHolder vh, View v){
        if (vh.getAdapterPosition() == RecyclerView.NO_POSITION) {
            return;
        }
        if (listener != null){
            // link clickhandling
            listener.onItemLinkClick(items.get(vh.getAdapterPosition()));
        }
    }

    public List<String> getItems() {
        return items;
    }

    /**
     * Closes each query row by rebuilding its key; the clear-all row is not touched because its
     * swipe is locked.
     */
    public void closeAllRows() {
        for (int i=0;i<items.size();i++){
            String desc = "Should close: " + items.get(i);
            // Example: if a query's hashCode is 123 and it sits at position 4, the string "1234"
            // is hashed again to give the key.
            String historyKey = String.valueOf((String.valueOf(items.get(i).hashCode()) + i).hashCode());
            viewBinderHelper.closeLayout(historyKey);
        }
    }

    /**
     * The store is given the same derived key that bound rows use.
     */
    private void onDeleteClick(SearchHistoryViewHolder vh, View v){
        if (vh.getAdapterPosition() == RecyclerView.NO_POSITION) {
            return;
        }
        if (listener != null){
            // delete click handling
            viewBinderHelper.closeLayout(String.valueOf((String.valueOf(items.get(vh.getAdapterPosition()).hashCode()) + vh.getAdapterPosition()).hashCode()));
            listener.onItemDelete(items.get(vh.getAdapterPosition()));
        }
    }

    @Override
    public SearchHistoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.search_history_view_item,parent,false);
        SearchHistoryViewHolder holder = new SearchHistoryViewHolder(v);
        // The delete label and colours come from the search module once per holder, since they are
        // the same for every row.
        holder.deleteText.setText(HaloSearchModule.get().getSearchHistoryDeleteLabel());
        holder.deleteText.setTextColor(HaloSearchModule.Companion.get().getSearchHistoryDeleteTextColor());
        holder.deleteText.setBackgroundColor(HaloSearchModule.Companion.get().getSearchHistoryDeleteBackgroundColor());
        holder.deleteLayout.setBackgroundColor(HaloSearchModule.Companion.get().getSearchHistoryDeleteBackgroundColor());

        // Listeners capture the holder rather than a position, so each click reads the holder's
        // current adapter position.
        holder.deleteLayout.setOnClickListener(view -> onDeleteClick(holder,view));
        holder.linkView.setOnClickListener(view -> onLinkClick(holder, view));
        holder.titleView.setOnClickListener(view -> onTextClick(holder, view));

        return holder;

    }

    @Override
    public void onBindViewHolder(SearchHistoryViewHolder holder, int position) {
        // The extra position past the last query is the clear-all row.
        if (position == items.size()){
            // Clear all
            String title = HaloSearchModule.get().getSearchHistoryDeleteAllLabel();
            holder.titleView.setText(HaloSearchModule.get().getSearchHistoryDeleteAllLabel());
            holder.linkView.setVisibility(View.GONE);
            holder.titleView.setTextColor(holder.itemView.getContext().getResources().getColor(R.color.grey));
            // The clear-all row is keyed by its label and locked, so it cannot be swiped to reveal
            // delete.
            viewBinderHelper.bind(holder.swipeLayout,title);
            viewBinderHelper.lockSwipe(title);

        } else{
            // row key derived from the item text and its position
            String historyKey = String.valueOf((String.valueOf(items.get(position).hashCode()) + position).hashCode());
            viewBinderHelper.bind(holder.swipeLayout, historyKey);
            // Keeps query rows swipeable so the delete action can be revealed.
            viewBinderHelper.unlockSwipe(historyKey);

            holder.titleView.setText(items.get(position));
            holder.linkView.setVisibility(View.VISIBLE);
            holder.titleView.setTextColor(holder.itemView.getContext().getResources().getColor(R.color.white));
        }

    }

    /**
     * The new helper drops all open and locked states tied to old keys; the adapter is not
     * notified here, so a refresh has to follow for rows to show the new list.
     */
    public void setItems(String[] items){
        this.items = new ArrayList<>(Arrays.asList(items));
        viewBinderHelper = new com.chauthai.swipereveallayout.ViewBinderHelper();
        viewBinderHelper.setOpenOnlyOne(true);
    }

    @Override
    public int getItemCount() {
        // Always one more than the query count, so an empty history still shows the clear-all row.
        return items.size() + 1;
    }

    public void setListener(SearchHistoryListener listener) {
        this.listener = listener;
    }

    /**
     * Callbacks receive the query text rather than positions.
     */
    public interface SearchHistoryListener{
        void onItemClick(String item);
        void onItemLinkClick(String item);
        void onClearAll();
        void onItemDelete(String item);
    }

    public static class SearchHistoryViewHolder extends RecyclerView.ViewHolder{

        public View linkView;

        public TextView titleView;

        public TextView deleteText;

        public View deleteLayout;

        public SwipeRevealLayout swipeLayout;

        public SearchHistoryViewHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.text);
            linkView = itemView.findViewById(R.id.link);
            deleteLayout = itemView.findViewById(R.id.delete_layout);
            swipeLayout = itemView.findViewById(R.id.swipe_layout);
            deleteText = itemView.findViewById(R.id.delete_text);
        }
    }


}
