/*
 * Drives the kids menu list through the paging base. load sends offset 0 to a full reload, which
 * resets paging and then fills the view or shows a refresh state. Any other offset goes to
 * loadMore, which adds one page. Both ask KidsContentSource for a range and report the loaded
 * count back through onDoneLoading. A failed first page shows a refresh state with text from the
 * kids error list, while a failed later page only hides the progress indicator.
 */
package app.tray.kids.presenter

import app.paging.presenter.PagedListPresenter
import app.tray.kids.data.KidsContentSource
import app.kids.view.KidsMenuView
import app.util.convertToError
import nl.briberel.halo.dtos.modules.HaloKidsModule
import nl.briberel.halo.dtos.modules.core.Error
import nl.briberel.halo.dtos.modules.core.HaloErrorModule

class KidsTrayPresenter : PagedListPresenter<Any, KidsMenuView>() {
    /**
     * Assigned in onInit, so reloadAll or loadMore throws if either runs before that.
     */
    lateinit var kidsInteractor: KidsContentSource
    var ratio = -1f
    var itemCount = 0
    val canLoadMore: Boolean
        get() = isComplete()

    fun reloadAll() {
        reset()
        // The end is the page size minus one, so a page size of 20 asks for 0 to 19.
        kidsInteractor.run(Pair(0, getPageSize() - 1)) { results ->
            val data = results.data
            if (data != null) {
                val count: Int = data.first.size
                // Only the first page passes the server total along with the count; loadMore
                // passes just the count.
                onDoneLoading(count, data.second)
                // An empty first page shows the refresh state instead of an empty list. shown is
                // null whenever no view is attached.
                val shown = if (count == 0) {
                    val view = this.view
                    if (view != null) {
                        val title = HaloErrorModule.findError(arrayOf(""), HaloKidsModule.get().errorList)
                        val titleStr = title?.title ?: ""
                        val description = HaloErrorModule.findError(
                            arrayOf(""),
                            HaloKidsModule.get().errorList
                        )
                        val descriptionStr = description?.getMessageWithCode() ?: ""
                        view.showRefreshState(
                            titleStr,
                            descriptionStr,
                            HaloKidsModule.get().kidsRefreshButtonBackgroundColor,
                            HaloKidsModule.get().kidsRefreshButtonIconColor
                        )
                        Unit
                    } else {
                        null
                    }
                } else {
                    this.view?.showMenuItems(data.first)
                }
                // A non-null shown means the view was updated. Otherwise, including when data is
                // null, the error path runs, and it does nothing without a view.
                if (shown != null) {
                    return@run
                }
            }
            showError(results.error, results.haloError?.let { convertToError(it) })
        }
    }

    override fun onInit() {
        kidsInteractor = KidsContentSource()
    }

    override fun load(from: Int, to: Int) {
        if (from == 0) {
            reloadAll()
        } else {
            loadMore(from, to)
        }
    }

    fun loadMore(from: Int, to: Int) {
        kidsInteractor.run(Pair(from, to)) { results ->
            val data = results.data
            if (data != null) {
                // Only this page's size is reported here.
                onDoneLoading(data.first.size)
                val view: KidsMenuView? = this.view
                if (view != null) {
                    view.showMenuItems(data.first)
                    return@run
                }
            }
            // Reached when the page failed or no view is attached, so later pages never show an
            // error state.
            this.view?.hideProgress()
        }
    }

    /**
     * A mapped server error comes first. Otherwise the exception message is used as the lookup
     * code, and missing entries become empty strings.
     */
    private fun showError(error: Exception?, errorModule: Error?) {
        if (errorModule != null) {
            val view: KidsMenuView? = this.view
            if (view != null) {
                view.showRefreshState(
                    errorModule.title, errorModule.getMessageWithCode(),
                    HaloKidsModule.get().kidsRefreshButtonBackgroundColor,
                    HaloKidsModule.get().kidsRefreshButtonIconColor
                )
            }
        } else {
            val view: KidsMenuView? = this.view
            if (view != null) {
                val errCode = error?.message ?: ""
                val title = HaloErrorModule.findError(arrayOf(errCode), HaloKidsModule.get().errorList)
                val description = HaloErrorModule.findError(
                    arrayOf(error?.message ?: ""),
                    HaloKidsModule.get().errorList
                )
                view.showRefreshState(
                    title?.title ?: "",
                    description?.getMessageWithCode() ?: "",
                    HaloKidsModule.get().kidsRefreshButtonBackgroundColor,
                    HaloKidsModule.get().kidsRefreshButtonIconColor
                )
            }
        }
    }
}
