/*
 * Presents a user's recordings: it asks a RecordingsInteractor to load them, splits the returned
 * models into started and planned groups, folds models with a nonzero seriesId into one series
 * item per id, sorts each group and hands both lists to the RecordingsView. RecordingItem wraps
 * either one RecordingModel or a series pair of id and models, and answers status, time and
 * parental-control questions for both shapes. Two comparators order the items: one puts live
 * recordings first, the other sorts by start time. Deletes go through confirmation dialogs or
 * straight to a new interactor, and InteractorListener sends results and errors back to the view.
 * The canLoad flag is cleared when a fetch starts and set again on error.
 */
package com.telnono.itv.ui.recordings.presenter

import android.support.annotation.Keep
import android.support.v4.app.FragmentManager
import android.util.Log
import com.telnono.itv.base.ApiResult
import com.telnono.itv.base.AsyncUseCase
import com.telnono.itv.base.mvp.BaseModel
import com.telnono.itv.base.mvp.BasePresenter
import com.telnono.itv.parental.ParentalControl
import com.telnono.itv.halo.modules.HaloGenericDialogModule
import com.telnono.itv.halo.modules.HaloRecordingsModule
import com.telnono.itv.network.vo.AvsBookmark
import com.telnono.itv.network.vo.recordings.RecordingModel
import com.telnono.itv.ui.recordings.interactor.RecordingsInteractor
import com.telnono.itv.ui.recordings.view.RecordingsView
import com.telnono.itv.views.dialog.AlertDialogFragment
import java.io.Serializable
import java.util.ArrayList
import java.util.Calendar
import java.util.Collections
import java.util.Comparator

/**
 * Presenter of the recordings view.
 */
class RecordingsFragmentPresenter : BasePresenter<RecordingsView>() {

    companion object {
        /**
         * Keeps models whose start time is at or before now, in input order. The clock is read
         * again for each element, so later elements in a long array are compared against slightly
         * later instants.
         */
        fun getStartedRecordings(rec: Array<out RecordingModel>): ArrayList<RecordingModel> {
            return ArrayList<RecordingModel>().apply {
                rec.forEach {
                    val startTime = it.recordingStartTime
                    val now = Calendar.getInstance().timeInMillis
                    if (startTime <= now) {
                        add(it)
                    }
                }
            }
        }

        /**
         * Mirror of getStartedRecordings with a strict greater-than, so a model starting exactly
         * at now counts as started, never as planned.
         */
        fun getPlannedRecordings(rec: Array<out RecordingModel>): ArrayList<RecordingModel> {
            return ArrayList<RecordingModel>().apply {
                rec.forEach {
                    val startTime = it.recordingStartTime
                    val now = Calendar.getInstance().timeInMillis
                    if (startTime > now) {
                        add(it)
                    }
                }
            }
        }

        /**
         * Expands a series item into one single item per model and copies the series' entitlement
         * onto each. The !! throws if the item holds no series. A future series sorts by ascending
         * start; any other series uses the priority order.
         */
        fun getSortedSeriesItems(item: RecordingItem): ArrayList<RecordingItem> {
            return item.series!!.second
                    .map { RecordingItem(single = it, entitlement = item.entitlement) }
                    .toList()
                    .let { ArrayList(it) }
                    .also {
                        if (item.isFutureRecording()) {
                            it.sortWith(RecordingStartComparator())
                        } else {
                            it.sortWith(RecordingPriorityComparator())
                        }
                    }
        }
    }


    /**
     * Orders items for the started list, with nulls placed last.
     */
    class RecordingPriorityComparator : Comparator<RecordingItem?> {

        override fun compare(o1: RecordingItem?, o2: RecordingItem?) = compareRecordingOrder(o1, o2)

        fun compareRecordingOrder(recording1: RecordingItem?, recording2: RecordingItem?): Int {
            if (recording1 == null) {
                return 1
            }

            if (recording2 == null) {
                return -1
            }

            // When both are live, the later start comes first: A starting at 100 and B at 200
            // gives 200.compareTo(100) = 1, so B sorts before A.
            return if (recording1.isCurrentlyRecording() && recording2.isCurrentlyRecording()) {
                recording2.mostRecentRecordingStartTime.compareTo(recording1.mostRecentRecordingStartTime)
            } else if (recording1.isCurrentlyRecording() && !recording2.isCurrentlyRecording()) {
                -1
            } else if (!recording1.isCurrentlyRecording() && recording2.isCurrentlyRecording()) {
                1
            } else {
                // When neither is live, the order is descending by end time, so the most recently
                // ended recording comes first.
                recording2.mostRecentRecordingEndTime.compareTo(recording1.mostRecentRecordingEndTime)
            }
        }
    }

