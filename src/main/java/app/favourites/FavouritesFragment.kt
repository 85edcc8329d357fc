/*
 * Runs the home screen and the first-time hint for its favourites carousel. User clicks, presenter
 * LiveData streams and sticky ReloadRequest events all lead either to presenter calls or to child
 * fragments, dialogs and activities. Four values decide whether favourites count as visible:
 * isActive, onFavouriteLoaded, scrollState and whether a FavouritesCarousel sits among the
 * completely visible rows. updateFirstTimeExperience combines them and reports the result to the
 * presenter. The presenter answers through favouritesVisibleEventsLive, which attaches a dismiss
 * listener to the carousel view.
 */
package app.favourites

import android.content.Intent
import android.content.pm.PackageManager
import android.content.res.Configuration
import android.net.Uri
import android.os.Handler
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import com.telfort.mobile.android.R
import com.google.android.exoplayer2.util.Log
import nl.briberel.app.ui.details.ContentDetailsActivity
import nl.briberel.app.ui.kids.KidsActivity
import nl.briberel.app.ui.walkthrough.WalkthroughActivity
import nl.briberel.core.database.favourites.FavouritesDatabase
import nl.briberel.halo.dtos.modules.HaloGenericDialogModule
import nl.briberel.halo.dtos.modules.HaloHomeScreenModule
import nl.briberel.halo.dtos.modules.HaloMQTTModule
import nl.briberel.halo.dtos.modules.HaloServiceMessageModule
import nl.briberel.halo.dtos.modules.HaloSwitchAppModule
import nl.briberel.halo.dtos.modules.HaloWelcomeMigratedUsersModule
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import app.ui.base.CastBaseActivity
import app.ui.base.PresenterFragment
import app.migration.MigrationManager
import app.welcome.WarmWelcomeFragment
import app.login.pc.PcLoginFlow
import app.switchapp.dialog.DialogButton
import app.switchapp.dialog.SwitchAppDialogFactory
import telsarex.TelsarexFragment
import app.calralio.EpgPhoneFragment
import app.calralio.EpgTabletFragment
import app.calralio.LiveTvFragment
import app.home.Reloadable
import app.ui.home.carousel.BaseHomeFragment
import app.home.carousel.FavouritesCarousel
import app.home.presenter.HomePresenter
import app.home.presenter.HomepageViewModelFactory
import app.ui.movies.MoviesFragment
import app.primetime.PrimetimeFragment
import app.recordings.viewmodel.SavedFlow
import app.recordings.viewmodel.SavedFragment
import app.ui.series.SeriesFragment
import app.guide.mapping.SportsFragment
import app.ui.state.WatchAllFragment
import app.home.carousel2.CarouselView
import app.ui.popup.ErrorPopupFragment
import ui.error.dialog.ErrorPopupFragment as PopupDialog
import app.network.NetworkModule
import app.util.ParentalRatings
import app.intro2.IntroHelper
import app.agama.ScrollStateLabel
import app.analytics.events.AnalyticsEvent
import app.analytics.events.Screen
import app.content.loaders.ApiTrayDataSource
import app.core.data.usecase.consent.ConsentManager
import app.main.SessionLoader
import app.home.carousel3.CarouselInteractor
import app.home.carousel3.ContentInteractor
import app.home.carousel3.ContinueWatchingInteractor
import app.home.carousel3.MoodsInteractor
import app.epg.EpgChannelManager
import app.favourites.ids.FavouriteIdsRepo
import tv.client.app.navigation.deeplink.mapping.DeepLinkMapper
import app.main.MainApplication
import app.home.carousel3.PageInteractor
import app.main.ReloadRequest
import app.content.model.CarouselHeader
import app.content.model.CarouselType
import app.content.model.ContentImages
import app.mqtt.wrapper.MqttWrapper
import app.core.settings.SettingsStoreImpl
import app.core.tray.TrayRepositoryImpl
import app.util.PackageUtils
import app.util.ProfileAccess
import app.util.lifecycle.UnhandledContentObserver
import app.util.lifecycle.observeChanges
import app.prefs.PrefsHelper
import app.util.ClickThrottle

class FavouritesFragment : BaseHomeFragment<HomePresenter>() {

    /**
     * Starts true. setActive changes it and popChildBackStack sets it back to true.
     */
    private var isActive = true

    /**
     * Set to true only in onFavouriteLoaded and never reset, so it stays true for the life of this
     * fragment instance.
     */
    private var onFavouriteLoaded = false

    /**
     * Holds the last state passed to the scroll listener. It starts at 0, the value of
     * RecyclerView.SCROLL_STATE_IDLE, so no scrolling is assumed before the first callback.
     */
    private var scrollState = 0

