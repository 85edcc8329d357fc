package com.telnono.itv.ui.primetime.presenter

import com.telnono.itv.analytics.AnalyticsEvents
import com.telnono.itv.base.mvp.BaseModel
import com.telnono.itv.base.mvp.BasePresenter
import com.telnono.itv.utils.CalendarUtils
import com.telnono.itv.utils.ContentUtils
import com.telnono.itv.utils.TimeUtils
import com.telnono.itv.halo.HaloManager
import com.telnono.itv.halo.modules.HaloErrorModule
import com.telnono.itv.network.vo.ContentBaseMetadata
import com.telnono.itv.network.vo.ContentMetadata
import com.telnono.itv.network.vo.ContentType
import com.telnono.itv.network.vo.rights.AssetRights
import com.telnono.itv.network.vo.recordings.RecordingModel
import com.telnono.itv.ui.details.model.DetailsPresenter
import com.telnono.itv.ui.epg.model.EpgController
import com.telnono.itv.ui.epg.data.EpgChannelList
import com.telnono.itv.ui.epg.data.EpgManager
import com.telnono.itv.ui.primetime.view.PrimetimeView
import com.telnono.itv.views.filterbar.items.DateFilterItem
import java.util.Calendar
import java.util.Date

/**
 * Loads the programme guide for a chosen day offset and opens details for programmes.
 */
class PrimetimePresenter : BasePresenter<PrimetimeView>() {

    /**
     * The epg listener
     */
    private val epgListener = EpgCallback()

    /**
     * The details listener
     */
    private val detailsListener = DetailsCallback()

    /**
     * The selected day
     */
    private var dayOffset = 0

    /**
     * The view callback model is a new EpgController bound to epgListener, so its results arrive
     * in EpgCallback.
     */
    override fun getViewCallback(): BaseModel? {
        return createEpgModel()
    }

    /**
     * @return the instance of the model
     */
    fun createEpgModel() : EpgController? {
        return EpgController(epgListener)
    }

    /**
     * @return a new instance of the details model
     */
    private fun createDetailsModel() : DetailsPresenter {
        return DetailsPresenter(detailsListener)
    }

    /**
     * Sets the available date range and loads the current day, only while the current day is selected
     */
    fun loadEpg(){
        // Only runs while today (offset 0) is selected; after another day is chosen, the range and
        // selection are left as they are.
        if(dayOffset == 0) {
            val haloManager = HaloManager.get()
            val haloEpgModule = haloManager.epgScreenModule
            // The range runs from daysAvailablePast days back to daysAvailableFuture days ahead;
            // e.g. 7 and 3 span seven days ago to three days ahead.
            val calendarStart = CalendarUtils.getCalendarForOffset(-haloEpgModule.daysAvailablePast)
            val start = calendarStart.timeInMillis
            val calendarEnd = CalendarUtils.getCalendarForOffset(haloEpgModule.daysAvailableFuture)
            val end = calendarEnd.timeInMillis
            prepare()
            view?.showLoading(true)
            view?.setDateRange(start, end)
            selectDay(0)
        }
    }

    /**
     * Reflect the day that is selected
     *
     * @param item the date item selected
     */
    fun onDateSelected(item: DateFilterItem) {

        val calendar = Calendar.getInstance()
        calendar.timeInMillis = Date().time
        calendar.add(Calendar.DAY_OF_YEAR, TimeUtils.daysFromNow(item.date.time))
        // The offset is relative to today, so tomorrow gives 1 and yesterday -1; the same value
        // goes to analytics.
        selectDay(TimeUtils.daysFromNow(item.date.time))

        //tracking
        AnalyticsEvents.DateChange.withValue(TimeUtils.daysFromNow(item.date.time).toString()).track()
    }

    /**
     * Selects the day offset to be filtered on epg by controller
     *
     * @param dayOffset the day offset
     */
    fun selectDay(dayOffset: Int) {
        //store for later if needed
        this.dayOffset = dayOffset
        // Loading stays visible until EpgCallback reports the day or an error.
        view?.showLoading(true)
        // Each selection builds a new controller bound to the same listener.
        createEpgModel()?.selectDay(dayOffset)

    }

    /**
     * Reloads the epg
     */
    fun reload() {
        // Repeats the last stored offset, which is 0 until another day is chosen.
        selectDay(dayOffset)
    }

    /**
     * Show details of the program
     *
     * @param modelExtended the metadata to be shown on details
     */
    fun showDetails(modelExtended: ContentMetadata) {
        view?.showLoading(true)
        // Loading is cleared in DetailsCallback.onDetailsLoaded.
        createDetailsModel().loadDetails(modelExtended)
    }

    /**
     * Epg controller listener
     */
    inner class EpgCallback : EpgController.EpgListener() {
        override fun onEpgError(module: HaloErrorModule?) {
            super.onEpgError(module)
            // Callbacks can arrive after the view detaches, so the view is checked first.
            if(hasView()) {
                view?.showLoading(false)
                view?.showError(module)
            }
        }

        override fun onDaySelected(day: Int) {
            super.onDaySelected(day)
            if(hasView()) {
                view?.showLoading(false)
                // If no channels come back, nothing is shown, but loading is already hidden.
                EpgManager.get().getChannels(true)?.apply {
                    view?.showEpg(EpgChannelList(this).channelsForDay(day))
                }
            }
        }
    }

    /**
     * The details listener
     */
    inner class DetailsCallback : DetailsPresenter.DetailsListener {
        /**
         * Only onDetailsLoaded and the error callbacks are handled; the other callbacks do nothing.
         */
        override fun onContentSelected(content: ContentMetadata?) {}

        override fun onChannelsFailed(tag: String?, trail: MutableList<ContentBaseMetadata>?) {}

        override fun onChannelsLoaded(tag: String?, contents: MutableList<ContentBaseMetadata>?) {}

        override fun onRecordingSelected(recordingModel: RecordingModel?) {}

        override fun onHaloError(module: HaloErrorModule?) {
            if(hasView()) {
                view?.showLoading(false)
                view?.showError(module)
            }
        }

        override fun onHaloFailure(module: HaloErrorModule?) {
            if(hasView()) {
                view?.showLoading(false)
                view?.showError(module)
            }
        }

        override fun onDetailsLoaded(metadata: ContentMetadata?, assetRights: AssetRights?) {
            //only if program
            if(metadata?.contentType == ContentType.PROGRAM && ContentUtils.isSupported(metadata)) {
                view?.showDetails(metadata, assetRights)
            }
            view?.showLoading(false)
        }
    }
}
