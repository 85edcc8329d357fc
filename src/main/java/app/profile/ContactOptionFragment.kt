/*
 * Shows the contact options screen and turns the presenter's result code into navigation. Code 0
 * opens the feedback screen, and codes 1 and 2 open the contact website link or the contact-us
 * link from the profile screen module. A tapped option's index is passed to the presenter, whose
 * published result code then drives this navigation.
 */
package app.profile

import android.net.Uri
import app.feedback.FeedbackFragment
import app.player.events.ProfileDetailFragment
import app.profile.options.ContactOptions
import app.ui.intent.IntentUtils
import app.util.lifecycle.nonNullObserve
import nl.briberel.halo.dtos.modules.HaloProfileScreenModule

class ContactOptionFragment : ProfileDetailFragment<ContactOptions>() {

    override fun observePresenter() {
        super.observePresenter()
        // The observer is bound to viewLifecycleOwner, so it follows the view's lifecycle instead
        // of the fragment's. Codes outside 0 to 2 do nothing.
        presenter.resultCodeLive.nonNullObserve(viewLifecycleOwner) { code ->
            when (code) {
                0 -> {
                    showDetailFragment(FeedbackFragment())
                }

                1 -> {
                    IntentUtils.openUri(
                        uri = Uri.parse(HaloProfileScreenModule.get().contactWebsiteOptionLink),
                        context = requireContext()
                    )
                }

                2 -> {
                    IntentUtils.openUri(
                        uri = Uri.parse(HaloProfileScreenModule.get().contactUsLink),
                        context = requireContext()
                    )
                }
            }
        }
    }


    override fun getPresenterClass(): Class<ContactOptions> {
        return ContactOptions::class.java
    }

    override fun onItemClick(listGroupPosition: Int, optionIndex: Int) {
        presenter.onOptionClicked(optionIndex)
    }


    override fun getTitle(): String {
        return HaloProfileScreenModule.get().contactOptionTitle
    }
}
