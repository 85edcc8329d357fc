package app.ui.snap;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Measures children along one axis. The two factories give a horizontal and a vertical variant
 * that differ only in which pair of margins they use.
 */
public abstract class ViewSizeHelper {

    public final RecyclerView.LayoutManager layoutManager;

    public ViewSizeHelper( RecyclerView.LayoutManager layoutManager) {
        new Rect();
        this.layoutManager = layoutManager;
    }

    /**
     * Horizontal variant: the start subtracts leftMargin, the end adds rightMargin, and the
     * measurement adds both margins.
     */
    public static ViewSizeHelper createHorizontalHelper( RecyclerView.LayoutManager layoutManager) {
        return new ViewSizeHelper(layoutManager) {

            @Override
            public int getDecoratedEnd(View view) {
                // The cast requires RecyclerView.LayoutParams on every child; any other params
                // type throws ClassCastException.
                final RecyclerView.LayoutParams params =  (RecyclerView.LayoutParams) view.getLayoutParams();
                return this.layoutManager.getDecoratedRight(view) + params.rightMargin;
            }

            @Override
            public int getDecoratedMeasurement(View view) {
                final RecyclerView.LayoutParams params =  (RecyclerView.LayoutParams) view.getLayoutParams();
                // Example: a layout manager value of 100 with margins of 8 and 12 gives 120.
                return this.layoutManager.getDecoratedMeasuredWidth(view) + params.leftMargin
                        + params.rightMargin;
            }

            @Override
            public int getDecoratedStart(View view) {
                final RecyclerView.LayoutParams params =  (RecyclerView.LayoutParams) view.getLayoutParams();
                return this.layoutManager.getDecoratedLeft(view) - params.leftMargin;
            }

            @Override
            public int getTotalSpace() {
                return this.layoutManager.getWidth();
            }
        };
    }

    /**
     * Vertical variant, following the same rules with topMargin and bottomMargin.
     */
    public static ViewSizeHelper createVerticalHelper(RecyclerView.LayoutManager layoutManager) {
        return new ViewSizeHelper(layoutManager) {

            @Override
            public int getDecoratedEnd(View view) {
                final RecyclerView.LayoutParams params =  (RecyclerView.LayoutParams) view.getLayoutParams();
                return this.layoutManager.getDecoratedBottom(view) + params.bottomMargin;
            }

            @Override
            public int getDecoratedMeasurement(View view) {
                final RecyclerView.LayoutParams params =  (RecyclerView.LayoutParams) view.getLayoutParams();
                return this.layoutManager.getDecoratedMeasuredHeight(view) + params.topMargin
                        + params.bottomMargin;
            }

            @Override
            public int getDecoratedStart(View view) {
                final RecyclerView.LayoutParams params =  (RecyclerView.LayoutParams) view.getLayoutParams();
                return this.layoutManager.getDecoratedTop(view) - params.topMargin;
            }

            @Override
            public int getTotalSpace() {
                return this.layoutManager.getHeight();
            }
        };
    }

    /**
     * Returns the position of the view element after adjusting it with the view's
     * decoration insets and margins OR position of child's end + end margin + end
     * decoration. This margin includes the decoration and margin of the child
     * view.
     *
     * @param view the child view to query
     * @return child's end coordinate after margins and decoration is applied
     */
    public abstract int getDecoratedEnd(View view);

    /**
     * Returns the position of the view element after adjusting it with the view's
     * decoration insets and margins OR position of child's start - start margin - start
     * decoration. This margin includes the decoration and margin of the child
     * view.
     *
     * @param view the child view to query
     * @return child's start coordinate after margins and decoration is applied
     */
    public abstract int getDecoratedStart(View view);

    /**
     * Returns child's size (width or height) + it's decoration + margins
     *
     * @param view child view to query
     * @return child's size plus its decoration and margins
     */
    public abstract int getDecoratedMeasurement(View view);

    /**
     * Returns the total space to layout children.
     *
     * @return Total space to layout children
     */
    public abstract int getTotalSpace();
}
