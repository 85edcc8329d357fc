/*
 * Sticky-header item decoration built from a StickyHeaderAdapter, which is handed to
 * StickyHeaderDecoration to size the space above each group's first item and draw headers over the
 * list.
 */
package app.ui.decoration;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * A simple extension of StickyHeaderDecoration that accepts an
 * implementation of {@link StickyHeaderAdapter}.
 */
public class StickyHeaderAdapterDecoration extends StickyHeaderDecoration {

	public StickyHeaderAdapterDecoration(StickyHeaderAdapter adapter) {
		super(adapter);
	}

	@Override
	public void getItemOffsets(Rect outRect, View view,
	              RecyclerView parent,
	              RecyclerView.State state) {

		// The superclass sets outRect to reserve the header's height above the first item of a
		// header group, and zero otherwise.
		super.getItemOffsets(outRect, view, parent, state);
		parent.getChildAdapterPosition(view);
		parent.getAdapter().getItemCount();
	}
}
