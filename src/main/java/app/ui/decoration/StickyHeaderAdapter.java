package app.ui.decoration;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

/**
 * An adapter for a {@link RecyclerView} that has sticky headers.
 *
 * @param <T> The RecyclerView ViewHolder type for the decoration
 */
public interface StickyHeaderAdapter<T extends RecyclerView.ViewHolder> {

	/**
	 * Create a new {@link RecyclerView.ViewHolder} for headers.
	 *
	 * @param parent the header's view parent
	 */
	T onCreateHeaderViewHolder(ViewGroup parent);

	/**
	 * Set up the {@link RecyclerView.ViewHolder} for a specific header
	 *
	 * @param holder   the header's view holder
	 * @param position the header's adapter's position
	 */
	void bindHeaderData(T holder, int position);

	/**
	 * Returns the header id of an item in the list.
	 *
	 * @param position the item's adapter position
	 * @return the header id of the item at the position, or -1 if it has no header.
	 */
	long getHeaderId(int position);
}
