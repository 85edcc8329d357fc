/*
 * Shows the opt-in screen for targeted ads. The title, description and button labels are read from
 * HaloUserConsentsModule, and the choice goes to the TargetedAdsConsent presenter as true or
 * false. It works like the recommendations consent screen, but it takes no arguments, has no
 * clouds view and shows the presenter's message as the page title. A back press is handled as a
 * decline.
 */
package app.player.events

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.telfort.mobile.android.R
import app.ui.base.PresenterFragment
import app.ui.overlay.StateOverlay
import app.feature.profile.presenter.TargetedAdsConsent
import app.rows.view.RowsView
import app.analytics.events.AnalyticsEvent
import app.analytics.events.Screen
import nl.briberel.components.buttons.Button
import nl.briberel.halo.dtos.modules.HaloUserConsentsModule
import org.sufficientlysecure.htmltextview.HtmlTextView

class TargetedAdsConsentFragment : PresenterFragment<TargetedAdsConsent, RowsView>(), RowsView {

    companion object {
        fun newInstance(): TargetedAdsConsentFragment {
            return TargetedAdsConsentFragment()
        }
    }

    private lateinit var moreInfoButton: TextView
    private lateinit var agreeButton: Button
    private lateinit var disagreeButton: Button
    private lateinit var consentTitle: TextView
    private lateinit var consentText: HtmlTextView
    private lateinit var loader: ViewGroup

    /**
     * Null until bindViews runs, so setLoading before then has no effect.
     */
    private var loadingOverlay: StateOverlay? = null

    override fun getLayoutResource(): Int = R.layout.targeted_ads_fragment

    override fun onVisibleResumed() {
        super.onVisibleResumed()
        Screen.OptInTA.send()
    }

    override fun initViews(view: View) {
        moreInfoButton = view.findViewById(R.id.moreInfoButton)
        agreeButton = view.findViewById(R.id.agreeButton)
        disagreeButton = view.findViewById(R.id.disagreeButton)
        consentTitle = view.findViewById(R.id.consentTitle)
        consentText = view.findViewById(R.id.consentText)
        loader = view.findViewById(R.id.loader)
    }

    override fun getPresenterClass() = TargetedAdsConsent::class.java

    override fun shouldBlockBack(): Boolean {
        // Back sends the same false consent as the disagree button and returns true, so the press
        // is reported as blocked.
        presenter.applyConsent(false)
        return true
    }

    override fun bindViews() {
        loadingOverlay = StateOverlay(requireContext(), loader, null)

        moreInfoButton.text = HaloUserConsentsModule.get().enableUserConsentsMoreInfoButton
        moreInfoButton.setOnClickListener { showMoreInfo() }

        agreeButton.setTitle(HaloUserConsentsModule.get().enableUserConsentsOkButton)
        agreeButton.setOnClickListener { presenter.applyConsent(true) }

        disagreeButton.setTitle(HaloUserConsentsModule.get().enableUserConsentsCancelButton)
        disagreeButton.setOnClickListener { presenter.applyConsent(false) }

        consentTitle.text = HaloUserConsentsModule.get().enableTargetedAdsTitle
        // The description is set as HTML and the title as plain text.
        consentText.setHtml(HaloUserConsentsModule.get().enableTargetedAdsDescription)
    }

    override fun setLoading(isLoading: Boolean) {
        loadingOverlay?.setLoadingWithCallback(isLoading)
    }

    private fun showMoreInfo() {
        // This sends OptInMoreInfoTa rather than the recommendations event, but to the same
        // PersonalRecommendation screen.
        AnalyticsEvent.OptInMoreInfoTa.sendTo(Screen.PersonalRecommendation)
        // The dialog goes on the activity's fragment manager, with "TargetedAds" as its screen
        // name.
        ConsentMoreInfoDialog.show(requireActivity().supportFragmentManager, getScreenName())
    }

    override fun showMessage(toastMessage: String) {
        // The loader is stopped even when there is no listener; in that case the message is not
        // shown anywhere.
        setLoading(false)
        listener?.setTitle(toastMessage)
    }

    fun getScreenName() = "TargetedAds"
}
