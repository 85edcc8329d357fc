/*
 * Shows the kids settings page, which has one switch for the kids timer and one for a default
 * timer. `KidsTimerPresenter` holds the logic and drives the page through the `ConsentSummaryView`
 * callbacks `setTimerState`, `setDefaultTimerState`, `restartKidsTimer` and `hideDialog`. Switch
 * changes flow back to the presenter, together with analytics events. The app-wide kids timer
 * lives on `BaseApplication`, and this fragment cancels or starts it there. The `KIDS` argument
 * from `newInstance` picks kids mode, which decides which back button is used and how the page
 * closes.
 */
package app.settings.personalads

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import app.analytics.events.AnalyticsEvent
import app.analytics.events.Screen
import app.kids.timer.KidsTimerDialogFragment
import app.settings.prefs.KidsTimerPresenter
import app.settings.view.ConsentSummaryView
import app.ui.base.PresenterFragment
import app.ui.overlay.StateOverlay
import com.telfort.mobile.android.R
import nl.briberel.app.base.BaseApplication
import nl.briberel.app.ui.epg.view.EpgHeaderView
import nl.briberel.app.views.settings.SettingsRowView
import nl.briberel.components.buttons.Button
import nl.briberel.halo.dtos.modules.HaloKidsTimerModule
import nl.briberel.halo.dtos.modules.HaloProfileScreenModule

class SettingsKidsFragment : PresenterFragment<KidsTimerPresenter, ConsentSummaryView>(), ConsentSummaryView {

    private lateinit var headerView: EpgHeaderView
    private lateinit var timerView: SettingsRowView
    private lateinit var defaultTimerView: SettingsRowView
    private lateinit var backButton: Button

    /**
     * This is read from the arguments in `bindViews`, and `hideDialog` checks it later, so
     * `bindViews` must run first.
     */
    private var kidsMode: Boolean = false

    /**
     * The app-wide kids timer is cancelled while this page is open.
     */
    override fun markStarted() {
        super.markStarted()
        presenter.loadTimerState()
        (requireActivity().application as BaseApplication).cancelKidsTimer()
    }

    /**
     * This forwards to the presenter's `onResume`; `onChildReady` also ends up here.
     */
    override fun onPageShown() {
        presenter.onResume()
    }

    /**
     * The switch listener is bound anew on every call, and each toggle sends a `DefaultTimer`
     * event with "true" or "false" before telling the presenter. The row is shown only when
     * `showDefaultTimer` is true, and only then is the switch set again.
     */
    override fun setDefaultTimerState(showDefaultTimer: Boolean, defaultTimerChecked: Boolean) {
        defaultTimerView.setTitleAndDescription(
            HaloKidsTimerModule.get().timerTitle,
            HaloKidsTimerModule.get().timerSubtitle,
        )

        defaultTimerView.bindSwitch(defaultTimerChecked) { _, isChecked ->
            AnalyticsEvent.DefaultTimer.apply {
                withParam(isChecked.toString())
                sendTo(Screen.Settings)
            }
            presenter.setDefaultTimerEnabled(isChecked)
        }

        if (showDefaultTimer) {
            defaultTimerView.setSwitchChecked(defaultTimerChecked)
            defaultTimerView.visibility = View.VISIBLE
        } else {
            defaultTimerView.visibility = View.GONE
        }
    }

    override fun initViews(view: View) {
        headerView = view.findViewById(R.id.headerView) as EpgHeaderView
        timerView = view.findViewById<SettingsRowView>(R.id.settings_timer)
        defaultTimerView = view.findViewById(R.id.settings_default_timer) as SettingsRowView
        backButton = view.findViewById(R.id.back)
    }

    override fun getPresenterClass(): Class<KidsTimerPresenter> {
        return KidsTimerPresenter::class.java
    }

    /**
     * The child back stack is popped first, and returning false leaves the back press unblocked.
     */
    override fun shouldBlockBack(): Boolean {
        popChildBackStack()
        return false
    }

