/*
 * Shows a grid of live items on the WatchAll screen and builds its view model from the "URI"
 * argument plus a hand-wired set of repositories and use cases. It supplies span sizes, view model
 * and adapter to BaseWatchAllFragment through three overrides. Taps arrive through adapter
 * callbacks, and a play tap goes through the PC login flow before it opens the player or the
 * details screen. Create instances with newInstance so the argument bundle is set.
 */
package app.ui.watchall

import android.graphics.Rect
import android.os.Bundle
import androidx.lifecycle.ViewModelProvider
import app.analytics.events.Screen
import app.auth.SessionManager
import app.ui.base.CastBaseActivity
import app.config.PreferenceStore
import app.availability.DefaultContentAvailabilityChecker
import app.availability.DefaultRestrictionPolicy
import app.bookmarks.BookmarkStore
import app.bookmarks.SelectionStore
import app.content.model2.ContentModel
import app.data.repository.AuthRepositoryImpl
import app.data.repository.BookmarkRepositoryImpl
import app.data.repository.ContentRepositoryImpl
import app.data.repository.RecordingsRepositoryImpl
import app.talvonex.toContentDto
import app.ui.grid.span.SmallSpans
import app.ui.grid.span.SpanSizes
import app.login.pc.PcLoginFlow
import app.network.NetworkModule
import app.player.playback.state.PlayerActivity
import app.prefs.PrefsHelper
import app.ui.moremenu.MoreMenu
import app.ui.toggle.adapter.PlayItemAdapter
import app.ui.watchall.viewmodel.WatchAllLiveViewModel
import app.ui.watchall.viewmodel.WatchAllViewModelFactory
import app.usecase.GetBookmarksUseCase
import app.usecase.IsParentalControlEnabledUseCase
import app.usecase.ObserveRecordingsUseCase
import app.usecase.ContentUseCase
import kotlinx.coroutines.Dispatchers
import nl.briberel.app.ui.details.ContentDetailsActivity
import nl.briberel.core.database.recordings.RecordingsDatabase

class WatchAllLiveFragment :
    BaseWatchAllFragment<ContentModel, WatchAllItem.LiveItem, WatchAllLiveViewModel, PlayItemAdapter>() {

    /**
     * Small span set that getSpanConfig returns on every call; the Vod screen uses large spans
     * instead.
     */
    private val decoration = SmallSpans()
    /**
     * Created once with the fragment, so createAdapter always returns this same instance; the
     * method references bind the adapter's three click callbacks to this fragment.
     */
    private val adapter = PlayItemAdapter(
        toggleStatus = LayoutMode.GRID,
        this::onItemClick,
        this::onPlayClickListener,
        this::onMoreMenuClick
    )

    override fun getSpanConfig(): SpanSizes = decoration

    /**
     * ViewModelProvider returns the view model already stored for this fragment if there is one,
     * and uses the factory only the first time; the dependency graph below is still built on each
     * call.
     */
    override fun createViewModel(): WatchAllLiveViewModel =
        createViewModelProvider().get(WatchAllLiveViewModel::class.java)

    override fun createAdapter(): PlayItemAdapter = adapter


    private fun createViewModelProvider(): ViewModelProvider {
        // Gives an empty string when the arguments are missing, the key is absent or its value is
        // null, so the factory never receives null.
        val url = arguments?.getString("URI", "").orEmpty()

        // 1) Repositories / Use cases
        val trayApi = NetworkModule.trayApi
        val contentRepository = ContentRepositoryImpl(trayApi)
        // Content loading runs on the IO dispatcher, and the bookmark and recordings use cases get
        // the same dispatcher.
        val getContentUseCase = ContentUseCase(contentRepository, Dispatchers.IO)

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


        // ---- usecase ----
        val db = RecordingsDatabase.getDatabase()
        // Recordings are read from the local database singleton; only the live factory receives
        // them.
        val repository = RecordingsRepositoryImpl(db )
        val observeRecordingsUseCase =
            ObserveRecordingsUseCase(repository, Dispatchers.IO)


        val authRepository = AuthRepositoryImpl(
            authManager = SessionManager.getInstance()
        )

        // Checks availability against the session-backed auth repository and the preference store.
        val contentAvailabilityChecker =
            DefaultContentAvailabilityChecker(authRepository,PreferenceStore)

        // The restriction policy gets its own repository instance
        val restrictionPolicy = AuthRepositoryImpl(
            authManager = SessionManager.getInstance()
        ).let {
            DefaultRestrictionPolicy(
                authRepository = it
            )
        }
        val preferences = PrefsHelper.userPrefs
        // Both WatchAll factories get a ViewModePreference built over the user preferences.
        val viewModePreference = ViewModePreference(preferences)
        // 3) Factory
        val factory = WatchAllViewModelFactory(
            observeRecordingsUseCase,
            restrictionPolicy,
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
     * Opens the shared content menu at the tapped view's top-left corner, passing the item
     * converted to a content DTO.
     */
    private fun onMoreMenuClick(
        contentItem: WatchAllItem.LiveItem,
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

    /**
     * Hands the action to PcLoginFlow with the item's live flag; when the block runs, watchable
     * items start single-item playback and the rest open details by content id and type string.
     */
    private fun onPlayClickListener(contentItem: WatchAllItem.LiveItem) {
        PcLoginFlow.getInstance()
            .runWhenLoggedIn(contentItem.isLive) {
                if (contentItem.isWatchable) {
                    // Requires the host activity to be a CastBaseActivity, otherwise the cast throws.
                    PlayerActivity.playSingleItem(
                        activity as CastBaseActivity,
                        toContentDto(contentItem.contentType)
                    )
                } else {
                    ContentDetailsActivity.openDetails(
                        activity as CastBaseActivity,
                        contentItem.contentType.contentId,
                        contentItem.contentType.type.toString()
                    )
                }
            }
    }

    companion object {
        /**
         * Puts the four strings under fixed keys; this class reads only "URI", in
         * createViewModelProvider.
         */
        fun newInstance(
            uri: String,
            title: String,
            errorTitle: String,
            errorDescription: String
        ): WatchAllLiveFragment {
            val fragment = WatchAllLiveFragment()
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
