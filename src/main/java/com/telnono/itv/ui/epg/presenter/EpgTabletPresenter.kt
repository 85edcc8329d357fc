/*
 * Presenter for the tablet programme guide: it keeps the selected instant in selectedMillis and
 * asks EpgController to load whole days, while the inner listener passes loaded channel lists or
 * errors to the attached EpgView. A new time on the day the view already shows only scrolls the
 * view. A time on another day triggers a fresh load. loadDefaultRange does its setup only while
 * selectedMillis is zero, and clearSelection resets it so the next call loads today again.
 */
package com.telnono.itv.ui.epg.presenter

import com.telnono.itv.analytics.AnalyticsEvents
import com.telnono.itv.base.mvp.BaseModel
import com.telnono.itv.base.mvp.BasePresenter
import com.telnono.itv.preferences.AppPreferences
import com.telnono.itv.utils.CalendarUtils
import com.telnono.itv.utils.TimeUtils
import com.telnono.itv.halo.HaloManager
import com.telnono.itv.halo.modules.HaloErrorModule
import com.telnono.itv.ui.epg.controller.EpgController
import com.telnono.itv.ui.epg.data.EpgChannelList
import com.telnono.itv.ui.epg.data.EpgManager
import com.telnono.itv.ui.epg.view.EpgView
import com.telnono.itv.views.filterbar.model.DateFilterItem
import java.util.Calendar
import java.util.Date

class EpgTabletPresenter : BasePresenter<EpgView>() {

    /**
     * Must be declared before epgController, since property initializers run in order and the
     * controller receives the listener in its constructor.
     */
    private val listener = PresenterListener()
    val epgController = EpgController(listener)

    override fun getViewCallback(): BaseModel {
        return epgController
    }

    private var selectedDay: Int = 0
    private var selectedMillis: Long = 0L

    /**
     * Read once at construction; any nonzero stored value counts as enabled.
     */
    var filterEnabled: Boolean = AppPreferences.preferences.getInt("filter_value", 0) != 0
        private set

    fun loadDefaultRange() {
        val preloadInfo = HaloManager.get().epgScreenModule
        // The past count is negated, so 7 past and 3 future days give daysFromNow(-7) and
        // daysFromNow(3) as the range bounds.
        val min = CalendarUtils.daysFromNow(-preloadInfo.daysAvailablePast).timeInMillis
        val max = CalendarUtils.daysFromNow(preloadInfo.daysAvailableFuture).timeInMillis
        // Only the first call after construction or clearSelection does anything.
        if (selectedMillis == 0L) {
            view?.showLoading(true)
            view?.showRange(min, max)
            refreshEpgDay(0)
            selectedDay = 0
            selectedMillis = System.currentTimeMillis()
        }
    }

    fun clearSelection() {
        selectedMillis = 0L
    }


    fun isDayChanged(): Boolean {

        val calcurrentdate = Calendar.getInstance()
        calcurrentdate.timeInMillis = TimeUtils.currentMillis()
        val calselectedDate = Calendar.getInstance()
        calselectedDate.timeInMillis = view?.selectedMillis ?: 0L
        // Date.day is the day of the week (0 for Sunday), so this compares weekdays; a zero
        // selectedMillis gives false.
        if (selectedMillis != 0L && getSelectedDate().day != calcurrentdate.time.day) {
            return true
        } else
            return false
    }

    fun getSelectedDate(): Date {
        val calendar = Calendar.getInstance()
        calendar.timeInMillis = selectedMillis
        return calendar.time
    }

    /**
     * Moves to today plus offset days while keeping the hour and minute the view shows: view at
     * 20:15 with offset 2 gives two days ahead at 20:15.
     */
    private fun selectDayOffset(offset: Int) {
        val calendar = Calendar.getInstance()
        calendar.timeInMillis = view?.currentMillis ?: 0L
        var ncal = Calendar.getInstance()
        ncal.add(Calendar.DAY_OF_YEAR, offset)
        ncal.set(Calendar.HOUR_OF_DAY, calendar.get(Calendar.HOUR_OF_DAY))
        ncal.set(Calendar.MINUTE, calendar.get(Calendar.MINUTE))
        selectTime(ncal.timeInMillis)
    }

    /**
     * Without a view, the let yields null, so the day is loaded.
     */
    fun selectTime(time: Long) {
        selectedMillis = time
        if (view?.let { TimeUtils.dayOf(time) == TimeUtils.dayOf(it.currentMillis) } == true) {
            view?.showTime(time)
        } else {
            selectedDay = TimeUtils.dayOf(time)
            refreshEpgDay(TimeUtils.dayOf(time))
        }
    }

    fun onDateSelected(item: DateFilterItem) {
        var cal = Calendar.getInstance()
        cal.timeInMillis = Date().time
        cal.add(Calendar.DAY_OF_YEAR, TimeUtils.dayOf(item.date.time))
        // The item's day index is used as the offset from today and is also sent as the analytics
        // value.
        selectDayOffset(TimeUtils.dayOf(item.date.time))
        AnalyticsEvents.DateChange.withValue(TimeUtils.dayOf(item.date.time).toString()).send()
    }

    /**
     * A repeated time does nothing; unlike selectTime, this never loads a day.
     */
    fun updateSelectedTime(time: Long) {
        if (selectedMillis == time) return
        selectedMillis = time
        if (hasView()) view?.showTime(time)
    }

    private fun refreshEpgDay(day: Int) {
        view?.showLoading(true)
        epgController.loadDay(day)
    }

    fun refreshEpgChannels() {
        if (!hasView()) return
        view?.showChannels(EpgChannelList(EpgManager.getInstance().getEpg(true)).forDay(TimeUtils.dayOf(selectedMillis)), selectedMillis)
    }

    inner class PresenterListener : EpgController.EpgListener() {

        /**
         * Called by EpgController when a day has loaded; channels come from EpgManager.
         */
        override fun onDayChanged(day: Int) {
            super.onDayChanged(day)
            if (hasView()) view?.showChannels(EpgChannelList(EpgManager.getInstance().getEpg(true)).forDay(day), selectedMillis)
        }

        override fun onError(module: HaloErrorModule) {
            super.onError(module)
            if (hasView()) view?.showError(module)
        }

    }

}
