/*
 * Shows a horizontally scrolling EPG timeline whose scroll offset maps to a point in time, and
 * reports that time to a TimeSelectedListener. setSchedule stores the time window and the
 * prime-time hours, builds an EpgAdapter and attaches a scroll listener. From then on, each scroll
 * adds dx to scrollDistance, converts it to currentTime, moves the now button and the prime-time
 * band, and pulls the list back when the time leaves the window. setNowPosition, the
 * NowPositionListener callback handed to EpgAdapter, stores the value scrollToMillis uses as
 * pixels per thirty minutes, so times can be turned into scroll targets.
 */
package com.telnono.itv.views.timelineview;

import android.content.Context;
import android.graphics.Color;
import android.os.Parcelable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telnono.itv.analytics.AnalyticsEvents;
import com.telnono.itv.utils.ViewStyler;
import com.telnono.itv.utils.dimension.DimensionUtils;
import com.telnono.itv.halo.HaloManager;
import com.telnono.itv.halo.modules.HaloEpgScreenModule;
import com.telnono.itv.halo.modules.HaloGeneralStyleModule;
import com.telfort.mobile.android.R;

import f.a.a.a.a.g_2;

import java.util.Calendar;
import java.util.Date;

public class EpgTimelineView extends RelativeLayout implements EpgAdapter.NowPositionListener {
    private static final long FIFTEEN_MINUTES_MS = 900000L;
    /**
     * Thirty minutes in milliseconds. It is a double so the per-millisecond pixel rate in
     * millisToPixels keeps its fraction; one cell of the timeline spans this much time.
     */
    private static final double HALF_HOUR_MS = 1.8E06;

    /**
     * Hour and minute of the prime-time window's start and end; updatePrimeTime applies them to
     * the calendar day of the current time.
     */
    int startHour;
    int startMinute;
    int endHour;
    int endMinute;
    /**
     * Bounds of the schedule in epoch milliseconds. The scrollable range runs fifteen minutes
     * later at both ends, from startTime + 15 min to endTime + 15 min.
     */
    long startTime;
    long endTime;
    /**
     * Time under the scroll offset: startTime plus scrollDistance converted by timeToPosition.
     * scrollToDate also reads its time of day.
     */
    long currentTime;
    private EpgAdapter adapter;
    private RecyclerView recyclerView;
    private RelativeLayout nowButton;
    private ImageView nowButtonImage;
    private TextView nowButtonText;
    private LinearLayoutManager layoutManager;
    private TimeSelectedListener listener;
    private View rootView;
    private RecyclerView.OnScrollListener scrollListener;
    private View primeTimeView;
    private long pendingTime = 0;
    /**
     * Sum of every dx seen by onScrolled, in pixels from the start of the list; setSchedule resets
     * it to 0.
     */
    long scrollDistance = 0;
    /**
     * Defaults to a no-op so the now button's click handler can run it without a null check.
     */
    private Runnable nowClickAction = () -> {
    };

    public EpgTimelineView(Context context) {
        super(context);
        init(context, null);
    }

    public EpgTimelineView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public EpgTimelineView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    /**
     * Zeroes scrollDistance before setupAdapter, so the new adapter and scroll listener start from
     * offset 0; refresh reuses this method with the stored values.
     */
    public void setSchedule(long startTime, long endTime, int startHour, int startMinute, int endHour, int endMinute) {
        scrollDistance = 0;
        this.startTime = startTime;
        this.endTime = endTime;
        this.startHour = startHour;
        this.startMinute = startMinute;
        this.endHour = endHour;
        this.endMinute = endMinute;
        setupAdapter();
    }

