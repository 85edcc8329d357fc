/*
 * Shows a watch-all list of continue-watching bookmarks. The base fragment calls createViewModel
 * and createAdapter. The view model comes from a factory that this fragment wires by hand from
 * repositories and use cases, keyed by the "URI" argument. The adapter sends item clicks, deletes
 * and more-menu taps back here, and deletes are forwarded to the view model. In list layout only,
 * an ItemTouchHelper enables left swipes, which paint a delete background and icon while dragging
 * and then delete the row through the adapter.
 */
package app.ui.watchall

import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Rect
import android.os.Bundle
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import app.analytics.events.Screen
import app.auth.SessionManager
import app.availability.DefaultContentAvailabilityChecker
import app.bookmarks.BookmarkStore
import app.bookmarks.SelectionStore
import app.config.PreferenceStore
import app.content.model2.ContentBookmark
import app.data.repository.AuthRepositoryImpl
import app.data.repository.BookmarkRepositoryImpl
import app.data.repository.ContentBookmarkRepositoryImpl
import app.data.repository.ContentRepositoryImpl
import app.talvonex.toContentDto
import app.network.NetworkModule
import app.prefs.PrefsHelper
import app.ui.moremenu.MoreMenu
import app.ui.toggle.adapter.ItemMenuAdapter
import app.ui.grid.span.SmallSpans
import app.ui.grid.span.SpanSizes
import app.ui.watchall.viewmodel.WatchAllBookmarkViewModel
import app.ui.watchall.viewmodel.WatchAllBookmarkViewModelFactory
import app.usecase.AddBookmarkUseCase
import app.usecase.ContentBookmarksUseCase
import app.usecase.GetBookmarksUseCase
import app.usecase.IsParentalControlEnabledUseCase
import app.usecase.ObserveContentBookmarksUseCase
import com.telfort.mobile.android.R
import kotlinx.coroutines.Dispatchers
import nl.briberel.halo.dtos.modules.HaloRecordingsModule

class WatchAllFragment : BaseWatchAllFragment<ContentBookmark, WatchAllItem.ContinueWatchingItem, WatchAllBookmarkViewModel, ItemMenuAdapter>() {

    /**
     * Always small spans; getSpanConfig hands back this one instance on every call.
     */
    private val state: SpanSizes = SmallSpans()

    override fun getSpanConfig(): SpanSizes
        = state

    override fun onToggleStatusChanged(toggleStatus: LayoutMode) {
        // Detaching first means a switch to grid leaves the helper detached, so grid cells cannot
        // be swiped. A switch to list then re-attaches it to whatever recycler view is current.
        itemTouchHelper.attachToRecyclerView(null)

        if (toggleStatus == LayoutMode.LIST) { //list toggled
            itemTouchHelper.attachToRecyclerView(getRecyclerView())
        }
    }

    /**
     * Built once at construction and starting in GRID mode, so createAdapter and the swipe
     * callback always use the same instance as the list on screen.
     */
    private val adapter = ItemMenuAdapter(LayoutMode.GRID, ::onItemClick, ::onDelete, ::onMoreMenuClick)

    override fun createViewModel(): WatchAllBookmarkViewModel {
        // The getter builds a new factory on each call, but ViewModelProvider returns the view
        // model already scoped to this fragment if one exists, so the factory only matters on
        // first creation.
        return viewModelProvider.get(WatchAllBookmarkViewModel::class.java)
    }

    override fun createAdapter(): ItemMenuAdapter {
        return adapter
    }

