/*
 * Shows the privacy statement options screen, with its title taken from the profile screen module.
 */
package app.profile

import android.net.Uri
import app.player.events.ProfileDetailFragment
import app.profile.options.PrivacyOptions
import app.ui.intent.IntentUtils
import nl.briberel.halo.dtos.modules.HaloProfileScreenModule

class PrivacyOptionFragment : ProfileDetailFragment<PrivacyOptions>() {
    override fun getPresenterClass(): Class<PrivacyOptions> {
        return PrivacyOptions::class.java
    }

    /**
     * The group and the option index are ignored, so every item opens the same privacy statement
     * link.
     */
    override fun onItemClick(listGroupPosition: Int, optionIndex: Int) {
        IntentUtils.openUri(
            uri = Uri.parse(HaloProfileScreenModule.get().privacyStatementOptionLink),
            context = requireContext()
        )
    }

    override fun getTitle(): String {
        return HaloProfileScreenModule.get().privacyStatementOptionTitle
    }
}
