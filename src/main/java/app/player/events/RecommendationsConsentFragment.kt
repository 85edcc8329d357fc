/*
 * Shows the opt-in screen for personal recommendations. The title, description and button labels
 * come from HaloUserConsentsModule, and agree or disagree is sent to the SearchRecommConsent
 * presenter as true or false. A back press counts as a decline. The showAds flag from the
 * newInstance arguments decides whether showMessage also hides the listener's loading state.
 */
package app.player.events

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.telfort.mobile.android.R
import app.ui.base.PresenterFragment
import app.ui.overlay.StateOverlay
import app.feature.profile.presenter.SearchRecommConsent
import app.rows.view.RowsView
import app.analytics.events.AnalyticsEvent
import app.analytics.events.Screen
import app.parental.util.BuildInfo
import nl.briberel.components.buttons.Button
import nl.briberel.halo.dtos.modules.HaloUserConsentsModule
import org.sufficientlysecure.htmltextview.HtmlTextView

class RecommendationsConsentFragment : PresenterFragment<SearchRecommConsent, RowsView>(), RowsView {

    companion object {
        fun newInstance(showAds: Boolean = false): RecommendationsConsentFragment {
            return RecommendationsConsentFragment().apply {
                // The flag is kept in the arguments bundle so it is still there when the fragment
                // is recreated; onCreateHook reads it back.
                arguments = Bundle().also { it.putBoolean("SHOW_ADS_BUNDLE", showAds) }
            }
        }
    }

    private lateinit var moreInfoButton: TextView
    private lateinit var agreeButton: Button
    private lateinit var disagreeButton: Button
    private lateinit var clouds: View
    private lateinit var consentTitle: TextView
    private lateinit var consentText: HtmlTextView
    private lateinit var loader: ViewGroup

    /**
     * Nullable because it is only built in bindViews; setLoading calls made before then do
     * nothing.
     */
    private var loadingOverlay: StateOverlay? = null

    /**
     * Starts as false and is overwritten from the arguments in onCreateHook.
     */
    private var showAds = false

    override fun getLayoutResource(): Int = R.layout.recommendations_fragment

    override fun onVisibleResumed() {
        super.onVisibleResumed()
        Screen.OptInReco.send()
    }

    override fun initViews(view: View) {
        moreInfoButton = view.findViewById(R.id.moreInfoButton)
        agreeButton = view.findViewById(R.id.agreeButton)
        disagreeButton = view.findViewById(R.id.disagreeButton)
        clouds = view.findViewById(R.id.kpn_clouds)
        consentTitle = view.findViewById(R.id.consentTitle)
        consentText = view.findViewById(R.id.consentText)
        loader = view.findViewById(R.id.loader)
    }

    override fun getPresenterClass() = SearchRecommConsent::class.java

    override fun shouldBlockBack(): Boolean {
        // Back is handled like the disagree button, and returning true marks the back press as
        // blocked.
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

        consentTitle.text = HaloUserConsentsModule.get().enableRecommendationsTitle
        // The description is rendered as HTML, so the module text may contain markup; the title is
        // set as plain text.
        consentText.setHtml(HaloUserConsentsModule.get().enableRecommendationsDescription)

        // The clouds view is kept only when isHarborBuild is true.
        if (!BuildInfo.isHarborBuild()) {
            clouds.visibility = View.GONE
        }
    }

    override fun setLoading(isLoading: Boolean) {
        loadingOverlay?.setLoadingWithCallback(isLoading)
    }

    override fun onCreateHook(savedInstanceState: Bundle?) {
        super.onCreateHook(savedInstanceState)
        // A missing bundle or a missing key both give false.
        showAds = arguments?.getBoolean("SHOW_ADS_BUNDLE") ?: false
    }

    private fun showMoreInfo() {
        AnalyticsEvent.OptInMoreInfo.sendTo(Screen.PersonalRecommendation)
        // The dialog is hosted by the activity's fragment manager, not this fragment's, and gets
        // "Recommendations" as its screen name.
        ConsentMoreInfoDialog.show(requireActivity().supportFragmentManager, getScreenName())
    }

    // The message itself is not shown; the page title is cleared instead
    override fun showMessage(toastMessage: String) {
        // With no listener nothing happens at all, so the loader is not switched off either.
        listener?.let {
            setLoading(false)
            it.setTitle("")
            // The listener's loading state is hidden only when the screen was created with showAds
            // set to true.
            if (showAds) {
                it.hideLoading()
            }
        }
    }

    fun getScreenName() = "Recommendations"
}
