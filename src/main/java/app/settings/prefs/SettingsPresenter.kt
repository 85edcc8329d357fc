/*
 * Builds the main settings row list and turns row interactions into store writes or result codes.
 * Three coroutines in viewModelScope each collect one flow (mobile streaming, subtitles and
 * out-of-home), and each emission calls refresh(), which rebuilds the list from buildRows(). The
 * switch rows with ids 0 and 5 are written through onSettingChanged. Tapped rows report their id
 * through mutableResultCode for an observer to act on. Which rows appear depends on the build type
 * and on kids access.
 */
package app.settings.prefs

import androidx.lifecycle.viewModelScope
import app.analytics.events.EventReporter
import app.analytics.events.MobileToggleListener
import app.config.PreferenceStore
import app.core.settings.SettingsStore
import app.core.settings.SettingsStoreImpl
import app.parental.util.BuildInfo
import app.prefs.PrefsHelper
import app.repository.OutOfHomeStore
import app.rows.model.Row
import app.rows.model.SubRow
import app.rows.model.SwitchRow
import app.rows.presenter.RowsPresenter
import app.util.DeviceInfo
import app.util.ProfileAccess
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.launch
import nl.briberel.halo.dtos.modules.HaloDeviceManagementModule
import nl.briberel.halo.dtos.modules.HaloProfileScreenModule
import nl.briberel.halo.dtos.modules.HaloUserConsentsModule

/**
 * Every collaborator has a default and can be replaced. hasAccessToKidsEnvironment is a lambda
 * that runs again on each buildRows call, so a change in access shows up at the next refresh. By
 * default it is true only on a tablet that has the kids package.
 */
class SettingsPresenter(
    private val settingsRepo: SettingsStore = SettingsStoreImpl.get(PrefsHelper),
    private val haloProfileModule: HaloProfileScreenModule = HaloProfileScreenModule.get(),
    private val haloConsentsModule: HaloUserConsentsModule = HaloUserConsentsModule.get(),
    private val haloDeviceManagementModule: HaloDeviceManagementModule = HaloDeviceManagementModule.get(),
    private val hasAccessToKidsEnvironment: () -> Boolean = {
        (DeviceInfo.isTablet() && ProfileAccess.hasKidsPackage())
    },
    private val parentalControlManager: OutOfHomeStore = PreferenceStore,
    private val analytics: MobileToggleListener = EventReporter()
) : RowsPresenter() {

    init {
        // Each flow is collected in its own coroutine
        viewModelScope.launch {
            settingsRepo.observeMobileStreaming()
                .collect { refresh() }
        }
        viewModelScope.launch {
            settingsRepo.observeSubtitlesEnabled()
                .collect { refresh() }
        }
        viewModelScope.launch {
            // Out-of-home changes also trigger a refresh, because row 4's description, icon and
            // enabled state all depend on that store.
            parentalControlManager.observeOutOfHome()
                .collect { refresh() }
        }
    }

    // Row ids: 0 = 3G/4G streaming, 1 = stream quality, 2 = consents, 3 = kids,
    // 4 = parental control, 5 = subtitles, 6 = device management
    override fun buildRows(): MutableList<Row> {
        // Rows are added in id order. Ids stay fixed even when rows 2 or 3 are left out, so
        // handlers must match on the id, not the position in the list.
        val rows = mutableListOf<Row>()

        rows.add(
                SwitchRow(
                        0,
                        haloProfileModule.enable3G4GStreamingOptionTitle,
                        haloProfileModule.enable3G4GStreamingOptionDescription,
                        settingsRepo.isMobileStreamingEnabled()
                )
        )

        rows.add(
                SubRow(
                        1,
                        haloProfileModule.streamQualityOptionTitle,
                        haloProfileModule.streamQualityOptionDescription,
                )
        )

        // The consents row is left out in partner builds.
        if (!BuildInfo.isPartnerBuild()) rows.add(
                SubRow(
                        2,
                        haloConsentsModule.userConsentsLabel,
                        haloConsentsModule.userConsentsDescription,
                )
        )

        if (hasAccessToKidsEnvironment.invoke()) {
            rows.add(
                    SubRow(
                            3,
                            haloProfileModule.kidsTitle,
                            haloProfileModule.kidsDescription,
                    )
            )
        }

        // The first matching branch wins. If the out-of-home state is not cached, the disabled
        // description is used. If it is cached but isOutOfHome is false, the overruled title is
        // used. Otherwise the not-overruled title is used. For example, cached true with
        // isOutOfHome false gives the overruled title.
        val descriptionText = when {
            !parentalControlManager.isOutOfHomeCached() -> {
                haloProfileModule.parentalControlDisabledOptionDescription
            }
            !parentalControlManager.isOutOfHome() -> {
                haloProfileModule.parentalControlOverruledOptionTitle
            }
            else -> {
                haloProfileModule.parentalControlNotOverruledOptionTitle
            }
        }

        // When the state is not cached, the row shows no icon and is disabled, which matches the
        // disabled description chosen above.
        rows.add(
                SubRow(
                        4,
                        haloProfileModule.parentalControlOptionTitle,
                        descriptionText,
                        hasIcon = parentalControlManager.isOutOfHomeCached(),
                        isEnabled = parentalControlManager.isOutOfHomeCached(),
                )
        )

        rows.add(
                SwitchRow(
                        5,
                        haloProfileModule.subtitlesOptionTitle,
                        haloProfileModule.subtitlesOptionDescription,
                        settingsRepo.isSubtitlesEnabled()
                )
        )

        rows.add(
                SubRow(
                        6,
                        haloDeviceManagementModule.deviceManagementField,
                        haloDeviceManagementModule.deviceManagementDescriptionField,
                )
        )

        return rows
    }

    // Only the switch ids 5 and 0 are handled here. Any other id is ignored.
    fun onSettingChanged(actionId: Int, checked: Boolean) {
        when (actionId) {
            5 -> settingsRepo.setSubtitlesEnabled(checked, false)
            0 -> {
                // The toggle is reported to analytics before the setting is stored.
                analytics.onMobileToggle(checked)
                settingsRepo.setMobileStreamingEnabled(checked, false)
            }
        }
    }

    fun onItemClicked(actionId: Int) {
        // Passes the row id through unchanged. For example, tapping the parental-control row sets
        // the result code to 4.
        mutableResultCode.value = actionId
    }
}
