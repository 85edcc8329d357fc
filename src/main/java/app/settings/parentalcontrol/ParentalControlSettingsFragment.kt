/*
 * Shows the parental-control options from ParentalControlSettingsViewModel and hands each row
 * click to it as an action id. When the presenter emits result code 0, it opens LoginPcActivity
 * with the generic unlock description.
 */
package app.settings.parentalcontrol

import app.player.events.ProfileDetailFragment
import app.ui.base.CastBaseActivity
import app.util.lifecycle.nonNullObserve
import nl.briberel.app.ui.pclogin.LoginPcActivity
import nl.briberel.halo.dtos.modules.HaloParentalControlModule
import nl.briberel.halo.dtos.modules.HaloProfileScreenModule

class ParentalControlSettingsFragment : ProfileDetailFragment<ParentalControlSettingsViewModel>() {

    override fun getPresenterClass() = ParentalControlSettingsViewModel::class.java

    override fun getTitle() = HaloProfileScreenModule.get().parentalControlOptionTitle

    override fun onItemClick(position: Int, actionId: Int) {
        presenter.onOptionSelected(actionId)
    }

    override fun observePresenter() {
        super.observePresenter()

        // Bound to viewLifecycleOwner, so the observer stops when the fragment's view is destroyed
        // rather than when the fragment itself is.
        presenter.resultCodeLive.nonNullObserve(viewLifecycleOwner) {
            // result code 0 asks for the PIN
            if (it == 0) {
                val description =
                    HaloParentalControlModule.get().unlockParentalControlGenericDescription
                // The host activity must be a CastBaseActivity, or this cast throws a
                // ClassCastException.
                LoginPcActivity.startWithDescription(activity as CastBaseActivity, description)
            }
        }
    }
}