    private void attachScrollListener() {
        // Offsets beyond the int range are applied in two steps
        if (scrollDistance > Integer.MAX_VALUE) {
            // For example, a distance of Integer.MAX_VALUE + 500 is split into Integer.MAX_VALUE
            // and a further scrollBy of 500 pixels.
            int doublePartDp = (int) (scrollDistance - Integer.MAX_VALUE);
            layoutManager.b(0, Integer.MAX_VALUE);
            recyclerView.scrollBy(doublePartDp, 0);
        } else {
            layoutManager.b(0, (int) scrollDistance);
        }
        if (scrollListener != null) {
            recyclerView.b(scrollListener);
        }
        // The listener keeps isPrime between callbacks, so the idle callback can report the
        // prime-time flag computed by the last scroll; each new listener starts it at false.
        scrollListener = new RecyclerView.OnScrollListener() {
            boolean isPrime = false;

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                switch (newState) {
                    case RecyclerView.SCROLL_STATE_IDLE:
                        // When the list stops, the last time is reported again with settled set to
                        // true, but only while it lies in the same window the scroll callback
                        // enforces.
                        if (listener != null && startTime + FIFTEEN_MINUTES_MS <= currentTime && endTime + FIFTEEN_MINUTES_MS >= currentTime) {
                            listener.onTimeSelected(currentTime, isPrime, true);
                        }
                        System.out.println("The RecyclerView is not scrolling");
                        break;
                    case RecyclerView.SCROLL_STATE_DRAGGING:
                        System.out.println("Scrolling now");
                        break;

                    case RecyclerView.SCROLL_STATE_SETTLING:
                        System.out.println("Scroll Settling");
                        break;

                    default:
                        break;

                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Time before this step, kept so an out-of-range scroll can be undone. Example: a
                // 200 px cell and a 100 px distance give 100 * 1.8e6 / 200 = 900000 ms, fifteen
                // minutes past startTime.
                long previousTime = startTime + Math.round(timeToPosition((double) scrollDistance, (float) adapter.getCellSize()));
                scrollDistance += dx;
                long currentDistance = scrollDistance;
                currentTime = startTime + Math.round(timeToPosition((double) currentDistance, (float) adapter.getCellSize()));
                // A step is accepted only while currentTime lies between startTime + 15 min and
                // endTime + 15 min, the same bounds given to the adapter.
                if (startTime + FIFTEEN_MINUTES_MS <= currentTime && endTime + FIFTEEN_MINUTES_MS >= currentTime) {
                    updateNowButton(startTime, adapter, currentDistance);
                    isPrime = updatePrimeTime(adapter, currentTime, currentDistance);
                    if (listener != null && startTime + FIFTEEN_MINUTES_MS <= currentTime && endTime + FIFTEEN_MINUTES_MS >= currentTime) {
                        listener.onTimeSelected(currentTime, isPrime, false);
                    }
                } else {
                    // Out of range: go back to the previous position
                    scrollToMillis(previousTime);
                }
            }
        };
        recyclerView.a(scrollListener);
    }

    private void setupAdapter() {
        // The adapter receives the schedule shifted by fifteen minutes, and this view as its
        // NowPositionListener.
        adapter = new EpgAdapter(getContext(), startTime + FIFTEEN_MINUTES_MS, FIFTEEN_MINUTES_MS + endTime, this);
        recyclerView.setAdapter(adapter);
        g_2.a(recyclerView, 1);
        attachScrollListener();

    }

    /**
     * Keeps the time of day of currentTime and takes the year, month and day from date, in the
     * default time zone. Example: with currentTime at 21:15 and a date on another day, the list
     * scrolls to 21:15 on that day.
     */
    public void scrollToDate(Date date) {
        Calendar targetDate = Calendar.getInstance();
        targetDate.setTimeInMillis(date.getTime());
        Calendar nowCalendar = Calendar.getInstance();
        nowCalendar.setTimeInMillis(currentTime);
        Calendar newDate = Calendar.getInstance();
        newDate.set(Calendar.HOUR_OF_DAY, nowCalendar.get(Calendar.HOUR_OF_DAY));
        newDate.set(Calendar.MINUTE, nowCalendar.get(Calendar.MINUTE));
        newDate.set(Calendar.SECOND, nowCalendar.get(Calendar.SECOND));
        newDate.set(Calendar.MILLISECOND, nowCalendar.get(Calendar.MILLISECOND));

        newDate.set(Calendar.DAY_OF_MONTH, targetDate.get(Calendar.DAY_OF_MONTH));
        newDate.set(Calendar.MONTH, targetDate.get(Calendar.MONTH));
        newDate.set(Calendar.YEAR, targetDate.get(Calendar.YEAR));
        scrollToMillis(newDate.getTimeInMillis());
    }

