/*
 * Gives the shared profile detail screen the TermsOptions presenter class and a title taken from
 * the profile screen module.
 */
package app.profile

import app.player.events.ProfileDetailFragment
import app.profile.options.TermsOptions
import nl.briberel.halo.dtos.modules.HaloProfileScreenModule

class TermsOptionFragment : ProfileDetailFragment<TermsOptions>() {
    override fun getPresenterClass(): Class<TermsOptions> {
        return TermsOptions::class.java
    }

    override fun getTitle(): String {
        return HaloProfileScreenModule.get().termsConditionsOptionTitle
    }
}
