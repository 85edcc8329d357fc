/*
 * Drives the primetime screen: loadDay records the day offset, shows loading and asks a new
 * EpgInteractor for that day. Its PresenterLoaderListener then either filters the channel
 * categories to prime time and hands them to the view, or shows the error. loadInitialDay also
 * sets the selectable date range, reloadDay repeats the last offset, and loadProgramDetail fetches
 * bookmark data for a program through LoadPlayableInteractor.
 */
package app.primetime.presenter

import app.analytics.events.AnalyticsEvent
import app.analytics.events.Screen
import app.content.loaders.EpgInteractor
import app.catalog.content.ContentType
import app.detail.loaders.LoadPlayableInteractor
import app.epg.EpgChannelManager
import app.epg.filter.EpgDayFilter
import app.primetime.view.PrimetimeView
import app.ui.datepicker.DateItem
import app.util.CalendarUtils
import app.util.DayLabelFormatter
import app.util.ProgramUtils
import nl.briberel.app.base.presenters.BasePresenter
import nl.briberel.halo.dtos.modules.HaloEpgScreenModule
import nl.briberel.halo.dtos.modules.core.Error
import nl.briberel.network.dtos.items.ContentModelExtended
import java.util.Calendar
import java.util.Date

class PrimetimePresenter : BasePresenter<PrimetimeView>() {

    private val programRepository = LoadPlayableInteractor()

    private val loaderCallback = PresenterLoaderListener()

    /**
     * The offset from today of the last requested day; it is 0 until another day is loaded, and
     * reloadDay reuses it.
     */
    private var dayOffset = 0

    internal fun onDateSelected(item: DateItem) {
        val selectedDay = Calendar.getInstance()
        selectedDay.timeInMillis = Date().time
        selectedDay.add(Calendar.DAY_OF_YEAR, DayLabelFormatter.daysFromToday(item.date.time))
        loadDay(DayLabelFormatter.daysFromToday(item.date.time))

        // The analytics parameter is the same offset that was passed to loadDay, written as text
        // such as "3".
        AnalyticsEvent.DateChange.withParam(DayLabelFormatter.daysFromToday(item.date.time).toString())
        AnalyticsEvent.DateChange.sendTo(Screen.Primetime)
    }

    internal fun createLoader(): EpgInteractor {
        return EpgInteractor(loaderCallback)
    }

    internal fun loadDay(day: Int) {
        dayOffset = day
        view?.setLoading(true)
        val loader = createLoader()
        loader?.requestDay(day)
    }

    internal fun loadProgramDetail(modelExtended: ContentModelExtended) {
        view?.setLoading(true)
        programRepository.run(modelExtended) { playableAsset ->
            if (modelExtended.contentType == ContentType.PROGRAM) {
                if (ProgramUtils.isCatchUpAvailable(modelExtended))
                    playableAsset.data?.let { bookmarkInfo ->
                        view?.showProgramDetail(modelExtended, bookmarkInfo)
                    }
            }
            view?.setLoading(false)
        }
    }

    internal fun reloadDay() {
        loadDay(dayOffset)
    }

    internal fun loadInitialDay() {
        // This runs only while the offset is still 0, so once another day has been loaded it
        // neither resets the range nor reloads. With 7 past days and 3 future days, the range runs
        // from the start of the day 7 days back to the start of the day 3 days ahead.
        if (dayOffset == 0) {
            val start = CalendarUtils.getStartOfDay(-HaloEpgScreenModule.get().daysAvailablePast)
            val end = CalendarUtils.getStartOfDay(HaloEpgScreenModule.get().daysAvailableFuture)
            checkViewAttached()
            view?.setLoading(true)
            view?.setDateRange(start.timeInMillis, end.timeInMillis)
            loadDay(0)
        }
    }

    inner class PresenterLoaderListener : EpgInteractor.EpgUiListener() {
        override fun onLoadFailed(error: Error?) {
            super.onLoadFailed(error)
            // Loader callbacks can arrive after the view detaches, and results are dropped then.
            if (isViewAttached) {
                view?.setLoading(false)
                view?.showError(error)
            }
        }

        override fun onDayLoaded(day: Int) {
            super.onDayLoaded(day)
            if (isViewAttached) {
                view?.setLoading(false)
                // A null category list shows nothing, but loading has already been cleared.
                EpgChannelManager.getInstance().getCategoriesWithChannels(true)?.let {
                    view?.showChannels(
                            EpgDayFilter(it).filterPrimeTime(day)
                    )
                }
            }
        }
    }

}