    /**
     * Scrolls by a relative amount: the absolute pixel position of millis minus the offset already
     * scrolled. Example: position 200, millis one hour after startTime and scrollDistance 150 give
     * 400 + 1 dp - 150, which is 250 px plus 1 dp.
     */
    public void scrollToMillis(long millis) {
        long targetTime = millis - startTime;
        // position is the value set by setNowPosition, truncated to a whole number. Before that
        // call it is 0, so the target reduces to 1 dp.
        double targetPosition = millisToPixels(targetTime, (double) (long) position) + DimensionUtils.dpToPx(1);
        recyclerView.a((int) Math.round(targetPosition - scrollDistance), 0);
    }

    private void init(Context context, AttributeSet attrs) {
        // In the layout editor preview nothing is inflated or styled, so the view fields stay null
        // there.
        if (isInEditMode()) {
            return;
        }
        rootView = inflate(getContext(), R.layout.timeline_view, this);
        HaloEpgScreenModule epgModule = HaloManager.getInstance().getEpgScreenModule();
        //Colors
        rootView.findViewById(R.id.selector).setBackgroundColor(HaloGeneralStyleModule.StyleColor.Companion.setColor(epgModule.getTimelineSelectorColor()));

        nowButton = (RelativeLayout) rootView.findViewById(R.id.now_button);
        nowButtonImage = (ImageView) rootView.findViewById(R.id.now_button_image);
        nowButtonText = (TextView) rootView.findViewById(R.id.now_button_text);
        nowButtonText.setText(epgModule.nowLabel());
        ViewStyler.setTintedImage(nowButtonImage, getContext(), R.drawable.btn_now_phone, HaloGeneralStyleModule.StyleColor.Companion.setColor(epgModule.getNowButtonBackgroundColor()));

        nowButtonText.setTextColor(HaloGeneralStyleModule.StyleColor.Companion.setColor(epgModule.getNowButtonFontColor()));

        recyclerView = (RecyclerView) rootView.findViewById(R.id.recycler);
        recyclerView.a(new ContainerParser());
        layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);

