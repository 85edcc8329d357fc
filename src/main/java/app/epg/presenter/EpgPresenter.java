/*
 * Keeps the EPG's selectable time range, the selected time and an idle flag for a TimeRangeView.
 * The range comes from HaloEpgScreenModule's past and future day counts and is rebuilt by
 * refreshRange. refreshRange shows categories at once when EpgChannelManager is fully loaded, and
 * otherwise requests data with an EpgLoadCallback. That callback shows items on the first loaded
 * day after each refresh and only signals onChildReady on later days. It sets idle to true after a
 * failure or error and to false after a day or the whole load finishes.
 */
package app.epg.presenter;

import java.util.Calendar;
import java.util.Date;

import nl.briberel.app.base.presenters.BasePresenter;
import nl.briberel.halo.dtos.modules.HaloEpgScreenModule;
import nl.briberel.halo.dtos.modules.core.Error;

import app.channels.view.TimeRangeView;
import app.epg.EpgChannelManager;
import app.main.ReloadRequest;
import app.content.loaders.EpgInteractor;
import app.util.CalendarUtils;
import app.util.DayLabelFormatter;
import app.util.DeviceInfo;

public class EpgPresenter extends BasePresenter<TimeRangeView> {
  /**
   * Cleared by refreshRange, so the next loaded day displays items again instead of only
   * signalling onChildReady.
   */
  public boolean initialDataShown = false;
  public long selectedTime = 0;
  public long rangeEnd;
  public boolean idle = true;
  public long rangeStart;

  public EpgPresenter() {
    // The bounds are start-of-day values for offset minus the past-day count and for the
    // future-day count plus one. The extra day puts rangeEnd after the final future day rather
    // than at its start.
    rangeStart = CalendarUtils.getStartOfDay(-HaloEpgScreenModule.get().getDaysAvailablePast()).getTimeInMillis();
    rangeEnd = CalendarUtils.getStartOfDay(HaloEpgScreenModule.get().getDaysAvailableFuture() + 1).getTimeInMillis();
  }

  public int getPrimetimeStartHour() {
    return HaloEpgScreenModule.get().getPrimetimeStartHour();
  }

  public int getPrimetimeStartMinute() {
    return HaloEpgScreenModule.get().getPrimetimeStartMinute();
  }

  public int getPrimetimeEndHour() {
    return HaloEpgScreenModule.get().getPrimetimeEndHour();
  }

  public int getPrimetimeEndMinute() {
    return HaloEpgScreenModule.get().getPrimetimeEndMinute();
  }

  public long getPreloadStartMillis() {
    // 3 * 60 * 5 * 1000 is 900,000 ms, so both preload bounds sit 15 minutes before the
    // corresponding range bounds.
    return rangeStart - 3 * 60 * 5 * 1000;
  }

  public long getPreloadEndMillis() {
    return rangeEnd - 3 * 60 * 5 * 1000;
  }

  /**
   * Returns the epoch instant while selectedTime is still 0.
   */
  public Date getSelectedDate() {
    Calendar date = Calendar.getInstance();
    date.setTimeInMillis(this.selectedTime);
    return date.getTime();
  }

  public long getSelectedTime() {
    return selectedTime;
  }

  public void refreshRange() {
    rangeStart = CalendarUtils.getStartOfDay(-HaloEpgScreenModule.get().getDaysAvailablePast()).getTimeInMillis();
    rangeEnd = CalendarUtils.getStartOfDay(HaloEpgScreenModule.get().getDaysAvailableFuture() + 1).getTimeInMillis();
    initialDataShown = false;

    if (isViewAttached()) {
      getView().showRange(rangeStart, rangeEnd);
      // Only isFullyLoaded decides the branch. A complete EPG is shown at once; anything less
      // triggers requestData with a new EpgLoadCallback.
      boolean isFilled = EpgChannelManager.getInstance().hasCategories();
      boolean loading = EpgChannelManager.getInstance().isPending();
      boolean isComplete = EpgChannelManager.getInstance().isFullyLoaded();

      String state = "View is attached and epg is loaded = " + isFilled + " and loading = " + loading;

      if (isComplete) {
        getView().showItems(EpgChannelManager.getInstance().getCategoriesWithChannels(true));
      } else {
        EpgChannelManager.getInstance().requestData(new EpgLoadCallback());
      }
    }
  }

