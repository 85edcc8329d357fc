/*
 * Loads programme-guide rows one day at a time and merges them into the category list held by
 * EpgChannelManager, reporting progress to an instance listener and to a static listener shared by
 * all instances. loadRange fetches day 0 first, then requests the rest of the window through
 * loadDayRange and loadDay. loadDay loads the channel list first when none is held. Every fetch
 * goes through loadPartialEpg, whose EpgDataCallback merges rows on the IO dispatcher under a
 * mutex and reports success on the main thread. A day that answers is marked loaded whether it
 * succeeded or failed, so finishLoading runs once every day in the configured window has answered.
 */
package app.content.loaders

import app.analytics.events.PerformanceTimer
import app.auth.SessionManager
import app.epg.EpgChannelManager
import app.util.absoluteSortedRange
import app.util.DayLabelFormatter
import app.halo.core.defaultError
import app.interactor.InteractorBase
import app.network.NetworkModule
import app.catalog.tile.row.ContainerRow
import app.net.retry.RetryingCall
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext
import nl.briberel.halo.dtos.modules.HaloEpgScreenModule
import nl.briberel.halo.dtos.modules.core.Error
import nl.briberel.halo.dtos.modules.core.HaloErrorModule
import nl.briberel.network.base.NetworkCallback
import nl.briberel.network.dtos.AvsResponse
import nl.briberel.network.dtos.ResultObj
import nl.briberel.network.dtos.channels.ChannelMetadata
import nl.briberel.network.dtos.items.ContentModelExtended

/**
 * listener is a var, and the callbacks read it when they fire, so reassigning it redirects the
 * responses still in flight.
 */
class EpgInteractor(var listener: EpgUiListener) : InteractorBase() {
    /**
     * Serialises the read-merge-write of the shared category list. loadDayRange starts all day
     * loads at once, so without the lock two responses could read the same list and one merge
     * would overwrite the other's rows. The lock belongs to this instance only.
     */
    private val mutex = Mutex()

    companion object EpgInteractorCompanion {
        // Static and shared by every instance. It gets most of listener's notifications, but not
        // the no-channels error in loadRange, the cached-day shortcut in requestDay or a failed
        // channel-list load.
        var globalListener: EpgUiListener? = null
    }

    open class EpgUiListener {
        open fun onLoadFailed(error: Error?) {}
        open fun onDayLoaded(day: Int) {}
        open fun showError(error: Error?) {}
        open fun onLoadingFinished() {}
    }

    interface EpgListener {
        fun onSuccess()
        fun onError(error: String)
    }

    /**
     * Clears every merged category, shows the matched EPG error to both listeners and resets the
     * timer. The day-load error paths call this only when hasLoadedAllDays holds.
     */
    fun handleLoadError(error: String) {
        EpgChannelManager.getInstance().setCategories(null)
        listener.showError(HaloErrorModule.findError(arrayOf(error), errorList = HaloEpgScreenModule.get().errorList))
        PerformanceTimer.Epg.reset()

        globalListener?.run {
            EpgChannelManager.getInstance().setCategories(null)
            showError(HaloErrorModule.findError(arrayOf(error), errorList = HaloEpgScreenModule.get().errorList))
            PerformanceTimer.Epg.reset()
        }
    }

    /**
     * Clears the pending flag that loadRange set and tells both listeners that loading has ended.
     * It runs again if another response arrives after every day has been fetched.
     */
    fun finishLoading() {
        EpgChannelManager.getInstance().setPending(false)
        listener.onLoadingFinished()
        globalListener?.onLoadingFinished()
    }

    /**
     * day is an offset from today and is turned into a day-of-year key. A loaded day is reported
     * at once. A day that was never loaded, or one marked requested (this class marks that only
     * after a failed fetch), is fetched again.
     */
    fun requestDay(day: Int) {
        val dayOfYear = DayLabelFormatter.getDayOfYearOffset(day)

        if (EpgChannelManager.getInstance().isDayLoaded(dayOfYear) &&
            !EpgChannelManager.getInstance().isDayRequested(dayOfYear)
        ) {
            listener.onDayLoaded(day)
        } else {
            loadDay(day)
        }
    }

    /**
     * Checks isDayRequested, which this class sets only when a fetch fails, so it is true when
     * every day in the window has failed. For example, past 2 and future 3 covers the six offsets
     * -2 through 3.
     */
    fun hasLoadedAllDays(): Boolean {
        val start = -HaloEpgScreenModule.get().daysAvailablePast
        val end = HaloEpgScreenModule.get().daysAvailableFuture
        for (day in start..end) {
            if (!EpgChannelManager.getInstance().isDayRequested(DayLabelFormatter.getDayOfYearOffset(day))) {
                return false
            }
        }
        return true
    }