    /**
     * Non-null while a listener is registered, which stops updateRecyclerScrollListener from
     * adding a second one.
     */
    private var favouriteScrollListener: RecyclerView.OnScrollListener? = null

    /**
     * Builds the factory that supplies each collaborator to the presenter. The interactor factory,
     * mqttEnabled and the migration key are lambdas, so they build or read their values each time
     * they are called, not once here.
     */
    override fun createViewModelProvider(): ViewModelProvider {
        return ViewModelProvider(
            this, HomepageViewModelFactory(
                userConsentInteractor = ConsentManager(),
                carouselsInteractorFactory = {
                    CarouselInteractor(ContentInteractor(), ContinueWatchingInteractor(), MoodsInteractor())
                },
                sessionLoader = SessionLoader(),
                homepageInteractor = PageInteractor(),
                favouritesRepo = FavouriteIdsRepo(FavouritesDatabase.getDatabase()),
                searchRepo = TrayRepositoryImpl(
                    trayApi = NetworkModule.trayApi,
                    epgManager = EpgChannelManager.getInstance()
                ),
                settingsRepo = SettingsStoreImpl(PrefsHelper),
                getChannelInfoInteractor = ApiTrayDataSource(NetworkModule.trayApi),
                mqttManager = MqttWrapper,
                mqttEnabled = { HaloMQTTModule.get().isEnabled },
                brandMigrationManager = MigrationManager(key = { ProfileAccess.getUserIdentifier() })
            )
        )
    }

    /**
     * Multiplies the configured hero transition time by 1000, so a value of 5 gives 5000.
     */
    override fun getAdapterMode(): Int {
        return HaloHomeScreenModule.get().heroTransitionTime * 1000
    }

    override fun getAnalyticsScreen(): Screen {
        return Screen.Home
    }

    override fun getPresenterClass(): Class<HomePresenter> {
        return HomePresenter::class.java
    }

    override fun getLayoutResource(): Int {
        return R.layout.home_fragment
    }

    override fun onMoodWatchAllClick(url: String, title: String) {
        clickThrottle.throttleClick("watchAll") {
            val analyticsEvent = AnalyticsEvent.WatchAll
            analyticsEvent.withParam(title)
            analyticsEvent.sendTo(getAnalyticsScreen())
            showChildFragment(WatchAllFragment.newInstance(url, title))
        }
    }

    /**
     * Items where enabled() is true go through as VOD_CAROUSEL and all others as LIVE_CAROUSEL.
     * Neither type is FAVOURITE, so onWatchAllClick always passes these to the base class.
     */
    override fun onMoodBlockClick(item: CarouselHeader) {
        val analyticsEvent = AnalyticsEvent.MoodsItemInCarouselClick
        analyticsEvent.withParam(item.label)
        analyticsEvent.sendTo(getAnalyticsScreen())
        onWatchAllClick(item.watchAllUrl, item.label, if (item.enabled()) CarouselType.VOD_CAROUSEL else CarouselType.LIVE_CAROUSEL)
    }

    override fun onWatchAllClick(url: String, title: String, type: CarouselType) {
        // A favourites "watch all" does not open a list. It is sent through the same
        // channel-selection path as the quick actions.
        if (type == CarouselType.FAVOURITE) {
            presenter.onChannelSelected(DeepLinkMapper.idFromHost("tvguide"))
        } else {
            super.onWatchAllClick(url, title, type)
        }
    }

    override fun onAccessClick(destination: String) {
        clickThrottle.throttleClick("quickAccessItem") {
            presenter.onChannelSelected(destination)
        }
    }

    /**
     * Dismisses any "Favourites" intro hint on every configuration change, after the base class
     * has handled it.
     */
    override fun onConfigChangedEvent(configuration: Configuration?) {
        super.onConfigChangedEvent(configuration)
        IntroHelper.dismiss("Favourites")
    }

    override fun onMiniToolbarClick(destination: String) {
        clickThrottle.throttleClick("miniToolbar") {
            // "3" and "8" have their own labels; every other destination uses the TV guides label.
            val quickAction = getQuickActionLabel(destination)
            val analyticsEvent = AnalyticsEvent.QuickActionClicked
            analyticsEvent.withParam(quickAction)
            analyticsEvent.sendTo(Screen.Home)

            // Destination "8" goes to the host activity rather than the presenter, so the host
            // must implement Reloadable or this cast throws.
            if (destination == "8") {
                (requireActivity() as Reloadable).refresh()
            } else {
                presenter.onChannelSelected(destination)
            }
        }
    }

