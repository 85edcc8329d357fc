/*
 * Keeps the EPG grid's time window and selected time, and feeds the view from EpgManager. The
 * window runs from getDaysAvailablePast days back to one day past getDaysAvailableFuture; it is
 * set in the constructor and recomputed on every loadEpg. loadEpg shows cached EPG data at once or
 * starts an EpgManager load. Its EpgCallback fills the view when the first day arrives and only
 * refreshes it on later days. When the whole load ends while online, the callback looks for a
 * missing day and posts one REFRESH_EPG_DAY event on the EventBus.
 */
package com.telnono.itv.ui.epg.presenter;

import android.util.Log;

import com.telnono.itv.base.AppEvent;
import com.telnono.itv.base.mvp.BasePresenter;
import com.telnono.itv.halo.HaloManager;
import com.telnono.itv.halo.modules.HaloEpgScreenModule;
import com.telnono.itv.halo.modules.HaloErrorModule;
import com.telnono.itv.ui.epg.manager.EpgManager;
import com.telnono.itv.ui.epg.model.EpgController;
import com.telnono.itv.ui.epg.view.EpgView;
import com.telnono.itv.utils.CalendarUtils;
import com.telnono.itv.utils.DeviceUtils;
import com.telnono.itv.utils.TimeUtils;

import org.greenrobot.eventbus.EventBus;

import java.util.Calendar;
import java.util.Date;

public class EpgPresenter extends BasePresenter<EpgView> {

    /**
     * If the epg data is loaded.
     */
    private boolean isLoaded;
    /**
     * Window bounds in epoch milliseconds from CalendarUtils.getDayCalendar. For example, with 7
     * past and 7 future days, the start uses offset -7 and the end uses offset 8.
     */
    private long windowStart;
    private long windowEnd;
    /**
     * The selected time.
     */
    private long selectedTime = 0L;

    public EpgPresenter() {
        this.isLoaded = false;
        final HaloEpgScreenModule module = HaloManager.getInstance().getEpgScreenModule();
        windowStart = CalendarUtils.getDayCalendar(-module.getDaysAvailablePast()).getTimeInMillis();
        windowEnd = CalendarUtils.getDayCalendar(module.getDaysAvailableFuture() + 1).getTimeInMillis();
    }

    public void loadEpg() {
        final HaloEpgScreenModule module = HaloManager.getInstance().getEpgScreenModule();
        // Recomputed on every call instead of reusing the constructor values, so the window
        // reflects the module's current day counts.
        windowStart = CalendarUtils.getDayCalendar(-module.getDaysAvailablePast()).getTimeInMillis();
        windowEnd = CalendarUtils.getDayCalendar(module.getDaysAvailableFuture() + 1).getTimeInMillis();
        isLoaded = false;
        if (hasView()) {
            getView().setWindow(windowStart, windowEnd);
            final boolean isEpgLoaded = EpgManager.getInstance().isLoaded();
            final boolean isLoading = EpgManager.getInstance().isLoading();
            final boolean isData = EpgManager.getInstance().hasData();
            Log.d("EpgCrash", "View is attached and epg is loaded = " + isEpgLoaded + " and loading = " + isLoading);
            getView().setLoading(isLoading);
            // hasData decides, not isLoaded or isLoading: any cached data is shown at once,
            // otherwise a fresh load starts.
            if (isData) {
                getView().setLoading(false);
                getView().setEpgData(EpgManager.getInstance().getEpgData(true));
            } else {
                getView().setLoading(true);
                EpgManager.getInstance().load(new EpgCallback());
            }
        }
    }

    public void refreshEpg() {
        // Unlike loadEpg, this has no hasView check and does not reset isLoaded, so after the
        // refresh each onDayLoaded only calls refreshView.
        EpgManager.getInstance().refresh(new EpgCallback());
        getView().refreshView();
    }

    public long getWindowStartMillis() {
        // Both bounds are shifted 15 minutes earlier: 15 * 60 * 1000 = 900,000 ms is subtracted
        // from windowStart here and from windowEnd below.
        return windowStart - 15 * 60 * 1000L;
    }

    public long getWindowEndMillis() {
        return windowEnd - 15 * 60 * 1000L;
    }

