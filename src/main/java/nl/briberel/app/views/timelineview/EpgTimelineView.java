/*
 * Draws a horizontally scrolling EPG time ruler whose pixel position maps linearly to time, at one
 * cell per 30 minutes. setTimeRange stores the range, rebuilds the adapter and attaches one scroll
 * listener, which adds each horizontal dx to scrollOffset and derives currentTime from it. On each
 * scroll the listener moves the "now" button and the prime-time band, and reports the time to
 * OnTimeSelectedListener. Scrolls past the allowed range are pulled back to the previous time. The
 * @State fields are saved by Icepick and replayed through restoreTimeRange, which rebuilds the
 * adapter.
 */
package nl.briberel.app.views.timelineview;

import android.content.Context;
import android.graphics.Color;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.telfort.mobile.android.R;

import icepick.Icepick;
import icepick.State;

import java.util.Calendar;
import java.util.Date;

import nl.briberel.halo.dtos.modules.HaloEpgScreenModule;

import app.tv.ui.epg.timeline.TimelineAdapter;
import app.tv.ui.epg.timeline.TimelineItemDecoration;
import app.ui.animation.snap.RecyclerSnapUtils;
import app.util.ViewUtils;
import app.parental.util.DensityUtils;
import app.parental.util.DeviceUtils;
import app.analytics.events.AnalyticsEvent;
import app.analytics.events.Screen;

public class EpgTimelineView extends RelativeLayout implements TimelineAdapter.Listener {
    /**
     * Range start and end in epoch milliseconds; scroll pixels are measured from startTime, and
     * the allowed window for currentTime is this range shifted by 900000 ms (15 minutes), matching
     * the range given to the adapter.
     */
    @State public long startTime;
    @State public long endTime;
    @State public int primeStartHour;
    @State public int primeStartMinute;
    @State public int primeEndHour;
    @State public int primeEndMinute;

    /**
     * Accumulated horizontal scroll in pixels, kept by adding each dx in onScrolled; the code
     * treats it as the pixel of the screen centre, since scrollLeft is scrollOffset minus half the
     * screen width.
     */
    public long scrollOffset = 0L;

    public View rootView;
    public RecyclerView recyclerView;
    public LinearLayoutManager layoutManager;
    public RecyclerView.OnScrollListener scrollListener;
    public TimelineAdapter adapter;
    public View primeTimeView;
    public RelativeLayout nowButton;
    public ImageView nowButtonImage;
    public TextView nowButtonText;

    /**
     * Cell width handed in through setScrollPosition; scrollToTime truncates it to a whole number
     * and uses it as the cell size when converting a time to pixels.
     */
    public float scrollPosition;
    /**
     * Defaults to a no-op so onNowButtonClicked can run it without a null check.
     */
    public Runnable nowButtonClickAction = () -> {
    };
    public OnTimeSelectedListener onTimeSelectedListener;
    /**
     * Time under the timeline centre, recomputed as startTime plus
     * getPositionFromTime(scrollOffset) on every scroll callback.
     */
    public long currentTime;

    public EpgTimelineView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    /**
     * Sends the analytics event, scrolls to the current clock time, then runs the caller's action;
     * the action runs while the smooth scroll is still under way.
     */
    private void onNowButtonClicked(View v) {
        AnalyticsEvent.NowButtonPressed.sendTo(Screen.TvGuide);
        scrollToTime(Calendar.getInstance().getTimeInMillis());
        nowButtonClickAction.run();
    }

    /**
     * Called through TimelineAdapter.Listener with a cell width. It stores the width before
     * scrolling, because scrollToTime divides by it. The now button gets its click handler only
     * here, so clicks do nothing until this has run.
     */
    @Override
    public void setScrollPosition(float cellWidth) {
        this.scrollPosition = cellWidth;
        scrollToTime(Calendar.getInstance().getTimeInMillis());

        nowButton.setOnClickListener(this::onNowButtonClicked);
    }

