/*
 * Shows two consent rows, one for targeted ads and one for recommendations, whose state is pushed
 * in by TvConsentPresenter through the ConsentView callbacks. When the user flips a switch, the
 * fragment sends an analytics event and hands the new value to the presenter. The presenter
 * answers with a show…On call, which places a consent fragment in the activity's consentFrame, or
 * a show…Off call, which opens a removal dialog whose answer goes back to the presenter. Each
 * state update clears the row's listener, rebinds the row, and then restores the listener only if
 * the switch is enabled.
 */
package app.settings.personalads

import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import app.analytics.events.AnalyticsEvent
import app.analytics.events.Screen
import app.settings.prefs.TvConsentPresenter
import app.settings.view.ConsentView
import app.ui.base.PresenterFragment
import app.ui.overlay.StateOverlay
import app.util.LabelMapper
import app.player.events.RecommendationsConsentFragment
import app.player.events.TargetedAdsConsentFragment
import com.telfort.mobile.android.R
import nl.briberel.app.ui.epg.view.EpgHeaderView
import nl.briberel.app.views.settings.SettingsRowView
import nl.briberel.halo.dtos.modules.HaloUserConsentsModule

class SettingsPersonalAdsFragment : PresenterFragment<TvConsentPresenter, ConsentView>(), ConsentView {

    private lateinit var headerView: EpgHeaderView
    private lateinit var recommendationsRow: SettingsRowView
    private lateinit var targetedAdsRow: SettingsRowView
    val logTag: String by lazy { "SettingsPersonalAdsFragment" }

