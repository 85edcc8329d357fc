/*
 * Adds horizontal spacing around RecyclerView items and sets top and bottom offsets to zero.
 * Adapter position 0 gets edgeSpace on its left, and the position equal to itemCount - 1 gets
 * edgeSpace on its right; other sides get the inner spacings.
 */
package app.guide.decoration;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class SpaceItemDecoration extends RecyclerView.ItemDecoration {

  public final int edgeSpace;
  public final int innerLeftSpace;
  public final int innerRightSpace;

  public final int itemCount;

  public SpaceItemDecoration(int edgeSpace, int innerLeftSpace, int innerRightSpace, int itemCount) {
    this.edgeSpace = edgeSpace;
    this.innerLeftSpace = innerLeftSpace;
    this.innerRightSpace = innerRightSpace;
    this.itemCount = itemCount;

    String message = "SpaceItemDecoration: space = " + edgeSpace;
  }

  @Override
  public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
    // Example with itemCount 3: position 0 gets edgeSpace left and innerRightSpace right, and
    // position 2 gets innerLeftSpace left and edgeSpace right. With itemCount 1, the single item
    // gets edgeSpace on both sides. itemCount is fixed at construction and does not follow the
    // adapter's size.
    outRect.left = parent.getChildAdapterPosition(view) == 0 ? edgeSpace : innerLeftSpace;
    outRect.bottom = 0;
    outRect.top = 0;
    outRect.right = parent.getChildAdapterPosition(view) == itemCount - 1 ? edgeSpace : innerRightSpace;
  }
}
