/*
 * Builds the sports page in two stages. A page request returns tiles, and each tile becomes a
 * ListData section whose title is the tile's imageUrl. A tray fetch per tile, using the tile's
 * label as its URL, then fills that section's items. The shared state is the section list and a
 * pending counter, both replaced at the start of each load. Each fetch keeps the ones that were
 * current when it started, and onSuccess fires once, when the last fetch of that load finishes.
 */
package app.sports.loader

import app.catalog.content.ContentItemVariant
import app.home.carousel3.PageInteractor
import app.interactor.InteractorBase
import app.net.retry.RetryingCall
import app.network.NetworkModule
import app.sports.model.ListData
import nl.briberel.halo.dtos.modules.HaloGlobalConfigModule
import nl.briberel.network.base.NetworkCallback
import nl.briberel.network.dtos.AvsResponse
import nl.briberel.network.dtos.ResultObj
import java.util.concurrent.atomic.AtomicInteger
import java.util.concurrent.atomic.AtomicReference

class SportsRepository : InteractorBase() {

    /**
     * The reference is atomic, but the list inside it is a plain ArrayList.
     */
    private val sectionsRef = AtomicReference<MutableList<ListData>>(arrayListOf())
    /**
     * Replaced with a new counter on each load instead of reset, so callbacks from an earlier load
     * keep counting their own.
     */
    private var pendingCount = AtomicInteger(0)

    fun loadContainers(url: String, onError: () -> Unit, onSuccess: (List<ListData>) -> Unit, filter: String?) {
        val pageInteractor = PageInteractor()
        pageInteractor.run(url) { tileResult ->
            val tiles = tileResult.data
            if (tiles != null && tiles.isNotEmpty()) {
                val count = tiles.count()
                // The count is set before any fetch starts. With 3 tiles, only the third
                // completion reaches zero and calls onSuccess.
                pendingCount = AtomicInteger(count)
                sectionsRef.set(arrayListOf())
                tiles.forEachIndexed { index, sportsTile ->
                    sectionsRef.get().add(ListData(sportsTile.imageUrl, resolveUrl(sportsTile.linkUrl, filter), emptyList()))
                    fetchPage(resolveUrl(sportsTile.label, filter), index, onSuccess)
                }
            } else {
                // Null or empty tiles call onError, and onSuccess is not called.
                onError()
            }
        }
    }

    fun loadSportsPage(onError: () -> Unit, onSuccess: (List<ListData>) -> Unit, filter: String?) {
        loadContainers(HaloGlobalConfigModule.get().sportsPageNumber, onError, onSuccess, filter)
    }

    // Drops one leading slash and, when a filter is given, replaces the genre filter with it
    private fun resolveUrl(url: String, filter: String?): String =
        (if (url.startsWith('/')) url.substring(1) else url).let { normalizedUrl ->
            filter?.let {
                // For example, "/x?filter_genre=a" with filter "b" becomes
                // "x?andre=a&filter_genre=b". An empty url stays empty before the filter is added.
                normalizedUrl.replace("filter_genre=", "andre=") + "&filter_genre=$filter"
            } ?: normalizedUrl
        }

    private fun fetchPage(url: String, index: Int, onSuccess: (List<ListData>) -> Unit) {
        // Captures the current counter and list, so a newer load that replaces the references does
        // not affect this callback.
        val counter = pendingCount
        val sections = sectionsRef.get()
        RetryingCall.create(NetworkModule.trayApi.getTrayByUrl(url)).execute(
            object : NetworkCallback<AvsResponse<ResultObj<ContentItemVariant>>> {
                override fun onData(data: AvsResponse<ResultObj<ContentItemVariant>>, cookies: HashSet<String>?) {
                    val section = sections[index]
                    section.items = data.resultObj?.containers ?: emptyList()
                    if (counter.decrementAndGet() == 0) {
                        onSuccess(sections)
                    }
                }

                // A failed fetch leaves the section's empty items in place but still counts down,
                // so onSuccess still fires with partial data.
                override fun onFailure(errorCode: String, details: Any?) {
                    if (counter.decrementAndGet() == 0) {
                        onSuccess(sections)
                    }
                }
            }
        )
    }
}
