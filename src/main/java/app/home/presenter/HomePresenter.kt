/*
 * Drives the home screen: it loads the homepage through the inherited presenter flow, and once
 * carousels arrive it loads the session with consent, replays any channel selection buffered while
 * uninitialised, and starts observing favourite ids to rebuild the favourites header. Channel
 * selections, dialogs, refresh requests and a numeric status code reach the UI through LiveData
 * fields. The initialized flag is shared state: loadDefaultPage clears it, the session success
 * callback sets it, and onChannelSelected either stores the id or acts on it depending on it.
 */
package app.home.presenter

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.catalog.tile.TileInfo
import app.content.loaders.TrayDataSource as GetChannelInfoInteractor
import app.content.model.ContentImages
import app.content.model.State
import app.core.settings.SettingsStore
import app.core.tray.TrayDataSource
import app.epg.EpgChannelManager
import app.favourites.ids.FavouriteIdsSource
import app.home.carousel.FavouritesCarousel
import app.home.carousel3.CarouselInteractor
import app.home.carousel3.PageInteractor
import app.main.MainApplication
import app.main.ReloadRequest
import app.main.SessionLoader
import app.migration.MigrationManager
import app.zalrezo.MiniToolbarBlock
import app.mqtt.wrapper.MqttWrapper
import app.core.data.usecase.consent.ConsentManager
import app.parental.util.BuildInfo
import app.player.playback.json.StreamingSpot
import app.prefs.PrefsHelper
import app.switchapp.dialog.DialogButton
import app.switchapp.dialog.DialogModel
import app.ui.home.carousel.HomepagePresenter
import app.util.DeviceInfo
import app.util.PackageUtils
import app.util.ProfileAccess.hasRecordings
import app.util.ProfileAccess.hasAnyPackage as hasWelcomeAccess
import app.util.ChannelVisibility.isHiddenOutOfHome
import app.util.ProfileAccess.hasKidsPackage as isKidsProfile
import app.util.ChannelVisibility.isStandardChannel
import app.util.lifecycle.ConsumableEvent
import app.util.lifecycle.SingleEventLiveData
import app.halo.core.defaultError
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.launch
import nl.briberel.halo.dtos.modules.HaloGlobalConfigModule
import nl.briberel.halo.dtos.modules.HaloHomeScreenModule
import nl.briberel.halo.dtos.modules.HaloKidsModule
import nl.briberel.halo.dtos.modules.HaloServiceMessageModule
import nl.briberel.halo.dtos.modules.HaloWelcomeMigratedUsersModule
import nl.briberel.halo.dtos.modules.core.HaloContentBlock
import nl.briberel.halo.dtos.modules.core.HaloErrorModule
import o.a.c.errors.ErrorType
import org.greenrobot.eventbus.EventBus
import java.util.Locale

