package app.ui.decoration;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.HashMap;
import java.util.Map;

/**
 * Draws a header for each item whose header id is not -1. Holders are cached per id, so each id is
 * bound once with the first position that asked for it.
 */
public class StickyHeaderDecoration extends RecyclerView.ItemDecoration {

	/**
	 * the headers' adapter
	 */
	public StickyHeaderAdapter adapter;

	/**
	 * the header cache is just a map of the viewholders that have already been built by header ID
	 */
	public Map<Long, RecyclerView.ViewHolder> headerCache;

	public boolean hideHeaders;

	public StickyHeaderDecoration(StickyHeaderAdapter adapter) {
		this(adapter, false);
	}

	public StickyHeaderDecoration(StickyHeaderAdapter adapter, boolean hideHeaders) {
		this.adapter = adapter;
		this.headerCache = new HashMap<>();
		this.hideHeaders = hideHeaders;
	}

	@Override
	public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
		int itemPosition = parent.getChildAdapterPosition(view);
		int headerHeight = 0;
		// An unbound position (-1) gets no offset. Only the first item of a group reserves room
		// for its header.
		if (itemPosition != -1 && hasHeader(itemPosition) && isFirstInGroup(itemPosition)) {
			View header = getHeaderViewHolder(parent, itemPosition).itemView;
			headerHeight = getHeaderHeight(header);
		}

		outRect.set(0, headerHeight, 0, 0);
	}

	@Override
	public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
		int childCount = parent.getChildCount();
		// -1 as the starting value means the first child that has a header always draws one,
		// because hasHeader excludes id -1.
		long previousHeaderId = -1;

		for (int i = 0; i < childCount; i++) {
			View child = parent.getChildAt(i);
			int position = parent.getChildAdapterPosition(child);
			if (position == -1 || !hasHeader(position)) {
				continue;
			}

			long headerId = adapter.getHeaderId(position);
			if (headerId != previousHeaderId) {
				View header = getHeaderViewHolder(parent, position).itemView;
				previousHeaderId = headerId;
				c.save();

				final int left = child.getLeft();
				final int headerTop = getHeaderTop(parent, child, header, position, i);

				c.translate(left, headerTop);
				// The view's translation is set to match where it is drawn on the canvas.
				header.setTranslationX(left);
				header.setTranslationY(headerTop);
				header.draw(c);
				c.restore();
			}
		}
	}

	/**
	 * Returns the view holder for the header of a given list position,
	 * creating, binding and measuring it if it is not cached yet
	 *
	 * @param parent   the recycler view parent
	 * @param position the adapter position
	 * @return the header's ViewHolder
	 */
	public final RecyclerView.ViewHolder getHeaderViewHolder(RecyclerView parent, int position) {
		// Cache hits are never rebound, so new data under the same id stays stale until
		// headerCache is cleared.
		long key = adapter.getHeaderId(position);

		// check the cache first
		if (headerCache.containsKey(key)) {
			return headerCache.get(key);
		}

		// if the view holder wasn't in the cache, create it and bind it
		RecyclerView.ViewHolder holder = adapter.onCreateHeaderViewHolder(parent);
		View header = holder.itemView;
		adapter.bindHeaderData(holder, position);

		// measure it so it has display dimensions
		int widthSpec = View.MeasureSpec.makeMeasureSpec(parent.getMeasuredWidth(), View.MeasureSpec.EXACTLY);
		// UNSPECIFIED lets the header choose its own height, while its width is fixed to the
		// parent width minus padding.
		int heightSpec = View.MeasureSpec.makeMeasureSpec(parent.getMeasuredHeight(), View.MeasureSpec.UNSPECIFIED);
		int childWidth = ViewGroup.getChildMeasureSpec(
						widthSpec, parent.getPaddingLeft() + parent.getPaddingRight(), header.getLayoutParams().width);
		int childHeight = ViewGroup.getChildMeasureSpec(
						heightSpec, parent.getPaddingTop() + parent.getPaddingBottom(), header.getLayoutParams().height);
		header.measure(childWidth, childHeight);
		header.layout(0, 0, header.getMeasuredWidth(), header.getMeasuredHeight());

		// finally cache it
		headerCache.put(key, holder);
		return holder;
	}

	public final int getHeaderHeight(View header) {
		return hideHeaders ? 0 : header.getHeight();
	}

	public final int getHeaderTop(RecyclerView parent, View child, View header, int adapterPos, int layoutPos) {
		int headerHeight = getHeaderHeight(header);
		int top = ((int) child.getY()) - headerHeight;
		// Only the topmost child's header sticks.
		if (layoutPos == 0) {
			final int count = parent.getChildCount();

			long currentId = adapter.getHeaderId(adapterPos);
			// find next view with header and compute the offscreen push if needed
			for (int i = 1; i < count; i++) {
				int adapterPosHere = parent.getChildAdapterPosition(parent.getChildAt(i));
				if (adapterPosHere != -1) {
					long nextId = adapter.getHeaderId(adapterPosHere);
					if (nextId != currentId) {
						final View next = parent.getChildAt(i);
						// For example, with a header height of 40, next.getY() of 60 and a next
						// header of 40, the offset is -20, so this header is pushed up 20px.
						// Returning here skips the clamp to 0.
						final int offset = ((int) next.getY()) - (headerHeight + getHeaderViewHolder(parent, adapterPosHere).itemView.getHeight());
						if (offset < 0) {
							return offset;
						} else {
							break;
						}
					}
				}
			}

			top = Math.max(0, top);
		}

		return top;
	}

	public final boolean hasHeader(int position) {
		return adapter.getHeaderId(position) != -1;
	}

	public final boolean isFirstInGroup(int pos) {
		// Position 0 always starts a group.
		if (pos == 0) {
			return true;
		} else {
			long prevGroupId = adapter.getHeaderId(pos - 1);
			long groupId = adapter.getHeaderId(pos);
			return prevGroupId != groupId;
		}
	}
}
