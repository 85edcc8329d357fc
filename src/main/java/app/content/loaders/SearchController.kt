/*
 * Runs a content search that combines three server queries (past programmes, upcoming programmes
 * and on-demand titles) with a local channel-name lookup, and hands one SearchResult per request
 * to a SearchListener. search fires all three requests at once. It joins their single emissions
 * with zip, and each request has an error fallback, so one failing source does not block the other
 * two. loadEpgPage and loadVodPage fetch one more page of a single source and report it in the
 * same SearchResult shape. In these, the unused slots are null and errors go to onError. The
 * network work runs on the RxJava io scheduler, and results are observed on the Android main
 * thread.
 */
package app.content.loaders

import android.os.Handler
import app.auth.SessionManager
import app.catalog.content.ContentItemVariant
import app.core.tray.SearchHistory
import app.epg.EpgChannelManager
import app.interactor.InteractorBase
import app.net.retry.RetryingCall
import app.network.NetworkModule
import io.reactivex.Observable
import io.reactivex.ObservableOnSubscribe
import io.reactivex.functions.Function3
import io.reactivex.functions.Function
import nl.briberel.halo.dtos.modules.HaloSearchModule
import nl.briberel.network.dtos.AvsResponse
import nl.briberel.network.dtos.ResultObj
import nl.briberel.network.dtos.channels.ChannelMetadata

class SearchController(val listener: SearchListener) : InteractorBase() {

    interface SearchListener {
        fun onResults(result: SearchResult)
        fun onError()
    }

    /**
     * Each getter pair turns a possibly null response into a list, which is null when there is no
     * resultObj, and a total, which is 0 in that case. Callers can therefore read any slot without
     * null checks on the response itself.
     */
    class SearchResult(
        internal val vodResponse: AvsResponse<ResultObj<ContentItemVariant>>?,
        internal val pastEpgResponse: AvsResponse<ResultObj<ContentItemVariant>>?,
        internal val futureEpgResponse: AvsResponse<ResultObj<ContentItemVariant>>?,
        val channelMetadata: Array<ChannelMetadata>?,
        val searchTerm: String
    ) {

        val channels: Array<ChannelMetadata>?
            get() = channelMetadata

        /**
         * Counts the channels matched locally, not a server total; a null array counts as 0.
         */
        val channelTotal: Int
            get() = channelMetadata?.size ?: 0


        val futureEpg: List<ContentItemVariant>?
            get() = if (futureEpgResponse?.resultObj != null) futureEpgResponse.resultObj!!.containers else null

        val futureEpgTotal: Int
            get() = if (futureEpgResponse?.resultObj != null) futureEpgResponse.resultObj!!.total else 0

        val pastEpg: List<ContentItemVariant>?
            get() = if (pastEpgResponse?.resultObj != null) pastEpgResponse.resultObj!!.containers else null

        val pastEpgTotal: Int
            get() = if (pastEpgResponse?.resultObj != null) pastEpgResponse.resultObj!!.total else 0

        val vod: List<ContentItemVariant>?
            get() = if (vodResponse?.resultObj != null) vodResponse.resultObj!!.containers else null

        val vodTotal: Int
            get() = if (vodResponse?.resultObj != null) vodResponse.resultObj!!.total else 0

        /**
         * True only when all four totals are 0. For example, vodTotal 3 with everything else 0
         * gives false. The delayed no-channel result, which is built with four nulls, gives true.
         */
        val isEmpty: Boolean
            get() = vodTotal == 0 && pastEpgTotal == 0 && futureEpgTotal == 0 && channelTotal == 0
    }

    fun search(toQuery: String, startTime: Long, endTime: Long) {
        if (!EpgChannelManager.getInstance().hasChannels()) { // no channels: post an empty result after a short delay
            // Handler() binds to the calling thread's Looper, so search must be called from a
            // thread that has one, such as the main thread.
            Handler().postDelayed({ listener.onResults(SearchResult(null, null, null, null, toQuery)) }, 350)
            return
        }

        // Past programmes run from startTime up to EpgChannelManager's lastSecondTime. Every request asks
        // for offset 0 with the configured page size; later pages come from loadEpgPage and
        // loadVodPage.
        val pastEpg = fetchEpg(toQuery, 0, HaloSearchModule.get().searchResultsPageSize, startTime,
                EpgChannelManager.getInstance().lastSecondTime, true)
                .onErrorReturn(PastEpgErrorFallback)

        val futureEpg = fetchEpg(toQuery, 0, HaloSearchModule.get().searchResultsPageSize,
                EpgChannelManager.getInstance().todayStart, endTime, false)
                .onErrorReturn(FutureEpgErrorFallback)

        val vod = fetchVod(toQuery, 0, HaloSearchModule.get().searchResultsPageSize)
                .onErrorReturn(VodErrorFallback)

        // zip emits once, after each of the three sources has emitted its single item. The
        // fallbacks turn errors into items, so this pairing still completes when a request fails.
        // The channel lookup runs inside the combiner, so it uses EpgChannelManager's channel list
        // as it is when the last response arrives.
        Observable.zip(pastEpg, futureEpg, vod, Function3<AvsResponse<ResultObj<ContentItemVariant>>, AvsResponse<ResultObj<ContentItemVariant>>, AvsResponse<ResultObj<ContentItemVariant>>, SearchResult> { pastEpgResponse, futureEpgResponse, vodResponse ->
            SearchResult(vodResponse,
                    pastEpgResponse,
                    futureEpgResponse,
                    EpgChannelManager.getInstance().findChannelsArray(toQuery, false),
                    toQuery)
        })
                .subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe { listener.onResults(it) }

        // The term is recorded as soon as the requests are started, whatever they return. The
        // no-channel path returns earlier and does not record it.
        SearchHistory.getInstance().add(toQuery)
    }