    /**
     * Failed days are marked loaded too, so this means every day from -daysAvailablePast to
     * daysAvailableFuture has answered, not that each one succeeded.
     */
    fun hasFetchedAllDays(): Boolean {
        val start = -HaloEpgScreenModule.get().daysAvailablePast
        val end = HaloEpgScreenModule.get().daysAvailableFuture
        for (day in start..end) {
            if (!EpgChannelManager.getInstance().isDayLoaded(DayLabelFormatter.getDayOfYearOffset(day))) {
                return false
            }
        }
        return true
    }

    /**
     * start is negated here, so callers pass the past-day count as a positive number, as loadRange
     * does.
     */
    fun loadDayRange(start: Int, end: Int) {
        absoluteSortedRange(-start, end)
            .toMutableList()
            .apply {
                // Drops the first element before loading the rest, because loadRange calls this
                // only after it has fetched day 0. removeAt throws if the range is empty.
                removeAt(0)
                forEach { day -> loadDay(day) }
            }
    }

    fun loadDefaultRange() {
        loadRange(HaloEpgScreenModule.get().daysAvailablePast, HaloEpgScreenModule.get().daysAvailableFuture)
    }

    /**
     * The timer is stopped only when day 0 succeeds and is reset on every failure path.
     */
    fun loadRange(start: Int, end: Int) {
        PerformanceTimer.Epg.start()

        // With no channels nothing is fetched. The default error goes to the instance listener
        // only, and pending is cleared.
        if (!EpgChannelManager.getInstance().hasChannels()) {
            PerformanceTimer.Epg.reset()
            listener.showError(HaloEpgScreenModule.get().errorList.defaultError())
            EpgChannelManager.getInstance().setPending(false)
            return
        }

        EpgChannelManager.getInstance().setPending(true)

        val today = 0

        // Day 0 is fetched alone first. The remaining days are requested only after it answers,
        // whether it succeeded or failed.
        loadPartialEpg(today, object : EpgListener {
            override fun onSuccess() {
                EpgChannelManager.getInstance().markDayLoaded(DayLabelFormatter.getDayOfYearOffset(today))
                listener.onDayLoaded(today)
                globalListener?.onDayLoaded(today)
                PerformanceTimer.Epg.stop()
                loadDayRange(start, end)
            }

            override fun onError(error: String) {
                val dayOfYear = DayLabelFormatter.getDayOfYearOffset(today)
                // The failed day is marked both loaded and requested, so hasFetchedAllDays still
                // counts it and requestDay will fetch it again. This path itself never calls
                // handleLoadError or finishLoading.
                EpgChannelManager.getInstance().markDayLoaded(dayOfYear)
                EpgChannelManager.getInstance().requestDay(dayOfYear)
                listener.onLoadFailed(HaloErrorModule.findError(arrayOf(error), errorList = HaloEpgScreenModule.get().errorList))
                globalListener?.onLoadFailed(HaloErrorModule.findError(
                        arrayOf(error),
                        errorList = HaloEpgScreenModule.get().errorList
                    )
                )
                PerformanceTimer.Epg.reset()
                loadDayRange(start, end)
            }
        })
    }

    /**
     * With a cookie session the request is limited to the channel-id key from EpgChannelManager;
     * without one it asks for the whole day. The call runs through RetryingCall and answers to
     * EpgDataCallback.
     */
    fun loadPartialEpg(day: Int, epgListener: EpgListener) {
        val avs = if (SessionManager.getInstance().cookieSession != null) {
            val channelAvs = NetworkModule.epgService.getEpgByDayAndChannels(
                day = day,
                channelIdList = EpgChannelManager.getInstance().getChannelIdsKey(false)
            )
            // Debug text only; the result is not used
            String.format("start time: %s", day)
            channelAvs
        } else {
            NetworkModule.epgService.getEpgByDay(day)
        }
        // Debug text only; the result is not used
        "Executing ${avs.request().url} from thread ${Thread.currentThread().name}"
        RetryingCall.create(avs).execute(EpgDataCallback(this, epgListener), false)
    }