    public int getPrimetimeStartHour2() {
        return HaloManager.getInstance().getEpgScreenModule().getPrimetimeStartHour();
    }

    public int getPrimetimeStartMinute2() {
        return HaloManager.getInstance().getEpgScreenModule().getPrimetimeStartMinute();
    }

    public int getPrimetimeEndHour2() {
        return HaloManager.getInstance().getEpgScreenModule().getPrimetimeEndHour();
    }

    public int getPrimetimeEndMinute2() {
        return HaloManager.getInstance().getEpgScreenModule().getPrimetimeEndMinute();
    }

    public long getSelectedTime() {
        return selectedTime;
    }

    /**
     * The selected time converted to date.
     *
     * @return A {@link Date} object representing the selected date.
     */
    public Date getSelectedDate() {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(selectedTime);
        return calendar.getTime();
    }

    public void setSelectedTime(long timeDate) {
        this.selectedTime = timeDate;
        // Only the upper bound is clamped: a time past windowEnd becomes windowEnd, and a time
        // before windowStart is stored unchanged.
        if (this.selectedTime > windowEnd) {
            this.selectedTime = windowEnd;
        }
    }

    /**
     * If the weekday of the selected time is different from the current weekday.
     *
     * @return If it is different day.
     */
    public boolean isDifferentDay() {
        Calendar currentTimeNowCalendar = Calendar.getInstance();
        currentTimeNowCalendar.setTimeInMillis(TimeUtils.clock.now());
        final Calendar visibleCalendar = Calendar.getInstance();
        visibleCalendar.setTimeInMillis(getView().getVisibleTime());
        // Date.getDay gives the weekday from 0 to 6, so a selected time exactly seven days from
        // now counts as the same day.
        return selectedTime != 0L && (getSelectedDate().getDay() != currentTimeNowCalendar.getTime().getDay());
    }

    public void resetToNow() {
        // Uses TimeUtils.clock, the same clock isDifferentDay compares against.
        selectedTime = TimeUtils.clock.now();
        getView().refreshView();
    }

    /**
     * Utility class for callback of epg load.
     */
    private class EpgCallback extends EpgController.EpgListener {
        @Override
        public void onDayLoaded(int day) {
            Log.d("EpgDays", "Got day = " + day);
            // The first day after a loadEpg replaces the view's data; every later day only
            // refreshes what is shown.
            if (!isLoaded) {
                if (hasView()) {
                    isLoaded = true;
                    getView().setLoading(false);
                    getView().setEpgData(EpgManager.getInstance().getEpgData(true));
                }
            } else {
                if (hasView()) {
                    getView().refreshView();
                }
            }
        }

        @Override
        public void onDayFailed(HaloErrorModule error) {
            // A failed day leaves the loading state as it is and only refreshes the view.
            if (hasView()) {
                getView().refreshView();
            }
        }

        @Override
        public void onEpgLoaded() {
            Log.d("EpgCrash", "onEpgLoaded callback");
            if (hasView()) {
                // Only look for missing days when online.
                if (DeviceUtils.isOnline()) {
                    final int past = HaloEpgScreenModule.Companion.getInstance().getDaysAvailablePast();
                    final int future = HaloEpgScreenModule.Companion.getInstance().getDaysAvailableFuture();
                    // Checks every offset from -past to future inclusive, so past 2 and future 3
                    // checks six days; the first missing day posts one event and ends the loop.
                    for (int i = -past; i <= future; i++) {
                        if (EpgManager.getInstance().isDayMissing(TimeUtils.clock.dayAt(i))) {
                            EventBus.getDefault().post(new AppEvent(AppEvent.EventAction.REFRESH_EPG_DAY, AppEvent.EventAction2.EPG_DAY_FAILED));
                            break;
                        }
                    }
                } else {
                    // Offline, no day refresh is posted and only the loading indicator is cleared.
                    getView().setLoading(false);
                }
            }
        }

        @Override
        public void onEpgFailed(HaloErrorModule error) {
            Log.d("EpgDays", "Epg failed callback in presenter");
            if (hasView()) {
                getView().setLoading(false);
                getView().showError(error);
            }
        }
    }
}