    /**
     * The scroll listener is attached here, so scroll tracking for the hint starts only once
     * registerCast has run.
     */
    override fun registerCast() {
        super.registerCast()
        updateRecyclerScrollListener()
    }

    override fun onVisibleResumed() {
        super.onVisibleResumed()
        showServerErrorIfNeeded()
    }

    /**
     * Asks the presenter for a fresh status each time the fragment is marked started; the result
     * arrives through statusCodeLive.
     */
    override fun markStarted() {
        super.markStarted()
        presenter.onStatusRefresh()
    }

    override fun observePresenter() {
        super.observePresenter()
        presenter.refreshEventsLive.observe(
            viewLifecycleOwner,
            UnhandledContentObserver {

                // Launches the first installed EPG app, otherwise the Play Store page
                val targetPackages = listOf("com.kpn.epg", "com.kpn.epg.uat")
                // Falls back to the store page in three cases: neither package is launchable, the
                // package manager returns no launch intent, or NameNotFoundException is thrown.
                val launchIntent: Intent = try {
                    val packageName = targetPackages.firstOrNull { PackageUtils.isLaunchable(application = it) }
                    if (packageName != null) {
                        val packageManager = requireContext().packageManager
                        packageManager.getLaunchIntentForPackage(packageName)?.apply {
                            // NEW_TASK makes the other app start in its own task, not on top of
                            // this one.
                            flags = Intent.FLAG_ACTIVITY_NEW_TASK
                        } ?: createPlayStoreIntent()
                    } else {
                        createPlayStoreIntent()
                    }
                } catch (e: PackageManager.NameNotFoundException) {
                    createPlayStoreIntent()
                }

                startActivity(launchIntent)
            }
        )
        presenter.channelSelectionEventsLive.observe(
            viewLifecycleOwner,
            UnhandledContentObserver {
                // The selection is reset after each handled event.
                handleQuickAction(it)
                presenter.resetSelection()
            }
        )
        presenter.statusCodeLive.observeChanges(viewLifecycleOwner) {
            // Branches on the status code; any code outside 1 to 6 is ignored.
            when (it) {
                1 -> {
                    listener?.hideLoading()
                }
                2 -> {
                    listener?.setEnabled(false)
                }
                3 -> {
                    // Requires the host activity to be a CastBaseActivity, or the cast throws.
                    WalkthroughActivity.launch(requireActivity() as CastBaseActivity)
                }
                4 -> {
                    showServerErrorDialog()
                }
                5 -> {
                    WarmWelcomeFragment().apply {
                        // Confirming sends the analytics event with the configured brand and then
                        // marks the user as migrated in the presenter.
                        setConfirmAction {
                            val analyticsEvent = AnalyticsEvent.WarmWelcome
                            analyticsEvent.withParam(
                                HaloWelcomeMigratedUsersModule.get().brand
                            )
                            analyticsEvent.sendTo(Screen.Home)
                            this@FavouritesFragment.presenter.markMigrated()
                        }
                    }.show(
                        requireActivity().supportFragmentManager,
                        "warm_welcome"
                    )
                }
                6 -> {
                    val activity = requireActivity()
                    // The tag lookup keeps a second migration dialog from being stacked while one
                    // is already showing.
                    if (activity.supportFragmentManager.findFragmentByTag("home_migration_dialog") == null) {
                        PopupDialog.create(
                            SwitchAppDialogFactory().buildWelcomeDialog()
                        ) { option, _ ->
                            when (option) {
                                DialogButton.OK -> {
                                    val analyticsEvent = AnalyticsEvent.MigrationPopup
                                    analyticsEvent.withParam("ToExampleBrand")
                                    analyticsEvent.sendTo(Screen.Home)
                                    presenter.emitRefresh()
                                }

                                DialogButton.CANCEL -> {
                                    // Cancelling turns migration off in the module itself and then
                                    // reloads the favourites.
                                    HaloSwitchAppModule.get().migrationEnabled = false
                                    val analyticsEvent = AnalyticsEvent.MigrationPopup
                                    analyticsEvent.withParam("Later")
                                    analyticsEvent.sendTo(Screen.Home)
                                    reloadFavourites()
                                }
                                else -> {

                                }
                            }
                        }.show(
                            requireActivity().supportFragmentManager,
                            "home_migration_dialog"
                        )
                    }
                }
                else -> {

                }
            }
        }
        presenter.favouritesVisibleEventsLive.observe(viewLifecycleOwner) {
            // The hint is shown at most until IntroHelper reports it as shown.
            if (!IntroHelper.isShowing("Favourites")) {
                showFirstTimeExperience()
            }
        }
    }