    /**
     * Keeps the clock time of currentTime but moves it to the day, month and year of date, then
     * smooth-scrolls there. For example, with currentTime at 20:15 and date falling two days
     * later, it scrolls to 20:15 on that later day, in the default time zone.
     */
    public void setDate(Date date) {
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(date.getTime());

        Calendar calTimeline = Calendar.getInstance();
        calTimeline.setTimeInMillis(currentTime);

        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, calTimeline.get(Calendar.HOUR_OF_DAY));
        calendar.set(Calendar.MINUTE, calTimeline.get(Calendar.MINUTE));
        calendar.set(Calendar.SECOND, calTimeline.get(Calendar.SECOND));
        calendar.set(Calendar.MILLISECOND, calTimeline.get(Calendar.MILLISECOND));
        calendar.set(Calendar.DAY_OF_MONTH, cal.get(Calendar.DAY_OF_MONTH));
        calendar.set(Calendar.MONTH, cal.get(Calendar.MONTH));
        calendar.set(Calendar.YEAR, cal.get(Calendar.YEAR));
        scrollToTime(calendar.getTimeInMillis());
    }

    public RecyclerView getRecyclerView() {
        return recyclerView;
    }

    public void setOnNowButtonClickedListener(Runnable nowButtonClickAction) {
        this.nowButtonClickAction = nowButtonClickAction;
    }

    /**
     * Converts a duration to pixels: cellSize / 1.8E06 pixels per millisecond. With cellSize 200,
     * 15 minutes (900000 ms) gives 100 px.
     */
    public final double getCellPosition(long ms, double cellSize) {
        // one cell spans 30 minutes
        double millisecondPixelSize = cellSize / 1.8E06;
        return millisecondPixelSize * ms;
    }

    public final void init(Context context, AttributeSet attrs) {
        // Layout previews skip inflation and every HaloEpgScreenModule lookup, leaving all view
        // fields null.
        if (isInEditMode()) {
            return;
        }

        rootView = RelativeLayout.inflate(getContext(), R.layout.timeline_view, this);
        rootView.findViewById(R.id.selector).setBackgroundColor(HaloEpgScreenModule.get().getTimelineSelectorColor());
        nowButton = rootView.findViewById(R.id.now_button);
        nowButtonImage = rootView.findViewById(R.id.now_button_image);
        nowButtonText = rootView.findViewById(R.id.now_button_text);
        nowButtonText.setText(HaloEpgScreenModule.get().getNowLabel());

        ViewUtils.setTintedImage(nowButtonImage,
                getContext(),
                R.drawable.btn_now_phone,
                HaloEpgScreenModule.get().getNowButtonBackgroundColor());
        nowButtonText.setTextColor(HaloEpgScreenModule.get().getNowButtonFontColor());

        recyclerView = rootView.findViewById(R.id.recycler);
        recyclerView.addItemDecoration(new TimelineItemDecoration());
        // Horizontal, non-reversed layout, so a positive dx moves forward in time.
        layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);
        primeTimeView = rootView.findViewById(R.id.prime_time);

        View primeTimeViewTop = rootView.findViewById(R.id.prime_time_top_color);
        View primeTimeViewBottom = rootView.findViewById(R.id.prime_time_bottom_color);
        primeTimeViewBottom.setBackgroundColor(HaloEpgScreenModule.get().getPrimetimeHighlightedColor());

        // The top strip uses the prime-time colour at alpha 76 out of 255, about 30 % opacity,
        // over the fully opaque bottom strip.
        primeTimeViewTop.setBackgroundColor(
                Color.argb(
                        76,
                        Color.red(HaloEpgScreenModule.get().getPrimetimeHighlightedColor()),
                        Color.green(HaloEpgScreenModule.get().getPrimetimeHighlightedColor()),
                        Color.blue(HaloEpgScreenModule.get().getPrimetimeHighlightedColor())
                )
        );
    }

    public final void setupAdapter() {
        // The adapter's range is shifted 15 minutes later than startTime and endTime, which is the
        // same window the scroll listener checks currentTime against.
        adapter = new TimelineAdapter(
                getContext(),
                startTime + 900000L,
                endTime + 900000L, this);
        recyclerView.setAdapter(adapter);
        RecyclerSnapUtils.INSTANCE.attachSnapHelper(recyclerView, 1);

        setupScrollListener();
    }

    public final void setupScrollListener() {
        // scrollToPositionWithOffset takes an int, so offsets above Integer.MAX_VALUE are applied
        // as a maximal offset plus a scrollBy for the remainder.
        if (this.scrollOffset > Integer.MAX_VALUE) {
            layoutManager.scrollToPositionWithOffset(0, Integer.MAX_VALUE);
            recyclerView.scrollBy((int) (this.scrollOffset - Integer.MAX_VALUE), 0);
        } else {
            layoutManager.scrollToPositionWithOffset(0, (int) this.scrollOffset);
        }

        // Removes the previous listener so that repeated setupAdapter calls never leave two
        // listeners adding dx to scrollOffset.
        if (this.scrollListener != null) {
            recyclerView.removeOnScrollListener(scrollListener);
        }

        this.scrollListener = new RecyclerView.OnScrollListener() {

            // Result of the last updatePrimeTimeView call, reused when the scroll goes idle.
            public boolean primeTimeVisible = false;

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                switch (newState) {
                    // Cases 0, 1 and 2 match RecyclerView's idle, dragging and settling states.
                    // Only idle reports a final time, with scrollFinished true, and only when
                    // currentTime lies inside the shifted range.
                    case 0:
                        if (onTimeSelectedListener != null) {
                            if (startTime + 900000L <= currentTime && endTime + 900000L >= currentTime) {
                                onTimeSelectedListener.onTimeSelected(currentTime, primeTimeVisible, true);
                            }
                        }
                        System.out.println("The RecyclerView is not scrolling");
                        break;
                    case 1:
                        System.out.println("Scrolling now");
                        break;
                    case 2:
                        System.out.println("Scroll Settling");
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Time before this step is taken before dx is added, so an out-of-range step can
                // be undone by scrolling back to it.
                long previousTime = startTime + Math.round(getPositionFromTime(scrollOffset, (float) adapter.getCellSize()));
                scrollOffset += dx;
                // Example: with cellSize 200, scrollOffset 300 maps to 300 × 900000 / 100 = 2.7e6
                // ms, so currentTime is startTime plus 45 minutes.
                currentTime = startTime + Math.round(getPositionFromTime(scrollOffset, (float) adapter.getCellSize()));
                if (startTime + 900000L <= currentTime && endTime + 900000L >= currentTime) {
                    updateNowButtonPosition(startTime, adapter, scrollOffset);
                    primeTimeVisible = updatePrimeTimeView(adapter, currentTime, scrollOffset);
                    if (onTimeSelectedListener != null) {
                        if (startTime + 900000L <= currentTime && endTime + 900000L >= currentTime) {
                            onTimeSelectedListener.onTimeSelected(currentTime, primeTimeVisible, false);
                        }
                    }
                } else {
                    // out of range: go back to the time before this scroll
                    scrollToTime(previousTime);
                }
            }
        };
        recyclerView.addOnScrollListener(this.scrollListener);
    }

    @Override
    public void onRestoreInstanceState(Parcelable state) {
        // Icepick fills the @State fields first, so restoreTimeRange rebuilds from the saved range
        // and prime-time values.
        super.onRestoreInstanceState(Icepick.restoreInstanceState(this, state));
        restoreTimeRange();
    }

    @Override
    public Parcelable onSaveInstanceState() {
        Parcelable state = super.onSaveInstanceState();
        return Icepick.saveInstanceState(this, state);
    }

    public void forwardTouchEvent(MotionEvent event) {
        // Lets another view's gestures drive this ruler's RecyclerView, so both scroll together.
        recyclerView.dispatchTouchEvent(event);
    }

    public void restoreTimeRange() {
        setTimeRange(
                startTime,
                endTime,
                primeStartHour,
                primeStartMinute,
                primeEndHour,
                primeEndMinute);
    }

    public void setOnTimeSelectedChanged(OnTimeSelectedListener onTimeSelectedListener) {
        this.onTimeSelectedListener = onTimeSelectedListener;
    }

    public void scrollToTime(long time) {
        // Target pixel of time plus 1 dp, measured with scrollPosition as the cell size. The delta
        // from scrollOffset is smooth-scrolled, and onScrolled then adds it to scrollOffset.
        // Example: cell 200, time one hour after startTime gives 400 px plus 1 dp; from
        // scrollOffset 100 it scrolls about 300 px plus 1 dp.
        double cellWidth = getCellPosition(time - startTime, (long) this.scrollPosition) + DensityUtils.dpToPx(1);

        int off = (int) Math.round(cellWidth - this.scrollOffset);
        recyclerView.smoothScrollBy(off, 0);
    }

    public void setTimeRange(
            long startTime,
            long endTime,
            int primeStartHour,
            int primeStartMinute,
            int primeEndHour,
            int primeEndMinute) {
        // The new adapter starts at position 0, so the offset is zeroed before setupAdapter
        // repositions to it.
        scrollOffset = 0;
        this.startTime = startTime;
        this.endTime = endTime;
        this.primeStartHour = primeStartHour;
        this.primeStartMinute = primeStartMinute;
        this.primeEndHour = primeEndHour;
        this.primeEndMinute = primeEndMinute;
        setupAdapter();

    }

    /**
     * Places the now button at the current clock time's pixel, relative to the screen's left edge.
     * Off-screen, it is pinned flat to the nearer side; within one button height of either edge,
     * it tilts gradually toward that side.
     */
    public final void updateNowButtonPosition(long time, TimelineAdapter adapter, float scrollOffset) {
        float adjust = DensityUtils.dpToPx(2);
        float screenWidth = DeviceUtils.getScreenWidth(getContext()).intValue();
        // Pixel of the current clock time minus half the button width, so the button is centred on
        // it.
        double nowPosition = getCellPosition(Calendar.getInstance().getTimeInMillis() - time, adapter.getCellSize())
                - (nowButton.getWidth() / 2);

        float scrollLeft = scrollOffset - screenWidth / 2.0F;
        float buttonHalfHeightPixels = nowButton.getHeight();

        // Button x on screen: the now pixel minus the pixel at the screen's left edge.
        int off = (int) (nowPosition - scrollLeft);

        //are we scrolling off screen ...

        boolean offScreen = scrollLeft > nowPosition || off > (screenWidth - nowButton.getWidth() - adjust);

        if (offScreen) {
            // position left or right of screen depending on where we are off screen,
            // flattened to the side, like tab buttons
            if (nowPosition < scrollLeft) {
                // Pinned at the left edge, rotated 90°, with the text counter-rotated so it stays
                // upright.
                nowButton.setRotation(90);
                nowButton.setX(adjust * 2);
                nowButtonText.setRotation(-90);
            } else if (nowPosition > (scrollLeft + screenWidth - buttonHalfHeightPixels - nowButton.getWidth() - adjust)) {
                nowButton.setX(screenWidth - buttonHalfHeightPixels - adjust);
                nowButton.setRotation(-90);
                nowButtonText.setRotation(90);
            }
        } else {
            // shift slide in when on boundary depending on amount on screen
            nowButton.setX(off);

            // curve left boundary
            if (isInRange(0, off, buttonHalfHeightPixels)) {
                // -5 / 4 is integer division and evaluates to -1, so angle runs from -90 at off 0
                // up to 0 at off equal to the button height. For a 40 px height and off 20, angle
                // is -45 and the rotation becomes 45.
                float angle = -5 / 4 * 90 + (90 / buttonHalfHeightPixels * off);
                nowButton.setRotation(-Math.min(angle, 90)); //min on flatten to side
                nowButtonText.setRotation(-nowButton.getRotation());

                // curve right boundary
            } else if (isInRange(
                    (screenWidth - buttonHalfHeightPixels) - nowButton.getWidth() - adjust,
                    off,
                    screenWidth - adjust)) {
                // Tilt grows from 0 at the start of the right band toward -90 at its end. For a 40
                // px height, 20 px into the band gives -45.
                float angle = -Math.min(90,
                        (90 * (off
                                - ((screenWidth - buttonHalfHeightPixels) - nowButton.getWidth() - adjust)))
                                / buttonHalfHeightPixels);
                nowButton.setRotation(angle);
                nowButtonText.setRotation(-nowButton.getRotation());

                // away from both boundaries: upright
            } else {
                nowButton.setRotation(0);
                nowButtonText.setRotation(0);
            }
        }
    }

    /**
     * Inclusive at both ends: a ≤ b ≤ c.
     */
    public final boolean isInRange(double a, double b, double c) {
        return (a <= b) && (b <= c);
    }

    /**
     * Builds the prime-time window on the calendar day of time, in the default time zone. It sizes
     * and places the band only when both ends fall within startTime to endTime. It returns whether
     * time itself lies inside the window, ends included.
     */
    public final boolean updatePrimeTimeView(TimelineAdapter adapter, long time, float scrollOffset) {
        Calendar cStart = Calendar.getInstance();
        cStart.setTimeInMillis(time);
        cStart.set(Calendar.HOUR_OF_DAY, primeStartHour);
        cStart.set(Calendar.MINUTE, primeStartMinute);
        cStart.set(Calendar.SECOND, 0);
        cStart.set(Calendar.MILLISECOND, 0);

        Calendar cEnd = Calendar.getInstance();
        cEnd.setTimeInMillis(time);
        cEnd.set(Calendar.HOUR_OF_DAY, primeEndHour);
        cEnd.set(Calendar.MINUTE, primeEndMinute);
        cEnd.set(Calendar.SECOND, 0);
        cEnd.set(Calendar.MILLISECOND, 0);

        long start = cStart.getTimeInMillis();
        long end = cEnd.getTimeInMillis();

        boolean visible = false;

        if (start >= startTime && end >= startTime && start <= endTime && end <= endTime) {

            double primestartPosi = getCellPosition(start - startTime, adapter.getCellSize());
            double primenedPosi = getCellPosition(end - startTime, adapter.getCellSize());

            // Band width is the window length in pixels. For 20:00 to 22:00 with cell 200, that is
            // 7.2e6 ms, which gives 800 px.
            double primew1 = getCellPosition(end - start, adapter.getCellSize());

            int primew = (int) Math.round(primew1);

            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) primeTimeView.getLayoutParams();

            layoutParams.width = primew;
            primeTimeView.setLayoutParams(layoutParams);

            // Left edge of the visible area in timeline pixels. The band is hidden when it lies
            // entirely left or right of the screen, and is otherwise placed relative to the
            // screen.
            float value = scrollOffset - DeviceUtils.getScreenWidth(getContext()) / 2;
            if (value >= primenedPosi || value + DeviceUtils.getScreenWidth(getContext()) <= primestartPosi) {
                primeTimeView.setVisibility(RelativeLayout.INVISIBLE);
            } else {
                primeTimeView.setVisibility(RelativeLayout.VISIBLE);
                int off = (int) (primestartPosi - value);
                primeTimeView.setX(off);
            }

            if (time >= start && time <= end) {
                visible = true;
            } else {
                visible = false;
            }
        } else {
            primeTimeView.setVisibility(RelativeLayout.INVISIBLE);
            visible = false;
        }
        return visible;
    }

    /**
     * Inverse of getCellPosition: a half cell spans 900000 ms, so with cellSize 200 each pixel is
     * 9000 ms.
     */
    public final double getPositionFromTime(double pixels, float cellSize) {
        double scale = 900000.0F / (cellSize / 2.0F);

        return pixels * scale;
    }

    public interface OnTimeSelectedListener {
        /**
         * scrollFinished is true when called from the idle scroll state and false during
         * scrolling; primeTime is whether the reported time lies inside the prime-time window.
         */
        void onTimeSelected(long time, boolean primeTime, boolean scrollFinished);
    }
}