    /**
     * Ascending by start time with nulls last; used for planned items and for future series.
     */
    class RecordingStartComparator : Comparator<RecordingItem?> {

        override fun compare(p0: RecordingItem?, p1: RecordingItem?): Int {
            return compareStartTimes(p0, p1)
        }

        fun compareStartTimes(recording1: RecordingItem?, recording2: RecordingItem?): Int {
            if (recording1 == null) {
                return 1
            }

            if (recording2 == null) {
                return -1
            }

            return recording1.mostRecentRecordingStartTime.compareTo(recording2.mostRecentRecordingStartTime)
        }
    }

    /**
     * Items built in this presenter set exactly one of single or series, and series pairs a series
     * id with its models. Each method checks single first and falls back to series.
     */
    @Keep
    data class RecordingItem(val single: RecordingModel? = null, val series: Pair<Long, ArrayList<RecordingModel>>? = null, var entitlement: AvsBookmark? = null) : Serializable {

        fun isCurrentlyRecording(): Boolean {
            if (single != null) {
                return single.isRecordingNow()
            }
            // A series counts as recording when any of its models is.
            return series?.second?.any { it.isRecordingNow() } ?: false
        }

        fun isFutureRecording(): Boolean {
            if (single != null) {
                return single.isFutureRecording()
            }
            // A series is future only when all of its models are; an empty model list yields true.
            return series?.second?.all { it.isFutureRecording() } ?: false
        }

        fun isFailed(): Boolean {
            if (single != null) {
                return single.isFailed()
            }
            // A series is never reported as failed.
            return false
        }

        fun isFinished(): Boolean {
            if (single != null) {
                return single.isFinished()
            }

            // A series, or an item with neither field set, counts as finished.
            return true
        }

        fun getPictureUrl(): String? {
            // For a series, the first model's picture stands for the whole group.
            return single?.getPictureUrl() ?: series?.second?.get(0)?.getPictureUrl()
        }

        fun isParentalControlBlocked(): Boolean {
            if (single != null) {
                return single.let { ParentalControl.isEnabled() && ParentalControl.isBlocked(it) }
            }
            // A series is blocked when parental control is enabled and any one of its models is
            // blocked.
            return series?.second?.any {
                it.let { ParentalControl.isEnabled() && ParentalControl.isBlocked(it) }
            } ?: false
        }

        fun isPlayable(): Boolean {
            Log.d("Assets", single?.assetsStatus.toString())
            if (single != null) {
                return single.hasSuccessfulStatus()
            }
            // A series is playable if any of its models has a successful status.
            return series?.second?.any { it.hasSuccessfulStatus() } ?: false
        }

        val recordingId: Long?
            get() {
                if (single != null) {
                    return single.contentId.toLong()
                }

                // A series uses the first model's contentId; the result is null when series is
                // null.
                return series?.second?.get(0)?.contentId
            }

        /**
         * Prefixing the kind keeps a single and a series apart even when their hash codes match,
         * so "single 5" and "series 5" differ.
         */
        val idHash: String
            get() = if (single != null) {
                "single ${single.contentId.hashCode()}"
            } else {
                "series ${series?.first?.hashCode()}"
            }

        val mostRecentRecordingStartTime: Long
            get() {
                return if (single != null) {
                    single.recordingStartTime
                } else {
                    // For a series this sorts ascending and takes index 0, which is the earliest
                    // start among its models. A missing series yields -1.
                    series?.second?.sortedBy { it.recordingStartTime }?.get(0)?.recordingStartTime
                } ?: -1
            }

