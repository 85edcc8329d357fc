/*
 * Drives the TV guide screen around one selected time. Picking a day or time either moves the view
 * within the day it already shows or asks EpgInteractor to load another day. The inner listener
 * then filters the channel manager's rows to that day with EpgDayFilter and hands them to the view
 * at the selected time. A selectedTime of 0 marks that no time has been chosen yet, which lets
 * resetDateRange run its first-load setup only once.
 */
package app.epg.presenter

import app.analytics.events.AnalyticsEvent
import app.analytics.events.Screen
import app.channels.view.PlaybackView
import app.content.loaders.EpgInteractor
import app.epg.EpgChannelManager
import app.epg.filter.EpgDayFilter
import app.prefs.PrefsHelper
import app.ui.datepicker.DateItem
import app.util.DayLabelFormatter
import app.util.CalendarUtils
import nl.briberel.app.base.presenters.BasePresenter
import nl.briberel.halo.dtos.modules.HaloEpgScreenModule
import nl.briberel.halo.dtos.modules.core.Error
import java.util.Calendar
import java.util.Date

class TvGuidePresenter : BasePresenter<PlaybackView>() {
    /**
     * Declared before epgLoader because property initializers run in order and the interactor is
     * built with this listener.
     */
    val loadListener = EpgLoadListener()

    /**
     * Read once at construction; any nonzero stored value counts as enabled.
     */
    val filterEnabled: Boolean = PrefsHelper.userPrefs.getInt("filter_value", 0) != 0

    private var selectedTime = 0L
    val epgLoader = EpgInteractor(loadListener)

    fun resetDateRange() {
        val startTime = CalendarUtils.getStartOfDay(-HaloEpgScreenModule.get().daysAvailablePast).timeInMillis
        val endTime = CalendarUtils.getStartOfDay(HaloEpgScreenModule.get().daysAvailableFuture).timeInMillis

        // Runs only while no time is selected. It shows the allowed range from the past limit's
        // start of day to the future limit's start of day, loads today, and marks now as selected
        // so later calls skip this.
        if (selectedTime == 0L) {
            view?.setLoading(true)
            view?.showRange(startTime, endTime)
            requestEpgLoad(0)
            selectedTime = System.currentTimeMillis()
        }
    }

    fun onDateSelected(item: DateItem) {
        val calendar = Calendar.getInstance()
        calendar.timeInMillis = Date().time
        calendar.add(Calendar.DAY_OF_YEAR, DayLabelFormatter.daysFromToday(item.date.time))

        selectDay(DayLabelFormatter.daysFromToday(item.date.time))

        val event = AnalyticsEvent.DateChange
        event.withParam(DayLabelFormatter.daysFromToday(item.date.time).toString())
        event.sendTo(Screen.TvGuide)
    }

    fun showEpg() {
        if (!isViewAttached) return
        val currentView = view ?: return

        val epgContainers = EpgChannelManager.getInstance()
            .getCategoriesWithChannels(true)

        currentView.showItemsAt(
            EpgDayFilter(epgContainers).filterByDay(DayLabelFormatter.daysFromToday(selectedTime)),
            selectedTime
        )
    }

    fun getInteractor(): EpgInteractor {
        return epgLoader
    }

    fun isPastAllowed(): Boolean {
        return false
    }

    fun resetSelectedTime() {
        selectedTime = 0
    }

    fun updateSelectedTime(timeMillis: Long) {
        if (selectedTime == timeMillis) {
            return
        }

        selectedTime = timeMillis
        if (isViewAttached) view?.startTime = timeMillis
    }

    fun setSelectedTime(timeMillis: Long) {
        selectedTime = timeMillis

        val day = DayLabelFormatter.daysFromToday(timeMillis)

        // If the day matches the one the view shows, only the view's start time moves; otherwise
        // that day is loaded and shown when onDayLoaded fires. With the view at today 20:00,
        // picking today 22:00 just moves it, while picking tomorrow loads day 1.
        if (view != null && day == DayLabelFormatter.daysFromToday(view!!.startTime)) {
            view?.startTime = timeMillis
        } else {
            requestEpgLoad(DayLabelFormatter.daysFromToday(timeMillis))
        }
    }

    fun selectDay(dayOffset: Int) {
        val startDate = Calendar.getInstance()
        startDate.timeInMillis = view?.startTime ?: 0L

        val newDate = Calendar.getInstance()
        newDate.add(Calendar.DAY_OF_YEAR, dayOffset)
        // Keeps the view's hour and minute on the new day: a view at 21:15 with offset 2 selects
        // two days ahead at 21:15.
        newDate[Calendar.HOUR_OF_DAY] = startDate[Calendar.HOUR_OF_DAY]
        newDate[Calendar.MINUTE] = startDate[Calendar.MINUTE]

        setSelectedTime(newDate.timeInMillis)
    }

    fun requestEpgLoad(day: Int) {
        view?.setLoading(true)
        getInteractor()?.requestDay(day)
    }

    inner class EpgLoadListener :
        EpgInteractor.EpgUiListener() {

        override fun onLoadFailed(error: Error?) {
            super.onLoadFailed(error)

            if (isViewAttached) view?.showError(error)
        }

        override fun onDayLoaded(dayOffset: Int) {
            super.onDayLoaded(dayOffset)

            // Results are shown only while a view is attached; they are filtered to the loaded day
            // but positioned at selectedTime.
            if (isViewAttached) {
                val currentView = view
                if (currentView != null) {
                    val epgContainers = EpgChannelManager.getInstance()
                        .getCategoriesWithChannels(true)

                    currentView.showItemsAt(
                        EpgDayFilter(epgContainers).filterByDay(dayOffset),
                        selectedTime
                    )
                }
            }
        }
    }
}