    /**
     * Merges one day's response into the shared categories and tells the given EpgListener.
     * Success is posted to the main thread after the merge.
     */
    class EpgDataCallback(
        private val interactor: EpgInteractor,
        private val listener: EpgListener
    ) : NetworkCallback<AvsResponse<ResultObj<ContainerRow>>> {

        override fun onData(data: AvsResponse<ResultObj<ContainerRow>>, keys: HashSet<String>?) {
            // The lock is held until onSuccess has returned on the main thread, so the listener's
            // follow-up runs before the next response is merged.
            GlobalScope.launch(Dispatchers.IO) {
                interactor.mutex.withLock {
                    data.resultObj?.run {
                        // Rows whose rowIndex has no known channel are discarded. If resultObj is
                        // null, the day is reported as loaded with no rows.
                        val loadedCategories =
                            containers?.filter {
                                EpgChannelManager.getInstance().getIndexedChannel(
                                    it.rowIndex,
                                    false
                                ) !=
                                        null
                            }

                        val existingCategories = EpgChannelManager.getInstance().categories
                        // On the first response, or after handleLoadError has cleared the list,
                        // the filtered rows are stored as they are, ordered by channel.
                        if (existingCategories.isNullOrEmpty()) {
                            EpgChannelManager.getInstance().setCategories(
                                loadedCategories?.sortedWith(interactor.channelOrderComparator)
                            )
                            withContext(Dispatchers.Main) {
                                listener.onSuccess()
                            }
                        } else {
                            // Rows for channels not yet in the list are added whole.
                            val newCategories =
                                loadedCategories
                                    ?.filterNot { loaded ->
                                        existingCategories.any { existing ->
                                            existing.rowIndex == loaded.rowIndex
                                        }
                                    }
                                    .orEmpty()
                            // Each existing row keeps its programmes and gains those from response
                            // rows with the same rowIndex whose contentId it lacks, then is sorted
                            // by airing time. Example: an existing row holding a at 10:00 and b at
                            // 11:00, merged with a response holding b and c at 09:00, becomes c,
                            // a, b. Existing rows absent from the response are only re-sorted.
                            val updatedCategories =
                                existingCategories.map { existing ->
                                    ContainerRow(
                                        rowIndex = existing.rowIndex,
                                        containers =
                                            (existing.containers +
                                                    (loadedCategories
                                                        ?.filter { loaded ->
                                                            loaded.rowIndex == existing.rowIndex
                                                        }
                                                        ?.flatMap { category ->
                                                            category.containers
                                                                .filterNot { container ->
                                                                    existing.containers.any { existingContainer ->
                                                                        existingContainer.contentId ==
                                                                                container.contentId
                                                                    }
                                                                }
                                                        }
                                                        .orEmpty()
                                                        ))
                                                .sortedWith(interactor.airingTimeComparator)
                                    )
                                }
                            // The combined list is ordered by channel orderId before it replaces
                            // the stored list.
                            EpgChannelManager.getInstance().setCategories(
                                (newCategories + updatedCategories).sortedWith(interactor.channelOrderComparator)
                            )
                            withContext(Dispatchers.Main) {
                                listener.onSuccess()
                            }
                        }
                    } ?: withContext(Dispatchers.Main) {
                        listener.onSuccess()
                    }
                }
            }
        }

        /**
         * Failures skip the mutex and the dispatchers and call onError directly on the delivering
         * thread.
         */
        override fun onFailure(errorCode: String, userExtra: Any?) {
            listener.onError(errorCode)
        }
    }

    fun loadDay(day: Int) {
        // With no channels held, the channel list is loaded first and ChannelMetadataCallback
        // fetches this day afterwards.
        if (EpgChannelManager.getInstance().isChannelsEmpty()) {
            ChannelListLoader(ChannelMetadataCallback(this, day)).loadChannels()
        } else {
            loadPartialEpg(
                day,
                object : EpgListener {
                    override fun onSuccess() {
                        EpgChannelManager.getInstance().markDayLoaded(DayLabelFormatter.getDayOfYearOffset(day))
                        listener.onDayLoaded(day)
                        globalListener?.onDayLoaded(day)
                        // Finishes only once every day in the window has answered.
                        if (hasFetchedAllDays()) {
                            finishLoading()
                        }
                    }

                    override fun onError(error: String) {
                        val dayOfYear = DayLabelFormatter.getDayOfYearOffset(day)
                        EpgChannelManager.getInstance().markDayLoaded(dayOfYear)
                        EpgChannelManager.getInstance().requestDay(dayOfYear)
                        listener.onLoadFailed(
                            HaloErrorModule.findError(
                                errorCodes = arrayOf(error),
                                errorList = HaloEpgScreenModule.get().errorList
                            )
                        )
                        globalListener?.onLoadFailed(
                            HaloErrorModule.findError(
                                errorCodes = arrayOf(error),
                                errorList = HaloEpgScreenModule.get().errorList
                            )
                        )
                        // The screen-level error, which clears all categories, is raised only when
                        // every day has failed. Finishing is checked separately, because a failed
                        // day also counts as fetched.
                        if (hasLoadedAllDays()) {
                            handleLoadError(error)
                        }
                        if (hasFetchedAllDays()) {
                            finishLoading()
                        }
                    }
                }
            )
        }
    }