    /**
     * Carousel items that are not enabled are ignored. The 500 ms delay lets the carousel lay out
     * before visibility is measured.
     */
    override fun onFavouriteLoaded(item: ContentImages) {
        if (item.enabled) {
            Log.d("FTE_Favourites", "onFavouriteLoaded")
            onFavouriteLoaded = true
            Handler().postDelayed(
                {
                    updateFirstTimeExperience()
                },
                500
            )
        }
    }

    /**
     * Idempotent: only the first call adds a listener, until unregisterScrollListener clears the
     * field. Every scroll state change re-evaluates visibility.
     */
    fun updateRecyclerScrollListener() {
        Log.d("FTE_Favourites", "addOnFavouriteScrollListener")
        if (favouriteScrollListener == null) {
            favouriteScrollListener = object : RecyclerView.OnScrollListener() {
                override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                    Log.d("FTE_Favourites", "On Scroll State changed")
                    scrollState = newState
                    updateFirstTimeExperience()
                }
            }.also {
                recyclerView.addOnScrollListener(it)
            }
        }
    }

    /**
     * The isAdded check makes delayed runnables that fire after the fragment has been detached do
     * nothing. Visibility is reported only when all four conditions hold, so favourites on screen
     * but mid-fling (scrollState 2) report false.
     */
    fun updateFirstTimeExperience() {
        if (isAdded) {
            Log.d(
                "FTE_Favourites",
                "isActive: $isActive onFavouriteLoaded: $onFavouriteLoaded areFavouritesOnScreen: ${areFavouritesOnScreen()} scrollingState: ${ScrollStateLabel.describe(scrollState)}"
            )
            presenter.onFavouritesVisibilityChanged(isActive && onFavouriteLoaded && areFavouritesOnScreen() && scrollState == RecyclerView.SCROLL_STATE_IDLE)
        }
    }

    /**
     * If the carousel view cannot be found, no dismiss listener is set. Once dismissed, the scroll
     * listener is removed so hint checks stop, and edit mode is cleared.
     */
    private fun showFirstTimeExperience() {
        Log.d("FTE_Favourites", "showFirstTimeExperience")
        findFavouriteView()?.setDismissedListener {
            unregisterScrollListener()
            presenter.clearFavouriteEditMode()
        }
    }

    /**
     * Clearing the field lets a later updateRecyclerScrollListener register a fresh listener.
     */
    private fun unregisterScrollListener() {
        favouriteScrollListener?.let {
            recyclerView.removeOnScrollListener(it)
        }
        favouriteScrollListener = null
    }

    /**
     * Only completely visible rows count. For example, with rows 2..4 fully visible, it checks
     * sections 2, 3 and 4. An empty range or a null sections value gives false.
     */
    fun areFavouritesOnScreen(): Boolean {
        var result = false
        presenter.sections.value?.let {
            val subList = it.slice(getVisibleRange())
            if (subList.isNotEmpty()) {
                for (item in subList) {
                    if (item is FavouritesCarousel) {
                        result = true
                        break
                    }
                }
            }
        }
        return result
    }

    /**
     * The section index is used directly as the layout position to look up the view.
     */
    fun findFavouriteView(): CarouselView? {
        var carouselView: CarouselView? = null
        presenter.sections.value?.let {
            // When no favourites carousel exists, the early return leaves the whole function with
            // null. A view that is not CarouselView also gives null.
            val favouriteIndex = it.indexOfFirst { it is FavouritesCarousel }
            if (favouriteIndex == -1) return null
            carouselView = layoutManager?.findViewByPosition(favouriteIndex) as? CarouselView
        }
        return carouselView
    }

    /**
     * -1 when there is no layout manager or no row is completely visible.
     */
    fun getFirstVisiblePosition(): Int {
        return layoutManager?.findFirstCompletelyVisibleItemPosition() ?: -1
    }

    fun getLastVisiblePosition(): Int {
        return layoutManager?.findLastCompletelyVisibleItemPosition() ?: -1
    }

    // Completely visible positions, last one included; empty while nothing is laid out
    fun getVisibleRange(): IntRange {
        return if (getFirstVisiblePosition() == -1) {
            IntRange.EMPTY
        } else if (getLastVisiblePosition() == -1) {
            IntRange.EMPTY
        } else {
            getFirstVisiblePosition()..getLastVisiblePosition()
        }
    }

    /**
     * Labels used only for the quick-action analytics parameter.
     */
    private fun getQuickActionLabel(destination: String): String {
        return when (destination) {
            "3" -> HaloHomeScreenModule.get().watchTvLabel
            "8" -> HaloHomeScreenModule.get().myRecordingsLabel
            else -> HaloHomeScreenModule.get().tvGuidesLabel
        }
    }

    /**
     * The event is sticky, so a request posted before this fragment subscribed is still delivered
     * on registration.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    override fun onMessageEvent(event: ReloadRequest) {
        super.onMessageEvent(event)
        when (event.action) {
            ReloadRequest.ReloadAction.NOTIFICATION -> {
                // The payload is '_'-separated; a positive third part needs the parental check when it is enabled
                PcLoginFlow.getInstance().runWhenLoggedIn(
                    java.lang.Long.valueOf(event.reason.message.split("_".toRegex()).toTypedArray()[2]) > 0 && ParentalRatings.isParentalControlEnabled()
                ) {
                    ContentDetailsActivity.openDetails(
                        requireActivity() as CastBaseActivity,
                        event.reason.message.split("_".toRegex()).toTypedArray()[0].toLong(),
                        event.reason.message.split("_".toRegex()).toTypedArray()[1]
                    )
                }
                // Removing the sticky event stops it from being redelivered the next time a
                // subscriber registers.
                EventBus.getDefault().removeStickyEvent(event)
            }
            ReloadRequest.ReloadAction.SHORTCUT -> {
                presenter.onChannelSelected(event.reason.message)
                EventBus.getDefault().removeStickyEvent(event)
            }
            else -> {

            }
        }
    }

    /**
     * Re-evaluates visibility 500 ms later rather than at once, giving the screen time to settle
     * after the change.
     */
    fun setActive(value: Boolean) {
        isActive = value
        Log.d("FTE_Favourites", "isActive")
        Handler().postDelayed(
            {
                updateFirstTimeExperience()
            },
            500
        )
    }

    fun reloadFavourites() {
        presenter.reload()
    }

    /**
     * Returning from any child fragment marks this screen active again and schedules a visibility
     * check.
     */
    override fun popChildBackStack(): Boolean {
        Log.d("FTE_Favourites", "removeFragmentFromStack")
        val removed = super.popChildBackStack()
        setActive(true)
        return removed
    }

    /**
     * Called on every visible resume, so a blocked state shows the server error again each time
     * the screen returns.
     */
    fun showServerErrorIfNeeded() {
        if (presenter.isBlockedState()) {
            showServerErrorDialog()
        }
    }

    private fun showServerErrorDialog() {
        MainApplication.active = true
        // The popup cannot be cancelled, so only its button closes it, and that button tells the
        // presenter to update the status with true.
        ErrorPopupFragment().apply {
            showPopup(
                HaloServiceMessageModule.get().titleText,
                HaloServiceMessageModule.get().descriptionText,
                HaloGenericDialogModule.get().ok
            ) {
                this@FavouritesFragment.presenter.updateStatus(true)
            }
            setCancelable(false)
        }.also {
            val activity = requireActivity()
            it.show(
                activity.supportFragmentManager,
                "server_error_dialog"
            )
        }
    }

    private fun handleQuickAction(destination: String) {
        // Each mapped destination opens a child fragment. Any destination without a mapping opens
        // the kids activity instead.
        val screen = when (destination) {
            "1" -> EpgTabletFragment.newInstance()
            "2" -> EpgPhoneFragment.newInstance()
            "4" -> SportsFragment.newInstance()
            "5" -> MoviesFragment.newInstance()
            "6" -> SeriesFragment.newInstance()
            "7" -> PrimetimeFragment.newInstance()
            "8" -> SavedFragment.newInstance(SavedFlow.QUICK_ACTION)
            "9" -> TelsarexFragment.newInstance()
            "3" -> LiveTvFragment.newInstance()
            else -> null
        }

        if (screen != null) {
            // Every fragment mapped above must be a PresenterFragment, or this cast throws.
            showChildFragment(screen as PresenterFragment<*, *>)
        } else {
            openKidsActivity()
        }
    }

    /**
     * Finishing the host activity after starting the kids activity means back navigation does not
     * return to this screen.
     */
    fun openKidsActivity() {
        requireActivity().overridePendingTransition(R.anim.fade_in, R.anim.fade_out)

        startActivity(
            KidsActivity.createIntent(requireContext())
        )

        requireActivity().finish()
    }

    /**
     * The store URL comes from the switch-app module configuration when the intent is built.
     */
    private fun createPlayStoreIntent(): Intent {
        return Intent(
            Intent.ACTION_VIEW,
            Uri.parse(HaloSwitchAppModule.get().playStoreUrl)
        )
    }

    companion object {
        @JvmStatic
        fun newInstance(): FavouritesFragment {
            return FavouritesFragment()
        }
    }
}
