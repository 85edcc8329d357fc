/*
 * ViewModelProvider factory that builds a HomePresenter from the dependencies given at
 * construction. The framework calls create with the requested class. Only HomePresenter or one of
 * its supertypes is served, and any other class throws. getChannelInfoInteractor is
 * app.content.loaders.TrayDataSource under an import alias, which is a different type from the
 * app.core.tray.TrayDataSource held in searchRepo.
 */
package app.home.presenter

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import app.core.settings.SettingsStore
import app.favourites.ids.FavouriteIdsSource
import app.content.loaders.TrayDataSource as GetChannelInfoInteractor
import app.home.carousel3.CarouselInteractor
import app.home.carousel3.PageInteractor
import app.main.SessionLoader
import app.migration.MigrationManager
import app.mqtt.wrapper.MqttWrapper
import app.core.data.usecase.consent.ConsentManager
import app.core.tray.TrayDataSource

/**
 * Factory for the [HomePresenter].
 *
 */
internal class HomepageViewModelFactory(
    private val homepageInteractor: PageInteractor,
    private val carouselsInteractorFactory: () -> CarouselInteractor,
    private val userConsentInteractor: ConsentManager,
    private val sessionLoader: SessionLoader,
    private val favouritesRepo: FavouriteIdsSource,
    private val searchRepo: TrayDataSource,
    private val settingsRepo: SettingsStore,
    private val getChannelInfoInteractor: GetChannelInfoInteractor,
    private val mqttManager: MqttWrapper,
    private val mqttEnabled: () -> Boolean,
    private val brandMigrationManager: MigrationManager,
) : ViewModelProvider.Factory {

    /**
     * Suppressed because the cast to T cannot be checked at runtime; the isAssignableFrom test in
     * front of it guards the cast.
     */
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T =
        if (modelClass.isAssignableFrom(HomePresenter::class.java)) {
            // Arguments follow the presenter's constructor order. carouselsInteractorFactory and
            // mqttEnabled are passed on as functions and are not invoked here.
            HomePresenter(
                homepageInteractor,
                carouselsInteractorFactory,
                userConsentInteractor,
                sessionLoader,
                favouritesRepo,
                searchRepo,
                settingsRepo,
                getChannelInfoInteractor,
                mqttManager,
                mqttEnabled,
                brandMigrationManager,
            ) as T
        } else {
            throw IllegalArgumentException("ViewModel Not Found")
        }
}