    private val viewModelProvider: ViewModelProvider
        get() {
            val bookmarksRestService = NetworkModule.trayApi
            val contentRestService = NetworkModule.contentService
            val bookmarkStore = BookmarkStore
            val selectionStore = SelectionStore
            val bookmarkRepository = BookmarkRepositoryImpl(bookmarksRestService, contentRestService, bookmarkStore, selectionStore)

            // Falls back to an empty string when there are no arguments or no "URI" entry.
            val uri = arguments?.getString("URI", "") ?: ""

            val contentBookmarkRepository = ContentBookmarkRepositoryImpl(bookmarkRepository, ContentRepositoryImpl(), bookmarkStore)
            val contentBookmarksDispatcher = ContentBookmarksUseCase(contentBookmarkRepository, Dispatchers.IO)
            val parentalControlUseCase = IsParentalControlEnabledUseCase(PreferenceStore)
            val getBookmarksUseCase = GetBookmarksUseCase(bookmarkRepository, Dispatchers.IO)
            val contentAvailabilityChecker = DefaultContentAvailabilityChecker(AuthRepositoryImpl(SessionManager.getInstance()),
                PreferenceStore)
            val viewModePreference = ViewModePreference(PrefsHelper.userPrefs)
            val repository = ContentRepositoryImpl()
            // A separate repository instance feeds the observing use case, apart from the one
            // given to the one-shot use case above.
            val contentBookmarkRepositoryObserve = ContentBookmarkRepositoryImpl(bookmarkRepository, repository, bookmarkStore)
            val observeContentBookmarksDispatcher = ObserveContentBookmarksUseCase(contentBookmarkRepositoryObserve, Dispatchers.IO)

            val useCase = AddBookmarkUseCase(bookmarkRepository, Dispatchers.IO)

            val factory = WatchAllBookmarkViewModelFactory(
                uri,
                contentBookmarksDispatcher,
                observeContentBookmarksDispatcher,
                parentalControlUseCase,
                getBookmarksUseCase,
                contentAvailabilityChecker,
                viewModePreference,
                useCase)

            return ViewModelProvider(this, factory)
        }

    /**
     * Drag flags of 0 disable moving, and only leftward swipes are recognised.
     */
    private val swipeCallback = object : ItemTouchHelper.SimpleCallback(0, ItemTouchHelper.LEFT) {
        override fun onMove(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder, target: RecyclerView.ViewHolder): Boolean {
            return false
        }

        // Read once, when the callback object is created.
        val deleteBackgroundColor = HaloRecordingsModule.get().deleteRecordingBackgroundColor

        override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {

            val position = viewHolder.adapterPosition
            // The position is resolved at swipe time, so it reflects any earlier changes to the
            // list.
            createAdapter().deleteItem(position)
        }

        override fun onChildDraw(c: Canvas, recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder, dX: Float, dY: Float, actionState: Int, isCurrentlyActive: Boolean) {
            // The base call translates the row by dX, and the painter then draws the background
            // and icon in the uncovered area.
            super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive)

            SwipeActionPainter.Builder(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive)
                    .setRightBackgroundColor(deleteBackgroundColor)
                    .setRightIconRes(R.drawable.icon_delete)
                    .setRightIconTint(Color.WHITE)
                    .setIconMargin(1, (resources.getDimensionPixelSize(R.dimen.default_side_margin) / resources.displayMetrics.density).toInt())
                    .build().draw()
        }
    }

    private fun onDelete(item: WatchAllItem.ContinueWatchingItem) {
        getViewModel().onDelete(item)
    }

    private fun onMoreMenuClick(item: WatchAllItem.ContinueWatchingItem, seekFrame: Rect) {
        // The menu is anchored at the top-left corner of the row's frame and identifies the item
        // by its bookmark id and set id.
        MoreMenu.showContentMenu(toContentDto(item.contentType), true, Screen.WatchAll, seekFrame.left, seekFrame.top, item.bookmark.id, item.bookmark.setId)
    }

    /**
     * Declared after swipeCallback because Kotlin initialises properties in source order. If it
     * were declared earlier, the helper would receive an uninitialised callback.
     */
    private val itemTouchHelper = ItemTouchHelper(swipeCallback)

    companion object {
        // The bundle keys must match the names read back later; "URI" is the key read by
        // viewModelProvider.
        fun newInstance(uri: String, title: String, errorTitle: String, errorDescription: String): WatchAllFragment {
            val fragment = WatchAllFragment()
            val bundle = Bundle()
            bundle.putString("URI", uri)
            bundle.putString("TITLE", title)
            bundle.putString("ERROR_TITLE", errorTitle)
            bundle.putString("ERROR_DESCRIPTION", errorDescription)
            fragment.arguments = bundle
            return fragment
        }
    }
}
