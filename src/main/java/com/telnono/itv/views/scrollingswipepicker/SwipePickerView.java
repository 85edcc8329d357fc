/*
 * Draws a horizontal ruler in which each picker item gets a vertical tick at a fixed x position
 * and a tappable TextView label below it; tapping a label selects that item. populateItems
 * rebuilds swipeItems and the label children from pickerItems, onMeasure makes the view one screen
 * width wider than all the ticks, and onDraw paints the ticks and centres each label under its
 * tick. Selection lives in each SwipeItem's selected flag; setSelectedIndex keeps at most one set
 * and reports the index with the leading placeholder subtracted.
 */
package com.telnono.itv.views.scrollingswipepicker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.a.f_2;
import com.telnono.itv.utils.display.DimensionUtils;
import com.telfort.mobile.android.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SwipePickerView extends FrameLayout {

    /**
     * Labels sit at y = majorLineHeight + labelOffset, that is 30 dp below the top, just under the
     * ticks.
     */
    private final int labelOffset = DimensionUtils.dpToPx(5);

    private final int majorLineHeight = DimensionUtils.dpToPx(25);
    private final int minorLineHeight = DimensionUtils.dpToPx(25);

    private final int defaultLineGap = DimensionUtils.dpToPx(15);
    private final int majorStrokeWidth = DimensionUtils.dpToPx(2);
    private final int minorStrokeWidth = DimensionUtils.dpToPx(1);
    private Paint majorPaint;
    private Paint minorPaint;

    private Paint backgroundPaint;
    private Paint selectedPaint;
    private Paint highlightPaint;
    private ItemSelectedListener itemSelectedListener;
    private ItemTapListener itemTapListener;
    private boolean leadingPlaceholder;
    /**
     * Keyed by label text, so items with the same label share one entry and the TextView added
     * last replaces the earlier one in the map.
     */
    private Map<String, TextView> labelViews = new HashMap<>();

    private int step = 5;  // Number of minor lines that occur before the next major line occurs
    /**
     * Held in pixels; setLineGap takes dp and getLineGap converts back.
     */
    private int lineGap = defaultLineGap;
    /**
     * List of items that populate the view
     */
    private List<PickerItems.Item> pickerItems = new ArrayList<>();

    /**
     * List of swipe items with their x position
     */
    private List<SwipeItem> swipeItems = new ArrayList<>();

    public SwipePickerView(Context context) {
        this(context, null, 0);
    }

    public SwipePickerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SwipePickerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initPaints();
    }

    /**
     * Does nothing while no items exist, so setting the gap or step first only stores the value
     * for the next populateItems call.
     */
    private void refreshItems() {
        if (!pickerItems.isEmpty()) {
            requestLayout();
            populateItems();
        }
    }

    public void setLineGap(int lineGap) {
        this.lineGap = DimensionUtils.dpToPx(lineGap);
        refreshItems();
    }

    public void setStep(int step) {
        this.step = step;
        refreshItems();
    }

    public int getStep() {
        return step;
    }

    private void initPaints() {
        majorPaint = new Paint();
        majorPaint.setStyle(Paint.Style.STROKE);
        majorPaint.setStrokeWidth(majorStrokeWidth);
        majorPaint.setColor(getResources().getColor(R.color.white));

        minorPaint = new Paint();
        minorPaint.setStyle(Paint.Style.STROKE);
        minorPaint.setStrokeWidth(minorStrokeWidth);
        // Minor ticks are still drawn but in a transparent colour, so only major ticks and the
        // selected tick are visible.
        minorPaint.setColor(getResources().getColor(android.R.color.transparent));

        backgroundPaint = new Paint();
        backgroundPaint.setStyle(Paint.Style.FILL);
        backgroundPaint.setColor(getResources().getColor(R.color.light_grey));
        // setColor also sets alpha from the colour, so the 25/255 alpha must be applied after it.
        backgroundPaint.setAlpha(25);

        selectedPaint = new Paint();
        selectedPaint.setStyle(Paint.Style.STROKE);
        selectedPaint.setColor(getResources().getColor(R.color.dark_red));
        selectedPaint.setStrokeWidth(DimensionUtils.dpToPx(3));

        highlightPaint = new Paint();
        highlightPaint.setStyle(Paint.Style.STROKE);
        highlightPaint.setColor(getResources().getColor(R.color.dark_red));
        highlightPaint.setStrokeWidth(DimensionUtils.dpToPx(3));

        // A FrameLayout with no background skips onDraw by default; this makes the custom drawing
        // run.
        setWillNotDraw(false);
    }

    public void populateItems() {
        // Clearing the children and swipeItems first means repeated calls rebuild the list instead
        // of adding duplicates.
        removeAllViews();
        swipeItems.clear();

        // The first tick lands half a screen width in, plus 18 dp; on a 1080 px screen that is 540
        // px plus 18 dp.
        final float startOffset = DimensionUtils.getScreenWidth(getContext()) / 2 + DimensionUtils.dpToPx(18);

        if (leadingPlaceholder) {
            // The placeholder sits at index 0 with x 0 and no label view; getSelectedIndex and
            // onDraw start at index 1 to skip it.
            swipeItems.add(new SwipeItem("fake", 0));
        }
        for (int i = 0; i < pickerItems.size(); i++) {
            // Example: with lineGap 30 px and startOffset 600 px, the items sit at x 600, 630 and
            // 660.
            float x = (lineGap * i) + startOffset;
            final SwipeItem swipeItem = new SwipeItem(pickerItems.get(i), x);
            final TextView labelView = new TextView(getContext());
            labelView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15f);

            labelView.setText(swipeItem.getLabel());

            addView(labelView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            // This is only a first position at the tick; onDraw later shifts each label left by
            // half its width to centre it.
            labelView.setX(x);
            labelView.setY(majorLineHeight + labelOffset);
            labelViews.put(swipeItem.getLabel(), labelView);
            swipeItems.add(swipeItem);
            // The click lambda needs an effectively final copy of the loop index.
            final int fixedIndex = i;

            labelView.setOnClickListener(view1 -> {
                // Selection runs first, so the selection listener (called only if the choice
                // changed) fires before the tap listener.
                setSelectedIndex(fixedIndex);
                if (itemTapListener != null) {
                    itemTapListener.onItemTap();
                }
            });
        }
        setWillNotDraw(false);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width;
        int height;

        // In the layout editor a fixed 1300 px by 50 dp box is used and the screen width is not
        // consulted.
        if (isInEditMode()) {
            height = DimensionUtils.dpToPx(50);
            width = 1300;
            super.onMeasure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
            setMeasuredDimension(width, height);
            return;
        }

        // Example: 10 items, lineGap 30 px and a 1080 px screen give a width of 300 + 1080 = 1380
        // px; EXACTLY specs make the parent's limits irrelevant.
        width = (pickerItems != null && !pickerItems.isEmpty() ? pickerItems.size() : 0) * lineGap;
        width += DimensionUtils.getScreenWidth(getContext());

        height = DimensionUtils.dpToPx(50);

        super.onMeasure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        setMeasuredDimension(width, height);
    }

    public int getSelectedIndex() {
        // Returns a position in swipeItems, so with a placeholder the first real item is 1,
        // whereas the selection listener receives 0 for it; -1 means nothing is selected.
        int i = (leadingPlaceholder ? 1 : 0);
        for (; i < swipeItems.size(); i++) {
            SwipeItem swipeItem = swipeItems.get(i);
            if (swipeItem.isSelected()) {
                return i;
            }
        }
        return -1;
    }

    public void setSelectedIndex(int index) {
        // index counts into swipeItems and must be in range, or get throws
        // IndexOutOfBoundsException. Choosing the item that is already selected redraws nothing
        // and calls no listener.
        SwipeItem swipeItem = swipeItems.get(index);
        if (!swipeItem.isSelected()) {
            for (SwipeItem item : swipeItems) {
                item.setSelected(false);
            }
            swipeItem.setSelected(true);
            invalidate();
            if (itemSelectedListener != null) {
                itemSelectedListener.onItemSelected(index - (leadingPlaceholder ? 1 : 0));
            }
        }
    }

    public float getSelectedItemX() {
        for (SwipeItem swipeItem : swipeItems) {
            if (swipeItem.isSelected()) {
                return swipeItem.x;
            }
        }
        // Nothing selected yields 0, the same x as the placeholder.
        return 0;
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (isInEditMode()) {
            canvas.drawRect(0, 0, getWidth(), getHeight(), backgroundPaint);
            return;
        }

        // The translucent strip runs from 3 dp to 23 dp down, across the full width.
        float headerHeight = DimensionUtils.dpToPx(3);
        float headerBottom = headerHeight + DimensionUtils.dpToPx(20);
        canvas.drawRect(0, headerHeight, getWidth(), headerBottom, backgroundPaint);

        for (int i = (leadingPlaceholder ? 1 : 0); i < swipeItems.size(); i++) {
            final SwipeItem swipeItem = swipeItems.get(i);
            float x = swipeItem.x;
            boolean selected = swipeItem.isSelected();
            TextView labelView = labelViews.get(swipeItem.getLabel());
            // A label that has not been laid out yet has width 0, so until then its left edge
            // stays on the tick.
            labelViews.get(swipeItem.getLabel()).setX(x - labelViews.get(swipeItem.getLabel()).getWidth() / 2);
            // Ticks at every step-th index, plus the first real item, are major and keep their
            // label. With step 5 and no placeholder, items 0, 5 and 10 are major. step must be
            // non-zero, or the modulo throws ArithmeticException.
            if (i % step == 0 || i == (leadingPlaceholder ? 1 : 0)) {
                // A selected tick uses highlightPaint when the item is highlighted, otherwise
                // selectedPaint; both are dark red, 3 dp wide here.
                canvas.drawLine(x, 0, x, majorLineHeight, selected ? (swipeItem.isHighlighted() ? highlightPaint : selectedPaint) : majorPaint);
            } else {
                canvas.drawLine(x, 0, x, 0 + minorLineHeight, selected ? (swipeItem.isHighlighted() ? highlightPaint : selectedPaint) : minorPaint);
                // INVISIBLE hides the label of a minor tick but keeps its layout space.
                labelViews.get(swipeItem.getLabel()).setVisibility(INVISIBLE);
            }
        }
    }

    public ItemSelectedListener getOnItemSelectedListener() {
        return itemSelectedListener;
    }

    public void setOnItemSelectedListener(ItemSelectedListener itemSelectedListener) {
        this.itemSelectedListener = itemSelectedListener;
    }

    public void setOnItemTapListener(ItemTapListener itemTapListener) {
        this.itemTapListener = itemTapListener;
    }

    public boolean hasLeadingPlaceholder() {
        return leadingPlaceholder;
    }

    public int getLineGap() {
        // Converts the stored pixel value back to dp, so the result can differ from the value
        // passed to setLineGap by rounding.
        return DimensionUtils.pxToDp(lineGap);
    }

    public interface ItemSelectedListener {
        void onItemSelected(int index);
    }

    public interface ItemTapListener {
        void onItemTap();
    }

    /**
     * Pairs an item label with the x of its tick and the flags that choose which paint draws it.
     */
    private class SwipeItem {

        private String label;

        private boolean highlighted = false;

        private boolean selected = false;

        public float x;

        public SwipeItem(PickerItems.Item item, float x) {
            this.label = item.getLabel();
            this.x = x;
        }

        public SwipeItem(String label, float x) {

            this.label = label;
            this.x = x;
        }

        public String getLabel() {
            return label;
        }

        public boolean isSelected() {
            return selected;
        }

        public void setSelected(boolean selected) {
            this.selected = selected;
        }

        public boolean isHighlighted() {
            return highlighted;
        }


        @Override
        public String toString() {
            return new f_2().b(this);
        }
    }
}
