/*
 * Shows a grid of on-demand items on the WatchAll screen, using large spans and an adapter that
 * handles only item taps and more-menu taps. Its view model is built from the "URI" argument and a
 * smaller set of dependencies than the live screen uses: content, parental control, bookmarks,
 * availability and view mode, with no recordings or restriction policy. The class also implements
 * LoadingStateHost.
 */
package app.ui.watchall

import android.graphics.Rect
import android.os.Bundle
import androidx.lifecycle.ViewModelProvider
import app.analytics.events.Screen
import app.auth.SessionManager
import app.availability.DefaultContentAvailabilityChecker
import app.bookmarks.BookmarkStore
import app.bookmarks.SelectionStore
import app.config.PreferenceStore
import app.content.model2.ContentModel
import app.data.repository.AuthRepositoryImpl
import app.data.repository.BookmarkRepositoryImpl
import app.data.repository.ContentRepositoryImpl
import app.talvonex.toContentDto
import app.ui.grid.span.LargeSpans
import app.ui.grid.span.SpanSizes
import app.network.NetworkModule
import app.prefs.PrefsHelper
import app.ui.base.LoadingStateHost
import app.ui.moremenu.MoreMenu
import app.ui.toggle.adapter.ClickMenuAdapter
import app.ui.watchall.viewmodel.GridContentViewModel
import app.ui.watchall.viewmodel.WatchAllVodViewModel
import app.ui.watchall.viewmodel.WatchAllVodViewModelFactory
import app.usecase.ContentUseCase
import app.usecase.GetBookmarksUseCase
import app.usecase.IsParentalControlEnabledUseCase
import kotlinx.coroutines.Dispatchers

class WatchAllVodFragment :
    BaseWatchAllFragment<ContentModel, WatchAllItem.VodItem, GridContentViewModel<ContentModel, WatchAllItem.VodItem>, ClickMenuAdapter>(),
    LoadingStateHost {

    private val decoration = LargeSpans()
    /**
     * One adapter instance for the fragment's life; unlike the live adapter, it has no play
     * callback.
     */
    private val adapter = ClickMenuAdapter(toggleStatus = LayoutMode.GRID,
        this::onItemClick,
        this::onMoreMenuClick)

    override fun getSpanConfig(): SpanSizes = decoration


    /**
     * Declared as the generic GridContentViewModel but fetched as WatchAllVodViewModel; the
     * provider returns an existing instance or creates one through the factory.
     */
    override fun createViewModel(): GridContentViewModel<ContentModel, WatchAllItem.VodItem> =
        createViewModelProvider().get(WatchAllVodViewModel::class.java)

    override fun createAdapter(): ClickMenuAdapter = adapter


    private fun createViewModelProvider(): ViewModelProvider {
        // Missing arguments, a missing key or a null value all give an empty string.
        val url = arguments?.getString("URI", "").orEmpty()

        // 1) Repositories / Use cases

        val getContentUseCase = ContentUseCase(ContentRepositoryImpl(), Dispatchers.IO)

       val preferenceStore = PreferenceStore

        val isParentalControlEnabledUseCase =
            IsParentalControlEnabledUseCase(preferenceStore)

        val getBookmarksUseCase = GetBookmarksUseCase(
            BookmarkRepositoryImpl(
                NetworkModule.trayApi,
                NetworkModule.contentService,
                BookmarkStore,
                SelectionStore
            ), Dispatchers.IO
        )

        // The availability checker gets its own session-backed auth repository.
        val contentAvailabilityChecker = DefaultContentAvailabilityChecker(
            AuthRepositoryImpl(
                authManager = SessionManager.getInstance()
            ),PreferenceStore
        )

        val preferences = PrefsHelper.userPrefs
        val viewModePreference = ViewModePreference(preferences)

        // Factory
        val factory = WatchAllVodViewModelFactory(
            url,
            getContentUseCase,
            isParentalControlEnabledUseCase,
            getBookmarksUseCase,
            contentAvailabilityChecker,
            viewModePreference
        )

        // 4) Provider
        return ViewModelProvider(this, factory)

    }

    /**
     * Makes the same menu call as the live screen: the content DTO, true, Screen.WatchAll and the
     * tapped view's top-left corner.
     */
    private fun onMoreMenuClick(
        contentItem: WatchAllItem.VodItem,
        location: Rect
    ) {
        MoreMenu.showContentMenu(
            toContentDto(contentItem.contentType),
            true,
            Screen.WatchAll,
            location.left,
            location.top
        )
    }


    companion object {
        /**
         * Stores the four strings under fixed keys; this class reads only "URI".
         */
        fun newInstance(
            uri: String,
            title: String,
            errorTitle: String,
            errorDescription: String
        ): WatchAllVodFragment {
            val fragment = WatchAllVodFragment()
            val args = Bundle()
            args.putString("URI", uri)
            args.putString("TITLE", title)
            args.putString("ERROR_TITLE", errorTitle)
            args.putString("ERROR_DESCRIPTION", errorDescription)
            fragment.arguments = args
            return fragment
        }
    }
}