        primeTimeView = rootView.findViewById(R.id.prime_time);
        View primeTimeTop = rootView.findViewById(R.id.prime_time_top_color);
        View primeTimeBottom = rootView.findViewById(R.id.prime_time_bottom_color);
        primeTimeBottom.setBackgroundColor(HaloGeneralStyleModule.StyleColor.Companion.setColor(epgModule.getPrimetimeHighlightedColor()));
        // The top band uses the highlight color's red, green and blue at alpha 76 of 255, about
        // 30% opaque. The bottom band uses the color as the style module returns it.
        primeTimeTop.setBackgroundColor(Color.argb(76,Color.red(HaloGeneralStyleModule.StyleColor.Companion.setColor(epgModule.getPrimetimeHighlightedColor())),Color.green(HaloGeneralStyleModule.StyleColor.Companion.setColor(epgModule.getPrimetimeHighlightedColor())),Color.blue(HaloGeneralStyleModule.StyleColor.Companion.setColor(epgModule.getPrimetimeHighlightedColor()))));
    }

    public RecyclerView getRecyclerView() {
        return recyclerView;
    }

    /**
     * Builds the prime-time window on the calendar day of time, then sizes and places
     * primeTimeView over it relative to the visible area. Returns whether time falls inside the
     * window, ends included.
     */
    private boolean updatePrimeTime(EpgAdapter adapter, long time, float currentDistance) {
        Calendar prime_start = Calendar.getInstance();
        prime_start.setTimeInMillis(time);
        prime_start.set(Calendar.HOUR_OF_DAY, startHour);
        prime_start.set(Calendar.MINUTE, startMinute);
        prime_start.set(Calendar.SECOND, 0);
        prime_start.set(Calendar.MILLISECOND, 0);

        Calendar prime_end = Calendar.getInstance();
        prime_end.setTimeInMillis(time);
        prime_end.set(Calendar.HOUR_OF_DAY, endHour);
        prime_end.set(Calendar.MINUTE, endMinute);
        prime_end.set(Calendar.SECOND, 0);
        prime_end.set(Calendar.MILLISECOND, 0);

        long start_prime = prime_start.getTimeInMillis();
        long end_prime = prime_end.getTimeInMillis();
        // The band is drawn only when both ends of the window lie within the schedule. Otherwise
        // it is hidden and false is returned, even if time is inside the window.
        if (start_prime >= startTime && end_prime >= startTime && start_prime <= endTime && end_prime <= endTime) {
            Log.d("TimelineDebug", "End : " + (end_prime - startTime));
            // Positions are pixels from startTime. Example: startTime 18:00, a window from 20:00
            // to 22:00 and a 200 px cell give a start of 800, an end of 1600 and a width of 800.
            double primeStartPosition = millisToPixels(start_prime - startTime, adapter.getCellSize());

            double primeEndPosition = millisToPixels(end_prime - startTime, adapter.getCellSize());
            Log.d("TimelineDebug", "primestartPosi : " + primeStartPosition);
            Log.d("TimelineDebug", "primenedPosi : " + primeEndPosition);


            Log.d("TimelineDebug", "max.double : " + Double.MAX_VALUE);
            Log.d("TimelineDebug", "max.float : " + Float.MAX_VALUE);
            Log.d("TimelineDebug", "max.int : " + Integer.MAX_VALUE);

            double prime_width1 = millisToPixels(end_prime - start_prime, adapter.getCellSize());
            int prime_width = (int) Math.round(prime_width1);

            Log.d("TimelineDebug", "primew1: " + prime_width1);
            Log.d("TimelineDebug", "primew: " + prime_width);

            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) primeTimeView.getLayoutParams();
            params.width = prime_width;
            primeTimeView.setLayoutParams(params);
            Log.d("TimelineDebug", "wdith: " + primeTimeView.getWidth());
            // The visible area runs from currentDistance minus half the screen width, for one
            // screen width. Continuing the example with a 1080 px screen and currentDistance 1000,
            // it spans 460 to 1540; the band overlaps it, so its x is 800 - 460 = 340.
            if (currentDistance - DimensionUtils.getScreenWidth(getContext()) / 2 >= primeEndPosition ||
                (currentDistance - DimensionUtils.getScreenWidth(getContext()) / 2) + DimensionUtils.getScreenWidth(getContext()) <= primeStartPosition) {
                primeTimeView.setVisibility(INVISIBLE);
            } else {
                primeTimeView.setVisibility(VISIBLE);
                primeTimeView.setX((int) (primeStartPosition - (currentDistance - DimensionUtils.getScreenWidth(getContext()) / 2)));
            }
            Log.d("TimelineDebug", "start: " + primeTimeView.getX());
            Log.d("TimelineDebug", "w: " + prime_width);
            return time >= start_prime && time <= end_prime;
        }
        primeTimeView.setVisibility(INVISIBLE);
        return false;

    }

    /**
     * Places the now button over the current wall-clock time when that time is on screen, tilting
     * the button as it meets either edge. When the time is off screen, the button is pinned,
     * rotated, to the nearer edge. time is the pixel origin, so callers pass startTime.
     */
    private void updateNowButton(long time, EpgAdapter adapter, float currentDistance) {
        float marginEdge = DimensionUtils.dpToPx(2);
        float minX = currentDistance - DimensionUtils.getScreenWidth(getContext()) / 2.0F;
        float availableSpace = DimensionUtils.getScreenWidth(getContext());


        // Subtracting half the button width centers the button on the current time; difference is
        // that x measured from the left edge of the visible area.
        double targetPosition = millisToPixels(Calendar.getInstance().getTimeInMillis() - time, adapter.getCellSize()) - nowButton.getWidth() / 2;
        float maxX = minX + availableSpace;

        float buttonHeight = nowButton.getHeight();
        int difference = (int) (targetPosition - minX);
        if (minX <= targetPosition && difference <= availableSpace - nowButton.getWidth() - marginEdge) {
            nowButton.setX(difference);
            // Rotate the button while it enters either edge of the visible area
            if (isBetween(0, difference, buttonHeight)) {
                // Over the first buttonHeight pixels the angle goes from 90 at difference 0 to 0
                // at difference buttonHeight; with a 40 px height, difference 20 gives 45. The
                // text is counter-rotated so it stays level.
                nowButton.setRotation(-Math.min(90f / buttonHeight * difference + -90f, 90f));
                nowButtonText.setRotation(-nowButton.getRotation());
            } else if (isBetween(availableSpace - buttonHeight - nowButton.getWidth() - marginEdge, difference, availableSpace - marginEdge)) {
                // Near the right edge the angle falls from 0 to -90 over buttonHeight pixels,
                // capped at -90.
                float rotation = -Math.min(90f, (difference - (availableSpace - buttonHeight - nowButton.getWidth() - marginEdge)) * 90f / (buttonHeight));
                nowButton.setRotation(rotation);
                nowButtonText.setRotation(-nowButton.getRotation());
            } else {
                nowButton.setRotation(0);
                nowButtonText.setRotation(0);
            }
        } else if (targetPosition < minX) {
            // The current time is left of the visible area, so the button is pinned at the left
            // edge, turned 90 degrees.
            nowButton.setRotation(90);
            nowButton.setX(marginEdge * 2);
            nowButtonText.setRotation(-90);

        } else if (targetPosition > maxX - buttonHeight - nowButton.getWidth() - marginEdge) {
            // The current time is right of the visible area, so the button is pinned at the right
            // edge, turned -90 degrees.
            nowButton.setX(availableSpace - buttonHeight - marginEdge);
            nowButton.setRotation(-90);
            nowButtonText.setRotation(90);
        }
    }

    /**
     * Converts a pixel distance into milliseconds, the inverse of millisToPixels. minimumPosition
     * is the cell size, and half a cell spans fifteen minutes.
     */
    private double timeToPosition(double time, float minimumPosition) {
        return (FIFTEEN_MINUTES_MS / (minimumPosition / 2)) * time;
    }

    /**
     * Converts milliseconds into pixels at cellSize pixels per thirty minutes; 15 minutes with a
     * 200 px cell gives 100 px.
     */
    private double millisToPixels(long ms, double cellSize) {
        Log.d("TimelineDebug", "cellSize = " + cellSize);
        Log.d("TimelineDebug", "ms = " + ms);
        double pixelsPerMiliseconds = cellSize / HALF_HOUR_MS;
        Log.d("TimelineDebug", "1ms = " + pixelsPerMiliseconds);
        return pixelsPerMiliseconds * ms;
    }

    private boolean isBetween(double min, double between, double max) {
        return min <= between && between <= max;
    }

    public void setOnTimeSelectedChanged(TimeSelectedListener listener) {
        this.listener = listener;
    }

    /**
     * Rebuilds the adapter from the stored schedule, which also resets scrollDistance to 0.
     */
    public void refresh() {
        setSchedule(startTime, endTime, startHour, startMinute, endHour, endMinute);
    }

    @Override
    public Parcelable onSaveInstanceState() {
        return b.a_2.a(this, super.onSaveInstanceState());
    }

    @Override
    public void onRestoreInstanceState(Parcelable state) {
        super.onRestoreInstanceState(b.a_2.b(this, state));
        // After the saved state is restored, the adapter is rebuilt from the stored schedule.
        refresh();
    }

    /**
     * Set by setNowPosition; scrollToMillis uses it as the pixels per thirty minutes.
     */
    private float position;

    @Override
    public void setNowPosition(float listSize) {
        this.position = listSize;
        scrollToMillis(Calendar.getInstance().getTimeInMillis());
        nowButton.setOnClickListener(v -> {
            AnalyticsEvents.NowButtonPressed.track();
            scrollToMillis(Calendar.getInstance().getTimeInMillis());
            nowClickAction.run();
        });
    }

    public interface TimeSelectedListener {
        /**
         * settled is false for each step while the list scrolls, and true once it is idle.
         */
        void onTimeSelected(long time, boolean isPrime, boolean settled);
    }

    public void dispatchTouch(MotionEvent event) {
        recyclerView.dispatchTouchEvent(event);
    }

    /**
     * Must not be null, since the now button's click handler runs it without a check.
     */
    public void setNowClickAction(Runnable nowClickAction) {
        this.nowClickAction = nowClickAction;
    }
}
