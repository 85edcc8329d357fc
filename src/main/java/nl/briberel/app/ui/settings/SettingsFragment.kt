/*
 * Settings menu screen that passes item clicks and switch changes to its presenter by position. It
 * reacts to the presenter's result codes by opening the matching detail fragment. The presenter
 * type comes from getPresenterClass and the title from the profile screen module.
 */
package nl.briberel.app.ui.settings

import app.analytics.events.Screen
import app.util.lifecycle.nonNullObserve
import app.player.events.ProfileDetailFragment
import app.settings.parentalcontrol.ParentalControlSettingsFragment
import app.settings.personalads.SettingsKidsFragment
import app.settings.personalads.SettingsPersonalAdsFragment
import app.devicemanagement.delete.DeviceManagementFragment
import app.settings.prefs.SettingsPresenter
import app.settings.personalads.VideoQualityFragment
import nl.briberel.halo.dtos.modules.HaloProfileScreenModule

/**
 * Menu screen for the settings
 */
class SettingsFragment : ProfileDetailFragment<SettingsPresenter>() {

    override fun onVisibleResumed() {
        Screen.Settings.send()
    }

    override fun observePresenter() {
        super.observePresenter()

        // Each emitted code is mapped to one detail screen. A code without a branch, for example
        // 5, opens nothing.
        presenter.resultCodeLive.nonNullObserve(viewLifecycleOwner) { resultCode: Int ->
            // opens the detail screen that belongs to the result code
            when (resultCode) {
                1 -> showDetailFragment(VideoQualityFragment())
                2 -> showDetailFragment(SettingsPersonalAdsFragment())
                3 -> showDetailFragment(SettingsKidsFragment.newInstance())
                4 -> showDetailFragment(ParentalControlSettingsFragment())
                6 -> showDetailFragment(DeviceManagementFragment())
            }
        }
    }

    override fun getPresenterClass() = SettingsPresenter::class.java

    override fun getTitle() = HaloProfileScreenModule.get().settingsLabel

    /**
     * Only the position is passed on, so the presenter cannot tell items with the same position in
     * different sections apart.
     */
    override fun onItemClick(section: Int, position: Int) {
        presenter.onItemClicked(position)
    }

    override fun onItemChecked(section: Int, position: Int, hasSwitch: Boolean) {
        presenter.onSettingChanged(position, hasSwitch)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
