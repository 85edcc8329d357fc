/*
 * Shows the help and support options and routes taps on them. Id 4 is handled here with an
 * analytics event and a snackbar, and every other id goes to the AboutOptions presenter. The
 * fragment then observes the presenter's result codes to open a detail fragment or a web link,
 * with the title and link coming from HaloProfileScreenModule.
 */
package nl.briberel.app.ui.helpsupport

import android.net.Uri
import com.telfort.mobile.android.R
import app.ui.base.CastBaseActivity
import app.ui.intent.IntentUtils
import app.player.events.ProfileDetailFragment
import app.profile.ContactOptionFragment
import app.profile.TermsOptionFragment
import app.profile.PrivacyOptionFragment
import app.profile.options.AboutOptions
import app.ui.snackbar.SnackbarFactory
import app.analytics.events.AnalyticsEvent
import app.analytics.events.Screen
import app.util.lifecycle.nonNullObserve
import nl.briberel.halo.dtos.modules.HaloProfileScreenModule

class HelpSupportFragment : ProfileDetailFragment<AboutOptions>() {
    override fun onItemClick(position: Int, id: Int) {
        if (id == 4) {
            AnalyticsEvent.Pizza.sendTo(Screen.ProfilePage)
            // The cast requires the host to be a CastBaseActivity, because the snackbar is
            // anchored to its contentView.
            val activity = activity as CastBaseActivity
            val builder = SnackbarFactory.builderFor(activity.contentView)
            builder.setTitle(requireContext().getString(R.string.pizza) + " \uD83C\uDF55")
            builder.build().show()
        } else {
            presenter.onOptionClicked(id)
        }
    }

    override fun observePresenter() {
        super.observePresenter()

        // The observer is tied to the view lifecycle, so results are handled only while the view
        // exists; codes 0 to 2 open detail screens, 3 opens the contact website, and other codes
        // are ignored.
        presenter.resultCodeLive.nonNullObserve(viewLifecycleOwner) { optionId: Int ->
            when (optionId) {
                0 -> showDetailFragment(ContactOptionFragment())
                1 -> showDetailFragment(TermsOptionFragment())
                2 -> showDetailFragment(PrivacyOptionFragment())
                3 -> {
                    val contactUrl = Uri.parse(HaloProfileScreenModule.get().contactWebsiteOptionLink)
                    IntentUtils.openUri(contactUrl, requireContext())
                }
            }
        }
    }

    override fun getTitle() = HaloProfileScreenModule.get().helpSupportLabel

    override fun getPresenterClass(): Class<AboutOptions> = AboutOptions::class.java
}