    /**
     * Carries on for loadDay when the channel list had to be loaded first. It stores the channels
     * and hands ChannelLoadAction to setChannels to fetch the pending day.
     */
    class ChannelMetadataCallback(private val interactor: EpgInteractor, private val day: Int) :
        ChannelListLoader.ChannelListListener {

        override fun onChannelsLoaded(list: List<ChannelMetadata>) {
            EpgChannelManager.getInstance().setChannels(
                list,
                ChannelLoadAction(interactor, day)
            )
        }

        /**
         * Only the instance listener hears of this failure, with a null error, and the day is not
         * marked loaded here.
         */
        override fun onLoadFailed() {
            interactor.listener.onLoadFailed(error = null)
        }

        /**
         * A no-argument function object that setChannels can run. Invoking it fetches the day
         * captured when it was created.
         */
        class ChannelLoadAction(
            private val interactor: EpgInteractor,
            private val day: Int
        ) : () -> Unit {

            override fun invoke() {
                fetchEpgForChannel()
            }

            private fun fetchEpgForChannel() {
                interactor.loadPartialEpg(
                    day,
                    ChannelLoadCallback(interactor, day)
                )
            }

            /**
             * Repeats loadDay's success and failure handling, reaching the listener and the finish
             * checks through the stored interactor.
             */
            private class ChannelLoadCallback(
                private val interactor: EpgInteractor,
                private val day: Int
            ) : EpgListener {

                override fun onSuccess() {
                    EpgChannelManager.getInstance().markDayLoaded(DayLabelFormatter.getDayOfYearOffset(day))
                    interactor.listener.onDayLoaded(day)
                    globalListener?.onDayLoaded(day)
                    if (interactor.hasFetchedAllDays()) {
                        interactor.finishLoading()
                    }
                }

                override fun onError(error: String) {
                    val dayOfYear = DayLabelFormatter.getDayOfYearOffset(day)
                    EpgChannelManager.getInstance().markDayLoaded(dayOfYear)
                    EpgChannelManager.getInstance().requestDay(dayOfYear)
                    interactor.listener.onLoadFailed(
                        HaloErrorModule.findError(
                            errorCodes = arrayOf(error),
                            errorList = HaloEpgScreenModule.get().errorList
                        )
                    )
                    globalListener?.onLoadFailed(
                        HaloErrorModule.findError(
                            errorCodes = arrayOf(error),
                            errorList = HaloEpgScreenModule.get().errorList
                        )
                    )
                    if (interactor.hasLoadedAllDays()) {
                        interactor.handleLoadError(error)
                    }
                    if (interactor.hasFetchedAllDays()) {
                        interactor.finishLoading()
                    }
                }
            }
        }
    }

    /**
     * Orders rows by their channel's orderId. A rowIndex with no indexed channel counts as order
     * 0.
     */
    object ChannelOrderComparator : Comparator<ContainerRow> {

        override fun compare(a: ContainerRow, b: ContainerRow) = compareValues(
                EpgChannelManager.getInstance().getIndexedChannel(a.rowIndex, false)?.orderId ?: 0,
                EpgChannelManager.getInstance().getIndexedChannel(b.rowIndex, false)?.orderId ?: 0
            )
    }

    /**
     * The lazy property and the object resolve to the same single instance.
     */
    val channelOrderComparator by lazy { ChannelOrderComparator }

    /**
     * Sorts programmes by ascending airingStartTime.
     */
    object AiringTimeComparator : Comparator<ContentModelExtended> {

        override fun compare(a: ContentModelExtended, b: ContentModelExtended): Int {
            val aTime = a.airingStartTime
            val bTime = b.airingStartTime

            // Equal start times compare as 0, and sortedWith is stable, so existing programmes
            // stay ahead of newly merged ones that start at the same time.
            return if (aTime < bTime) {
                -1
            } else if (aTime == bTime) {
                0
            } else {
                1
            }
        }
    }

    val airingTimeComparator by lazy { AiringTimeComparator }
}