        val mostRecentRecordingEndTime: Long
            get() {
                // A live item always reports 0 here.
                if (isCurrentlyRecording()) {
                    return 0
                }
                return if (single != null) {
                    // End is start plus stopDeltaTime: a start of 1000 with a delta of 600 gives
                    // 1600.
                    single.recordingStartTime + single.stopDeltaTime
                } else if (series != null) {
                    // For a series, the latest end among its models is used.
                    series.second
                            .map { it.recordingStartTime + it.stopDeltaTime }
                            .sortedByDescending { it }[0]
                } else 0
            }
    }

    // Keeps track of whether it can reload content
    var canLoad = true

    override fun getViewCallback(): BaseModel {
        return createInteractor()
    }

    /**
     * A load is allowed only when no fetch is pending and a view is attached.
     */
    fun isLoadAllowed(): Boolean {
        return canLoad && hasView()
    }

    fun createInteractor(): RecordingsInteractor {
        return RecordingsInteractor(InteractorListener())
    }

    /**
     * Clearing canLoad first blocks further loads until onError sets it again. Each fetch uses a
     * new interactor wired to a new listener.
     */
    fun fetchRecordings() {
        if (hasView()) {
            canLoad = false
            createInteractor().load()
        }
    }

    fun confirmDeleteSeries(item: RecordingItem, fragmentManager: FragmentManager) {
        AlertDialogFragment().apply {
            setup(
                HaloRecordingsModule.get().deleteConfirmationDialogTitle(),
                HaloRecordingsModule.get().deleteConfirmationDialogMultipleMessage(),
                HaloGenericDialogModule.get().cancel(),
                null,
                HaloGenericDialogModule.get().yes(),
                object : AlertDialogFragment.ConfirmationListener {
                    override fun onConfirm() {
                        // After the user confirms, every model of the series is deleted as one
                        // list; cancelling does nothing.
                        item.series?.second?.let {
                            createInteractor().deleteSeries(it)
                            Log.d("DebugDelete", "Delete ${item.toString()}")
                        }
                    }
                }
            )
            isCancelable = true
            show(fragmentManager, "delete_confirm_diag")
        }
    }

    fun confirmDeleteSingle(item: RecordingItem, fragmentManager: FragmentManager) {
        AlertDialogFragment().apply {
            setup(
                HaloRecordingsModule.get().deleteConfirmationDialogTitle(),
                HaloRecordingsModule.get().deleteConfirmationDialogSingleMessage(),
                HaloGenericDialogModule.get().cancel(),
                null,
                HaloGenericDialogModule.get().yes(),
                object : AlertDialogFragment.ConfirmationListener {
                    override fun onConfirm() {
                        // Only the single model is deleted; an item without one logs but deletes
                        // nothing.
                        item.single?.let { createInteractor().deleteRecording(it) }
                        Log.d("DebugDelete", "Delete ${item.toString()}")
                    }
                }
            )
            isCancelable = true
            show(fragmentManager, "delete_confirm_diag")
        }
    }

    /**
     * Planned series are deleted by series id straight away, with no dialog, unlike finished ones.
     */
    fun deletePlannedSeries(item: RecordingItem) {
        item.series?.let { series ->
            createInteractor().deletePlannedSeries(series.first)
            Log.d("DebugDelete", "Delete planned series ${item.toString()}")
        }
    }

    /**
     * No confirmation dialog here either; nothing happens if single is null.
     */
    fun deletePlannedSingle(item: RecordingItem) {
        item.single?.let {
            createInteractor().deleteRecording(it)
            Log.d("DebugDelete", "Delete planned single ${item.toString()}")
        }
    }