  public void resetToNow() {
    selectedTime = DayLabelFormatter.INSTANCE.getNowMillis();
    getView().onChildReady();
  }

  public void reloadEpgData() {
    EpgChannelManager.getInstance().loadRequestedDays(new EpgLoadCallback());
    getView().onChildReady();
  }

  /**
   * Returns true when a time is selected and its day of the week differs from the current one.
   *
   * @return true when the selected day of the week is not today's
   */
  public boolean isSelectedDayNotToday() {
    Calendar nowCalendar = Calendar.getInstance();
    nowCalendar.setTimeInMillis(DayLabelFormatter.INSTANCE.getNowMillis());

    Calendar nowSelectedTimeCalendar = Calendar.getInstance();
    nowSelectedTimeCalendar.setTimeInMillis(getView().getPosition());

    // Date.getDay() is the day of the week, so a selected time exactly one week away still counts
    // as today. An unset selectedTime of 0 always returns false.
    return selectedTime != 0 && getSelectedDate().getDay() != nowCalendar.getTime().getDay();
  }

  public void setSelectedTime(long selectedTime) {
    this.selectedTime = selectedTime;

    // Only the upper bound is clamped; a time before rangeStart is stored unchanged.
    if (selectedTime > rangeEnd) {
      this.selectedTime = rangeEnd;
    }
  }

  public boolean isIdle() {
    return idle;
  }

  public class EpgLoadCallback extends EpgInteractor.EpgUiListener {
    @Override
    public void onLoadFailed(Error error) {
      if (isViewAttached()) {
        getView().onChildReady();
      }

      // Failures and errors set idle back to true, whereas loaded days and finished loads set it
      // to false.
      idle = true;
    }

    @Override
    public void onDayLoaded(int day) {
      String status = "Got day = " + day;

      // If the view is detached when the first day arrives, initialDataShown stays false, and a
      // later day that finds the view attached shows the items.
      if (!initialDataShown) {
        if (isViewAttached()) {
          initialDataShown = true;
          getView().showItems(EpgChannelManager.getInstance().getCategoriesWithChannels(true));
        }
      } else {
        if (isViewAttached()) {
          getView().onChildReady();
        }
      }

      idle = false;
    }

    @Override
    public void showError(Error apiError) {
      if (isViewAttached()) {
        getView().showError(apiError);
      }

      idle = true;
    }

    @Override
    public void onLoadingFinished() {
      if (isViewAttached()) {
        // Tablets do not show items here. The loop walks day offsets from minus the past count up
        // to the future count. The first day still marked as requested posts a REFRESH_EPG_DAY
        // ReloadRequest on the EventBus and returns before idle changes.
        if (DeviceInfo.isTablet()) {
          HaloEpgScreenModule.Companion companion = HaloEpgScreenModule.Companion;
          int days = companion.get().getDaysAvailablePast();
          int daysFuture = companion.get().getDaysAvailableFuture();

          for (int i = -days; i <= daysFuture; i++) {
            if (EpgChannelManager.getInstance().isDayRequested(DayLabelFormatter.getDayOfYearOffset(i))) {
              // Ask for the day to be reloaded and stay in the current state
              org.greenrobot.eventbus.EventBus.getDefault().post(new ReloadRequest(ReloadRequest.ReloadAction.REFRESH_EPG_DAY, ReloadRequest.ReloadReason.EPG_DAY_FAILED));
              return;
            }
          }
        } else {
          getView().showItems(EpgChannelManager.getInstance().getCategoriesWithChannels(true));
        }
      }

      idle = false;
    }
  }
}
