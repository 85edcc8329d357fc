/*
 * Base fragment for presenter-driven paged lists that keeps the RecyclerView's scroll position
 * across state saves and forwards scrolling to the presenter. The layout manager's state is stored
 * in the bundle under a fixed key and restored when the view is restored. bindViews attaches one
 * scroll listener that reports the scroll distance and, when pagination is enabled, asks for the
 * next page.
 */
package app.ui.list

import android.os.Bundle
import android.os.Parcelable
import androidx.recyclerview.widget.RecyclerView
import app.paging.presenter.PagedListPresenter
import app.presentation.base.ViewModelMarker
import app.ui.base.PresenterFragment

abstract class RecyclerFragment<V : ViewModelMarker, P : Any, T : PagedListPresenter<P, V>> : PresenterFragment<T, V>() {

    companion object {
        private const val RECYCLER_VIEWS_STATE = "list"
    }

    abstract val recyclerView: RecyclerView

    abstract val isPaginationEnabled: Boolean

    override fun onViewRestoredHook(savedInstanceState: Bundle?) {
        super.onViewRestoredHook(savedInstanceState)

        savedInstanceState?.let {
            val layoutManager = recyclerView.layoutManager
            // A missing key reads as null, and that null is still handed to the layout manager.
            layoutManager?.onRestoreInstanceState(savedInstanceState[RECYCLER_VIEWS_STATE] as Parcelable?)
        }
    }

    override fun onSaveState(outState: Bundle?) {
        super.onSaveState(outState)

        outState?.let {
            val layoutManager = recyclerView.layoutManager
            outState.putParcelable(RECYCLER_VIEWS_STATE, layoutManager?.onSaveInstanceState())
        }
    }

    override fun bindViews() {
        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // Passes the larger delta: dx = 0, dy = 42 gives 42, while scrolling back with dy
                // = -42 gives 0.
                presenter.onPageChanged(Math.max(dx, dy))
            }

            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                if (isPaginationEnabled) {
                    // Called on every scroll state change, so the presenter decides whether a page
                    // is actually needed.
                    presenter.loadNextPageIfNeeded()
                }
            }
        })
    }
}