    /**
     * The past flag picks both the query sent in fetchEpg and the SearchResult slot that receives
     * the page. The vod slot and the other EPG slot stay null, so their totals read 0.
     */
    fun loadEpgPage(query: String, offset: Int, limit: Int, startTime: Long, endTime: Long, past: Boolean) {
        fetchEpg(query, offset, limit, startTime, endTime, past)
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe({ r -> listener.onResults(if (past) SearchResult(null, r, null, null, query) else SearchResult(null, null, r, null, query)) }, { t -> listener.onError() })
    }

    fun loadVodPage(query: String, offset: Int, limit: Int) {
        fetchVod(query, offset, limit)
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe({ r -> listener.onResults(SearchResult(r, null, null, null, query)) }, { t -> listener.onError() })
    }

    /**
     * Maps any failure to a new, empty AvsResponse, so the zip in search gets an item for this
     * slot. Without this, the error would end the whole zip.
     */
    private object PastEpgErrorFallback : Function<Throwable, AvsResponse<ResultObj<ContentItemVariant>>> {
        override fun apply(source: Throwable): AvsResponse<ResultObj<ContentItemVariant>> {
            return AvsResponse<ResultObj<ContentItemVariant>>()
        }
    }

    private object FutureEpgErrorFallback : Function<Throwable, AvsResponse<ResultObj<ContentItemVariant>>> {
        override fun apply(source: Throwable): AvsResponse<ResultObj<ContentItemVariant>> {
            return AvsResponse<ResultObj<ContentItemVariant>>()
        }

    }

    private object VodErrorFallback : Function<Throwable, AvsResponse<ResultObj<ContentItemVariant>>> {
        override fun apply(source: Throwable): AvsResponse<ResultObj<ContentItemVariant>> {
            return AvsResponse<ResultObj<ContentItemVariant>>()
        }

    }

    /**
     * Builds a cold Observable, so no request is made until something subscribes. Each
     * subscription sends its own request and emits exactly one response followed by completion.
     */
    fun fetchEpg(query: String, offset: Int, limit: Int, startTime: Long, endTime: Long, past: Boolean): Observable<AvsResponse<ResultObj<ContentItemVariant>>> {
        return Observable.create(ObservableOnSubscribe<AvsResponse<ResultObj<ContentItemVariant>>> { source ->
            val withFutureCall: retrofit2.Call<AvsResponse<ResultObj<ContentItemVariant>>>
            val hasSession = SessionManager.getInstance().getCookieSession() != null

            if (past) {
                // Past search: the window runs from startTime to endTime, newest first ("desc" on
                // airingStartTime). The "subscription" filter is sent only when a cookie session
                // exists.
                withFutureCall = NetworkModule.trayApi.searchEpgItems(query, offset, limit, null, null, startTime, endTime, null, true, null, if (hasSession) "subscription" else null, true, "desc", "airingStartTime")
            } else {
                // Upcoming search: the window is bounded by "now" and endTime, and results are
                // sorted oldest first ("asc"), so the nearest airings come first.
                withFutureCall = NetworkModule.trayApi.searchEpgItems(query, offset, limit, null, "now", null, endTime, null, true, null, if (hasSession) "subscription" else null, true, "asc", "airingStartTime")
            }
            val resp = RetryingCall.create(withFutureCall).parseResponse()
            // A null response is replaced by an empty AvsResponse, so source.onNext is always called.
            val avsResponse: AvsResponse<ResultObj<ContentItemVariant>> = resp?.getContent() ?: AvsResponse()
            source.onNext(avsResponse)
            source.onComplete()
        })
                .subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
    }

    fun fetchVod(query: String, offset: Int, limit: Int): Observable<AvsResponse<ResultObj<ContentItemVariant>>> {
        return Observable.create(ObservableOnSubscribe<AvsResponse<ResultObj<ContentItemVariant>>> { source ->
            val quality = HaloSearchModule.get().qualityFilterValue

            val searchVodCall: retrofit2.Call<AvsResponse<ResultObj<ContentItemVariant>>>
            // A logged-in user, meaning one with a cookie session, gets the user-specific VOD
            // search; everyone else gets the anonymous one. Both take the same paging and quality
            // arguments.
            if (SessionManager.getInstance().getCookieSession() != null) {
                searchVodCall = NetworkModule.trayApi.searchUserVodContents(query, offset, limit, quality)
            } else {
                searchVodCall = NetworkModule.trayApi.searchVodContents(query, offset, limit, quality)
            }
            val resp = RetryingCall.create(searchVodCall).parseResponse()

            // A null response is replaced by an empty AvsResponse, so source.onNext is always called
            // here, as in fetchEpg.
            val avsResponse: AvsResponse<ResultObj<ContentItemVariant>> = resp?.getContent() ?: AvsResponse()
            source.onNext(avsResponse)
            source.onComplete()
        })
                .subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())

    }
}