    /**
     * Being inner, it reads the presenter's view and canLoad; view is accessed with ?. so
     * callbacks are dropped when no view is attached.
     */
    inner class InteractorListener : RecordingsInteractor.RecordingsInteractorCallback {

        override fun onDeleteSuccess(recordingId: Long, isSeries: Boolean) {
            view?.onDeleteSuccess(recordingId, isSeries)
        }

        /**
         * Picks one of four messages by planned versus finished and by series versus single.
         */
        override fun onDeleteError(isPlannedRecording: Boolean, isSeries: Boolean) {
            if (isPlannedRecording) {
                if (isSeries) {
                    view?.showError(HaloRecordingsModule.get().cancelSeriesRecordingErrorMessage())
                } else {
                    view?.showError(HaloRecordingsModule.get().deletePlannedFailed())
                }
            } else {
                if (isSeries) {
                    view?.showError(HaloRecordingsModule.get().deleteFinishedSeriesFailed())
                } else {
                    view?.showError(HaloRecordingsModule.get().deleteFinishedFailed())
                }
            }
        }

        override fun onUpdateStarted(isBGUpdate: Boolean) {
            // No op
        }

        override fun onUpdateFinished(hasUpdatedToLocal: Boolean, hasUpdatedToSystem: Boolean, hasAttemptedAutoRecover: Boolean) {
            // No op
        }

        /**
         * Grouping and sorting run in the AsyncUseCase's load, and the block passed to execute
         * receives the ApiResult and gives both lists to the view.
         */
        override fun onRecordingsLoaded(data: Array<out RecordingModel>) {
            object : AsyncUseCase<Unit, Pair<List<RecordingItem>, List<RecordingItem>>>() {
                override fun load(params: Unit): ApiResult<Pair<List<RecordingItem>, List<RecordingItem>>> {
                    val started = getStartedRecordings(data)
                    // Planned holds everything not in started, compared by identity, so equal but
                    // distinct models stay apart and each model of data lands in exactly one list.
                    val planned = ArrayList(data.filter { rec -> started.none { it === rec } })

                    Log.d("DebugRecording", started.toString())
                    Log.d("DebugRecording", planned.toString())

                    val seriesStartedMap = hashMapOf<Long, ArrayList<RecordingModel>>()
                    val seriesPlannedMap = hashMapOf<Long, ArrayList<RecordingModel>>()

                    // Moves each model with a nonzero seriesId out of the flat list into its
                    // series bucket; removing through the iterator avoids a
                    // ConcurrentModificationException while looping.
                    val startedIt = started.listIterator()
                    while (startedIt.hasNext()) {
                        val next = startedIt.next()
                        if (next.seriesId != 0L) {
                            seriesStartedMap.getOrPut(next.seriesId) { arrayListOf() }.add(next)
                            startedIt.remove()
                        }
                    }

                    // Same grouping for planned models, kept in a separate map so a series can
                    // appear in both lists.
                    val plannedIt = planned.listIterator()
                    while (plannedIt.hasNext()) {
                        val next = plannedIt.next()
                        if (next.seriesId != 0L) {
                            seriesPlannedMap.getOrPut(next.seriesId) { arrayListOf() }.add(next)
                            plannedIt.remove()
                        }
                    }

                    // Singles come before series here, but the sort below reorders them.
                    val startedRecordings = started.map {
                        RecordingItem(
                            single = it,
                            series = null,
                            entitlement = null
                        )
                    } + seriesStartedMap.map {
                        RecordingItem(
                            single = null,
                            series = it.toPair(),
                            entitlement = null
                        )
                    }

                    val plannedRecordings = planned.map {
                        RecordingItem(
                            single = it,
                            series = null,
                            entitlement = null
                        )
                    } + seriesPlannedMap.map {
                        RecordingItem(
                            single = null,
                            series = it.toPair(),
                            entitlement = null
                        )
                    }

                    Log.d("Recordings", "started: $startedRecordings")

                    // Started items go live first, then most recently ended; planned items go
                    // soonest start first.
                    Collections.sort(startedRecordings, RecordingPriorityComparator())
                    Collections.sort(plannedRecordings, RecordingStartComparator())

                    return ApiResult(startedRecordings to plannedRecordings)
                }
            }.execute {
                // The casts need the lists built with + in load to be ArrayList instances at
                // runtime.
                view?.showRecordings(
                    it.data?.first as ArrayList<RecordingItem>,
                    it.data.second as ArrayList<RecordingItem>
                )
            }
        }

        override fun onRefresh(isLoading: Boolean) {
            // No op
        }

        override fun onRefreshFinished(hasChangesSaved: Boolean, hasAssetsUpdated: Boolean, hasAssetsChanged: Boolean) {
            // No op
        }

        /**
         * Only this handler sets canLoad back to true, which re-enables fetchRecordings after a
         * failure.
         */
        override fun onError(errorCode: String) {
            Log.d("Recordings", "Nope $errorCode")
            canLoad = true
            view?.showError(errorCode)
        }
    }
}