class HomePresenter(
    homepageInteractor: PageInteractor,
    carouselsInteractorFactory: () -> CarouselInteractor,
    private val userConsentInteractor: ConsentManager,
    private val sessionLoader: SessionLoader,
    private val favouritesRepo: FavouriteIdsSource,
    private val searchRepo: TrayDataSource,
    private val settingsRepo: SettingsStore,
    private val getChannelInfoInteractor: GetChannelInfoInteractor,
    private val mqttManager: MqttWrapper,
    private val mqttEnabled: () -> Boolean,
    private val brandMigrationManager: MigrationManager
) : HomepagePresenter(
    homepageInteractor,
    carouselsInteractorFactory
) {

    // The kids block is only shown on tablets with a kids profile
    private val contentBlocksPerPosition =
        HaloHomeScreenModule.get().contentBlocks
            .filter {
                // Blocks whose id differs from "kids" in any letter case always pass; a "kids"
                // block passes only when both the tablet and kids-profile checks hold.
                it.id.lowercase(Locale.getDefault()) != "kids" || (DeviceInfo.isTablet() && isKidsProfile())
            }
            .sortedBy { it.position }.groupBy { it.index }

    /**
     * Wrapped in ConsumableEvent so a refresh or selection delivered once is not acted on again
     * when an observer re-subscribes.
     */
    private val refreshEvents = MutableLiveData<ConsumableEvent<Unit>>()
    private val channelSelectionEvents = MutableLiveData<ConsumableEvent<String>>()

    val refreshEventsLive: LiveData<ConsumableEvent<Unit>> = refreshEvents
    val channelSelectionEventsLive: LiveData<ConsumableEvent<String>> = channelSelectionEvents

    /**
     * Holds the last result of computeStatus; onStatusRefresh reads it back, treating an unset
     * value as 0.
     */
    private val statusCode = MutableLiveData<Int>()
    private val favouritesVisibleEvents = SingleEventLiveData<Unit>()

    val statusCodeLive = statusCode
    val favouritesVisibleEventsLive: LiveData<Unit> = favouritesVisibleEvents
    /**
     * False until the session load in onCarouselsLoaded succeeds; while false, onChannelSelected
     * only records the id.
     */
    private var initialized = false
    /**
     * Kept so loadFavourites can cancel the previous collector before starting a new one, leaving
     * at most one running.
     */
    private var favouritesJob: Job? = null

    // "99" means no pending selection
    private var selectedId: String = "99"

    /**
     * The tv-guide entry's id depends on the device type, and the recordings entry is added only
     * when hasRecordings passes; its id "8" is the same one onChannelSelected guards.
     */
    private val menuItems = mutableListOf<MiniToolbarBlock>().apply {
        add(MiniToolbarBlock(HaloHomeScreenModule.get().watchTvLabel, "3"))
        add(MiniToolbarBlock(HaloHomeScreenModule.get().tvGuidesLabel, if (DeviceInfo.isTablet()) "1" else "2"))
        if (hasRecordings()) {
            add(MiniToolbarBlock(HaloHomeScreenModule.get().myRecordingsLabel, "8"))
        }
    }

    /**
     * Kotlin runs initialisers and init blocks in declaration order, so every property above is
     * already set when reload runs.
     */
    init {
        reload()
    }

    /**
     * Clearing initialized first makes channel selections arriving during the reload wait for the
     * next successful session load.
     */
    override fun loadDefaultPage() {
        initialized = false
        viewModelScope.launch {
            // Inside one coroutine these steps run in sequence, so the backup on legacy brand
            // builds finishes before spots are cleared and the homepage is requested.
            if (BuildInfo.isLegacyBrandBuild()) {
                brandMigrationManager.backup()
            }
            StreamingSpot.clearAllSpots()
            homepage()
        }
    }

    /**
     * Passes false so the service-message branch of computeStatus stays eligible after a load.
     */
    override fun onLoadComplete() {
        updateStatus(false)
        if (mqttEnabled.invoke())
            mqttManager.sendEvents()
    }

    override fun onFavouriteChannelSelected(channelId: Int) {
        viewModelScope.launch(Dispatchers.IO) {
            // The data and error branches are checked independently, so a result carrying both
            // would take both paths.
            with(getChannelInfoInteractor.loadTray(channelId)) {
                data?.run {
                    val channelMetadata =
                        EpgChannelManager.getInstance().getIndexedChannel(this.channelId, false)

                    // The first matching check wins: a channel hidden out of home gets the OOH
                    // dialog even if it is also standard; only channels passing neither are opened
                    // via onItemClicked.
                    when {
                        isHiddenOutOfHome(channelMetadata) -> showOohChannelError()
                        isStandardChannel(channelMetadata) -> showStbChannelError()
                        else -> onItemClicked(this)
                    }
                }
                error?.let {
                    // The MESSAGE reason gets the favourites error text before a ReloadRequest
                    // carrying it is posted on the default EventBus.
                    ReloadRequest.ReloadReason.MESSAGE.apply {
                        message = HaloHomeScreenModule.get().favouriteError
                    }.let {
                        EventBus.getDefault()
                            .post(ReloadRequest(ReloadRequest.ReloadAction.MESSAGE, it))
                    }
                }
            }
        }
    }

    override fun onCarouselsLoaded(
        heroCarousels: List<TileInfo>,
        miniCarousels: List<TileInfo>
    ) {
        // Carousels are only shown after the consent-aware session load succeeds; on failure the
        // generic error is shown and initialized stays false.
        sessionLoader.loadWithConsent(object : SessionLoader.Listener {
            override fun onSuccess() {
                initialized = true
                // Replays the id buffered while uninitialised; with the default "99" nothing
                // matches in onChannelSelected, so no dialog or event is produced.
                onChannelSelected(selectedId)
                setCarousels(heroCarousels, miniCarousels)
                loadFavourites()
            }

            override fun onFailure() {
                showError()
            }
        }, true)
    }

    override val defaultPage: String get() = HaloGlobalConfigModule.get().homepagePageNumber

    override val errorMessage get() = (HaloHomeScreenModule.get().errorList).defaultError().errorMessage

    override val errorTitle get() = (HaloHomeScreenModule.get().errorList).defaultError().title

    override val watchAllText: String get() = HaloHomeScreenModule.get().watchAllLabel

    override val watchAllTint: Int get() = HaloHomeScreenModule.get().watchAllTint

    override val extraItems: List<MiniToolbarBlock>
        get() = menuItems

    override val contentBlocks: Map<Int, List<HaloContentBlock>>
        get() = contentBlocksPerPosition

    override fun onSelectionChanged(model: DialogModel, selection: DialogButton) {
        resetSelection()
    }

    /**
     * Clears the buffered id, the open dialog and the last selection event; observers of the
     * selection LiveData receive null.
     */
    fun resetSelection() {
        selectedId = "99"
        mutableModel.value = null
        channelSelectionEvents.value = null
    }


    // Decides which status screen to show; 0 means none
    private fun computeStatus(forceUpdate: Boolean): Int = when {
        brandMigrationManager.isMigrationSupported() -> 6
        HaloServiceMessageModule.get().isEnabled && !forceUpdate && !MainApplication.active -> 4
        userConsentInteractor.isTvSearchRecommEnabled() -> 2
        userConsentInteractor.isTargetedAdvertisingEnabled() -> 1
        shouldShowWalkthrough() -> 3
        hasWelcomeAccess() && !PrefsHelper.devicePrefs.getBoolean("is_migrated", false)
            && HaloWelcomeMigratedUsersModule.get().isEnabled -> 5
        else -> 0
    }

    private fun buildFavouritesCarousel(items: List<State<ContentImages>>) =
        FavouritesCarousel(items,
            HaloHomeScreenModule.get().favouriteCarouselTitle,
            HaloHomeScreenModule.get().favouriteCarouselButtonText,
            watchAllTint
        )

    /**
     * True only while the package has never been updated and the walkthrough flag is still unset
     * or false.
     */
    private fun shouldShowWalkthrough() =
        PackageUtils.hasNeverBeenUpdated() && !PrefsHelper.userPrefs.getBoolean("walkthrough", false)

    /**
     * Defaults to forceUpdate true, which skips the service-message status; only onLoadComplete
     * passes false.
     */
    fun updateStatus(forceUpdate: Boolean = true) {
        statusCode.value = computeStatus(forceUpdate)
    }

    /**
     * Each emitted id list first publishes one Loading placeholder per id, then, if not empty,
     * replaces them with one Success per loaded channel or, when no data comes back, one Empty per
     * id. An empty list returns from that emission only; collection continues for later ones.
     */
    private fun loadFavourites() {
        favouritesJob?.cancel()
        favouritesJob = viewModelScope.launch(Dispatchers.IO) {
            favouritesRepo.observeFavouriteIds().collect { favouritesId ->
                headerState.set(buildFavouritesCarousel(favouritesId.map { State.Loading }))
                publishSections()

                if (favouritesId.isEmpty()) {
                    return@collect
                }

                with(searchRepo.loadChannels(favouritesId)) {
                    data?.let { channelInfoList ->
                        headerState.set(buildFavouritesCarousel(channelInfoList.map {
                            State.Success(
                                it
                            )
                        }))
                    } ?: headerState.set(
                        buildFavouritesCarousel(
                            favouritesId.map { State.Empty }
                        ))

                    publishSections()
                }
            }
        }
    }

    /**
     * Fires only while the first-time flag is unset; after clearFavouriteEditMode sets it, later
     * visibility changes emit nothing.
     */
    fun onFavouritesVisibilityChanged(favListIsVisible: Boolean) {
        if (favListIsVisible && !settingsRepo.isFavouritesFirstTimeExperience()) {
            favouritesVisibleEvents.value = Unit
        }
    }

    /**
     * Sets the first-time flag and rebuilds the header with every loaded item's last ContentImages
     * argument set to false; loading or empty items and the title, text and tint are carried over
     * unchanged.
     */
    fun clearFavouriteEditMode() {
        settingsRepo.setFavouritesFirstTimeExperience(true)
        headerState.run {
            val carouselState = this.get()
            FavouritesCarousel(
                items = carouselState.items.map { item ->
                    if (item is State.Success) {
                        State.Success(
                            ContentImages(
                                item.value.id,
                                item.value.pictureUrl,
                                item.value.logoUrl,
                                false
                            )
                        )
                    } else {
                        item
                    }
                } as List<State<ContentImages>>,
                title = carouselState.title,
                watchAllText = carouselState.watchAllText,
                watchAllTint = carouselState.watchAllTint
            ).also {
                set(it)
            }
        }
    }

    /**
     * Storing the flag stops the is_migrated condition of status 5 from matching on the following
     * recompute.
     */
    fun markMigrated() {
        PrefsHelper.devicePrefs.edit().putBoolean("is_migrated", true).apply()
        updateStatus()
    }

    /**
     * Only status 3, the walkthrough branch, is recomputed here; any other current status is left
     * as it is.
     */
    fun onStatusRefresh() {
        val currentStatus = statusCode.value ?: 0
        when (currentStatus) {
            3 -> updateStatus()
        }
    }

    fun emitRefresh() {
        refreshEvents.value = ConsumableEvent(Unit)
    }

    /**
     * True only when migration is unsupported, the service message is enabled while the
     * application is inactive, and every later check in computeStatus is false, since the forced
     * call must fall through to 0.
     */
    fun isBlockedState(): Boolean =
        computeStatus(true) == 0 && computeStatus(false) == 4

    /**
     * Ids are checked in order: "27" opens the kids dialog unless the profile is kids on a tablet,
     * "8" opens the recordings dialog without recordings access, and any other id except "99" is
     * emitted as a selection event.
     */
    fun onChannelSelected(id: String) {
        if (!initialized) {
            selectedId = id
        } else {
            when {
                id == "27" &&
                        (!isKidsProfile() || !DeviceInfo.isTablet()) ->
                    mutableModel.value =
                        DialogModel(
                            title = HaloKidsModule.get().kidsNotAvailableTitle,
                            description = HaloKidsModule.get().kidsNotAvailableText)

                id == "8" && !hasRecordings() ->
                    mutableModel.value =
                        DialogModel(
                            title = HaloHomeScreenModule.get().recordingsNotAvailableTitle,
                            description = HaloHomeScreenModule.get().recordingsNotAvailableLabel)

                id != "99" ->
                    channelSelectionEvents.value = ConsumableEvent(id)
            }
        }
    }

    /**
     * The lookup is done separately for title and message; if the error list has no matching
     * entry, both fall back to empty strings.
     */
    private fun showOohChannelError() {
        mutableModel.value = DialogModel(
            title = HaloErrorModule.findError(
                arrayOf(ErrorType.HOME_OOH_CHANNEL_ERROR.error),
                HaloHomeScreenModule.get().errorList
            )?.title ?: "",
            description = HaloErrorModule.findError(
                arrayOf(ErrorType.HOME_OOH_CHANNEL_ERROR.error),
                HaloHomeScreenModule.get().errorList
            )?.errorMessage ?: ""
        )
    }

    /**
     * Same lookup as the OOH dialog but for the STB channel error type, also falling back to empty
     * strings when no entry matches.
     */
    private fun showStbChannelError() {
        mutableModel.value = DialogModel(
            title = HaloErrorModule.findError(
                arrayOf(ErrorType.HOME_STB_CHANNEL_ERROR.error),
                HaloHomeScreenModule.get().errorList
            )?.title ?: "",
            description = HaloErrorModule.findError(
                arrayOf(ErrorType.HOME_STB_CHANNEL_ERROR.error),
                HaloHomeScreenModule.get().errorList
            )?.errorMessage ?: ""
        )
    }
}