    // Toggles are ignored while a consent overlay is shown in the consent frame
    private val targetedAdsListener = object : android.widget.CompoundButton.OnCheckedChangeListener {
        override fun onCheckedChanged(buttonView: android.widget.CompoundButton, isChecked: Boolean) {
            // Checks the activity's fragment manager rather than childFragmentManager, because the
            // show…On methods add the overlay to the activity's consentFrame.
            if (requireActivity().supportFragmentManager.findFragmentById(R.id.consentFrame) != null) return
            // The on/off label comes from the new checked value, so turning the switch on sends
            // the "on" label. The event goes out before the presenter sees the change.
            AnalyticsEvent.UserToggledTargetedAdvertising.withParam(LabelMapper.getOnOffLabel(isChecked)).sendTo(
                    Screen.PersonalRecommendation)
            presenter.updateTargetedAdsView(isChecked)
        }
    }
    private val recommendationsListener = object : CompoundButton.OnCheckedChangeListener {
        override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
            if (requireActivity().supportFragmentManager.findFragmentById(R.id.consentFrame) != null) return
            AnalyticsEvent.UserToggledRecommendations.withParam(LabelMapper.getOnOffLabel(isChecked))
                    .sendTo(Screen.PersonalRecommendation)
            presenter.updateRecommendationsView(isChecked)
        }
    }

    /**
     * Must run before bindViews or any state callback, since the lateinit rows are used there.
     */
    override fun initViews(view: View) {
        headerView = view.findViewById(R.id.headerView)
        recommendationsRow = view.findViewById(R.id.settings_row_recommendations)
        targetedAdsRow = view.findViewById(R.id.settings_row_targeted_ads)
    }

    override fun bindViews() {
        StateOverlay(requireContext(), rootView as ViewGroup, null)
        headerView.setTitle(HaloUserConsentsModule.get().userConsentsLabel)
        headerView.visibility = View.VISIBLE
        headerView.backButton.setOnClickListener { requireActivity().onBackPressed() }
    }

    /**
     * Asks the presenter to reload consent state, which ends in the set…State callbacks below.
     */
    override fun onPageShown() {
        logTag
        presenter.refreshConsentState()
    }

    /**
     * Calls the base class first, then asks the presenter to apply the stored consents.
     */
    override fun markStarted() {
        super.markStarted()
        presenter.applyStoredConsents()
    }

    /**
     * A child becoming ready triggers the same refresh as showing the page.
     */
    override fun onChildReady() {
        onPageShown()
    }

    /**
     * Pops this fragment's own child back stack and returns false, so the back press is never
     * blocked here. The pop is asynchronous and does nothing on an empty stack.
     */
    override fun shouldBlockBack(): Boolean {
        childFragmentManager.popBackStack()
        return false
    }

    override fun getPresenterClass(): Class<TvConsentPresenter> {
        return TvConsentPresenter::class.java
    }

    override fun getLayoutResource(): Int {
        return R.layout.settings_personal_ads_fragment
    }

    /**
     * Example: with consents enabled, hasConsent true and checked false, the row gets its normal
     * description and is enabled, and its switch shows off with the real listener. With hasConsent
     * false, the row instead shows the not-loaded text, is disabled, and gets the no-op listener.
     */
    override fun setTargetedAdsState(hasConsent: Boolean, checked: Boolean) {
        setTargetedAdsLoading(false)
        if (HaloUserConsentsModule.get().enableUserConsents) {
            if (hasConsent) {
                targetedAdsRow.setTitleAndDescription(HaloUserConsentsModule.get().userConsentsTargetedAdsTitle,
                        HaloUserConsentsModule.get().userConsentsTargetedAdsDescription)
                targetedAdsRow.enableRow()
                targetedAdsRow.bindSwitch(checked, targetedAdsListener)
            } else {
                targetedAdsRow.setTitleAndDescription(HaloUserConsentsModule.get().userConsentsTargetedAdsTitle, HaloUserConsentsModule.get().userConsentNotLoadedDescription)
                targetedAdsRow.disableRow()
                targetedAdsRow.bindSwitch(checked, NoOpTargetedAdsListener)
            }
        } else {
            // With consents switched off, the row is hidden, but the loading step below still runs
            // against it.
            targetedAdsRow.visibility = View.GONE
        }
        // Restores the listener, subject to the enabled check in setTargetedAdsLoading.
        setTargetedAdsLoading(true)
    }

    /**
     * Follows the same steps as setTargetedAdsState, using the recommendations texts and
     * listeners.
     */
    override fun setRecommendationsState(hasConsent: Boolean, checked: Boolean) {
        setRecommendationsLoading(false)
        if (HaloUserConsentsModule.get().enableUserConsents) {
            if (hasConsent) {
                val title = HaloUserConsentsModule.get().userConsentsRecommendationsTitle
                recommendationsRow.setTitleAndDescription(title, HaloUserConsentsModule.get().userConsentsRecommendationsDescription)
                recommendationsRow.enableRow()
                recommendationsRow.bindSwitch(checked, recommendationsListener)
            } else {
                val title = HaloUserConsentsModule.get().userConsentsRecommendationsTitle
                recommendationsRow.setTitleAndDescription(title, HaloUserConsentsModule.get().userConsentNotLoadedDescription)
                recommendationsRow.disableRow()
                recommendationsRow.bindSwitch(checked, NoOpRecommendationsListener)
            }
        } else {
            recommendationsRow.visibility = View.GONE
        }
        setRecommendationsLoading(true)
    }

    override fun setTargetedAdsLoading(enable: Boolean) {
        // A row disabled for lack of consent gets no listener back, so its toggles go nowhere.
        if (enable && targetedAdsRow.switchButton.isEnabled) {
            targetedAdsRow.setChangeListener(targetedAdsListener)
        } else {
            targetedAdsRow.setChangeListener(null)
        }
    }

    override fun showTargetedAdsOn() {
        val transaction = requireActivity().supportFragmentManager.beginTransaction()
        // The overlay is not added to the back stack. The commit is scheduled rather than run at
        // once, so the toggle guard sees the overlay only after the transaction executes.
        transaction.add(R.id.consentFrame, TargetedAdsConsentFragment.newInstance())
        transaction.commit()
    }

    override fun showTargetedAdsOff() {
        // The "TargetedAds" tag names the dialog in childFragmentManager, and the user's choice
        // goes straight to the presenter.
        ConsentRemoveDialog.show(childFragmentManager, "TargetedAds") { wantRemove -> presenter.onTargetedAdsChanged(wantRemove) }
    }

    /**
     * Works like setTargetedAdsLoading: the listener returns only when enable is true and the
     * switch is enabled.
     */
    override fun setRecommendationsLoading(enable: Boolean) {
        if (enable && recommendationsRow.switchButton.isEnabled) {
            recommendationsRow.setChangeListener(recommendationsListener)
        } else {
            recommendationsRow.setChangeListener(null)
        }
    }

    override fun showRecommendationsOn() {
        val transaction = requireActivity().supportFragmentManager.beginTransaction()
        transaction.add(R.id.consentFrame, RecommendationsConsentFragment.newInstance())
        transaction.commit()
    }

    override fun showRecommendationsOff() {
        ConsentRemoveDialog.show(childFragmentManager, "Recommendations") { wantRemove -> presenter.onRecommendationsChanged(wantRemove) }
    }

    /**
     * The message is shown as the host listener's title. When no listener is attached, nothing is
     * shown.
     */
    override fun showError(message: String) {
        listener?.setTitle(message)
    }

    /**
     * Reports the UserConsents screen, while the toggle events are sent to PersonalRecommendation.
     */
    override fun onVisibleResumed() {
        Screen.UserConsents.send()
    }

    /**
     * Gives a disabled row's switch a listener that ignores every change.
     */
    object NoOpTargetedAdsListener : android.widget.CompoundButton.OnCheckedChangeListener {
        override fun onCheckedChanged(buttonView: android.widget.CompoundButton, isChecked: Boolean) {}
    }

    object NoOpRecommendationsListener : CompoundButton.OnCheckedChangeListener {
        override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
        }
    }

}