    override fun bindViews() {
        StateOverlay(requireContext(), rootView as ViewGroup, null)

        headerView.setTitle(HaloProfileScreenModule.get().kidsTitle)
        headerView.visibility = View.VISIBLE

        // When the arguments are missing or lack the key, the page falls back to non-kids mode.
        kidsMode = arguments?.getBoolean(KIDS, false) ?: false
        if (kidsMode) {
            // In kids mode the header's back button is made invisible while still taking its
            // space, and the bottom back button takes over.
            headerView.getBackButton().visibility = View.INVISIBLE
            backButton.visibility = View.VISIBLE
            setupKidsBackButton()
        } else {
            headerView.getBackButton().visibility = View.VISIBLE
            backButton.visibility = View.GONE
            headerView.getBackButton().setOnClickListener {
                onBackClicked()
            }
        }
    }

    override fun onChildReady() {
        onPageShown()
    }

    /**
     * Cancelling first replaces any running countdown with a new one of this many seconds.
     */
    override fun restartKidsTimer(seconds: Long) {
        (requireActivity().application as BaseApplication).cancelKidsTimer()
        (requireActivity().application as BaseApplication).startKidsTimer(seconds)
    }

    /**
     * The presenter receives both the timer switch's current state and whether the app-wide timer
     * is running at this moment.
     */
    fun onBackClicked() {
        val isChecked = timerView.isSwitchChecked()
        presenter.setDefaultTimer(isChecked, (requireActivity().application as BaseApplication).isKidsTimerRunning())
    }

    /**
     * This is reached when the timer switch is turned off, and also when the timer dialog is
     * cancelled. In the second case, unchecking here turns the switch, which the user had just
     * turned on, back off.
     */
    private fun onTimerCanceled() {
        (requireActivity().application as BaseApplication).cancelKidsTimer()
        AnalyticsEvent.KidsTimerToggle.apply {
            withParam("Off")
            sendTo(Screen.Settings)
        }
        timerView.setSwitchChecked(false)
        presenter.saveTimer(false)
    }

    /**
     * This only logs the event and saves the chosen duration through the presenter; it does not
     * start the app timer here.
     */
    private fun onTimerSet(millis: Long) {
        AnalyticsEvent.KidsTimerToggle.apply {
            withParam("On")
            sendTo(Screen.Settings)
        }
        presenter.saveTimer(true, millis)
    }

    /**
     * In kids mode the whole activity is finished; otherwise the page goes back the usual way.
     */
    override fun hideDialog() {
        if (kidsMode) {
            requireActivity().finish()
        } else {
            requireActivity().onBackPressed()
        }
    }

    private fun setupKidsBackButton() {
        backButton.setTitle(HaloProfileScreenModule.get().kidsBackButton)
        backButton.setOnClickListener { onBackClicked() }
    }

    override fun setTimerState(timerOn: Boolean) {
        timerView.setTitleAndDescription(
            HaloKidsTimerModule.get().timerOptionTitle,
            HaloKidsTimerModule.get().timerOptionSubtitle,
        )

        // Turning the switch on opens the timer dialog, which reports back through `onTimerSet` or
        // `onTimerCanceled`. Turning it off cancels the timer directly.
        timerView.bindSwitch(timerOn) { _, isChecked ->
            if (isChecked) {
                val dialog = KidsTimerDialogFragment.create(::onTimerSet, ::onTimerCanceled)
                dialog.show(requireFragmentManager(), "timerDialog")
            } else {
                onTimerCanceled()
            }
        }
    }

    override fun getLayoutResource(): Int = R.layout.settings_kids_fragment

    companion object {
        val tag by lazy { "SettingsKidsFragment" }

        /**
         * By default a non-kids page is created; the flag is stored under `KIDS` for `bindViews`
         * to read.
         */
        fun newInstance(kids:Boolean = false): SettingsKidsFragment {
            return SettingsKidsFragment().apply {
                val kidsArg = Bundle()
                kidsArg.putBoolean(KIDS, kids)
                arguments = kidsArg
            }
        }

        private const val KIDS = "KIDS"
    }
}
