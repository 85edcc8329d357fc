/*
 * Settings screen that shows a list of setting rows and opens each detail screen as a child
 * fragment. On every resume the presenter's loadSettings runs, and the SettingsView overrides
 * below fill in and wire up each row. Toggles report their new state straight back to the
 * presenter. Every child is placed in frag_settings_container under one shared TAG, which is how
 * refresh and onBackPressed find the child currently shown.
 */
package com.telnono.itv.ui.settings

import android.content.res.Configuration
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import android.widget.LinearLayout
import com.telnono.itv.analytics.AnalyticsEvents
import com.telnono.itv.analytics.AnalyticsScreens
import com.telnono.itv.base.mvp.BaseFragment
import com.telnono.itv.common.ItemAdapter
import com.telnono.itv.common.ParentalControl
import com.telnono.itv.halo.modules.HaloDeviceManagementModule
import com.telnono.itv.halo.modules.HaloProfileScreenModule
import com.telnono.itv.halo.modules.HaloUserConsentsModule
import com.telnono.itv.ui.epg.view.EpgHeaderView
import com.telnono.itv.ui.profile.interactor.ConsentInteractor
import com.telnono.itv.ui.settings.devicemanagement.DeviceManagementFragment
import com.telnono.itv.ui.settings.presenter.SettingsFragmentPresenter
import com.telnono.itv.ui.settings.view.SettingsView
import com.telnono.itv.utils.AnalyticsMapper
import com.telnono.itv.utils.flavor.AppFlavor
import com.telnono.itv.views.settings.SettingsRowView
import com.telfort.mobile.android.R

/**
 * Settings screen, which allows the user to change the settings/preferences.
 */
class SettingsFragment : BaseFragment<SettingsFragmentPresenter, SettingsView>(), SettingsView {

    companion object {

        /**
         * Serves as both the fragment tag and the back-stack name, so findFragmentByTag(TAG)
         * returns whichever child openChild added last.
         */
        private const val TAG = "settings_fragment_frag"

        fun newInstance(): SettingsFragment {
            return SettingsFragment()
        }
    }

    private lateinit var headerView: EpgHeaderView
    private lateinit var mainContainer: LinearLayout
    private lateinit var videoQualityView: SettingsRowView
    private lateinit var overlay: ItemAdapter
    private lateinit var mobileStreamingView: SettingsRowView
    private lateinit var userConsentView: SettingsRowView
    private lateinit var parentalView: SettingsRowView
    private lateinit var subtitlesView: SettingsRowView
    private lateinit var deviceView: SettingsRowView
    private lateinit var settingListContainer: LinearLayout

    override fun getScreenName(): String {
        return "SettingsFragment"
    }

    override fun getLayoutId(): Int {
        return R.layout.settings_fragment
    }

    override fun getPresenterClass(): Class<SettingsFragmentPresenter> = SettingsFragmentPresenter::class.java

    /**
     * The row setters and openChild read these lateinit fields, so calling them before this method
     * has run fails with an uninitialized-property error.
     */
    override fun bindViews(view: View) {
        headerView = view.findViewById(R.id.headerView)
        mainContainer = view.findViewById(R.id.container_main)
        settingListContainer = view.findViewById(R.id.settings_container)
        containerView = view.findViewById(R.id.frag_settings_container)
        videoQualityView = view.findViewById(R.id.settings_row_video_quality)
        mobileStreamingView = view.findViewById(R.id.settings_row_mobile_streaming)
        userConsentView = view.findViewById(R.id.settings_user_consents)
        parentalView = view.findViewById(R.id.settings_row_parental_control)
        subtitlesView = view.findViewById(R.id.settings_row_subtitles)
        deviceView = view.findViewById(R.id.settings_row_device_management)
    }

    override fun initViews() {
        overlay = ItemAdapter(requireContext(), rootView as ViewGroup, null)
        headerView.setTitle(HaloProfileScreenModule.get().settingsLabel())
        headerView.setVisibility(View.VISIBLE)
        // The back arrow forwards to the activity's back handling instead of popping a child here.
        headerView.getBackButton().setOnClickListener { requireActivity().onBackPressed() }
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, so the rows are rebuilt each time the screen returns to the
        // foreground.
        presenter.loadSettings()
    }

    /**
     * Show the menu option of video quality.
     */
    override fun setupVideoQualityRow() {
        videoQualityView.setTitleAndDescription(HaloProfileScreenModule.get().streamQualityOptionTitle(), HaloProfileScreenModule.get().streamQualityOptionDescription())
        videoQualityView.showChevron()
        // The child receives this fragment's activityFragmentListener before it is opened.
        videoQualityView.setOnClickListener { openChild(VideoQualityFragment.newInstance().apply { setActivityFragmentListener(activityFragmentListener) }) }
    }

    /**
     *  Show the menu option of mobile streaming.
     */
    override fun showMobileStreaming(enabled: Boolean) {
        mobileStreamingView.setTitleAndDescription(HaloProfileScreenModule.get().enable3G4GStreamingOptionTitle(), HaloProfileScreenModule.get().enable3G4GStreamingOptionDescription())
        // Each toggle first sends the UserToggleMobile analytics event with the mapped state, then
        // passes the new value to the presenter. The switch's starting state comes from enabled.
        mobileStreamingView.setSwitch(enabled, CompoundButton.OnCheckedChangeListener { _, checked ->
            AnalyticsEvents.UserToggleMobile.create(AnalyticsMapper.mapBoolean(checked)).send()
            presenter.setMobileStreaming(checked)
        })
    }

    /**
     *  Show the menu option of user consent and/or adapt its behavior depending of the flavor.
     */
    override fun setupUserConsents() {
        // On TV the row is hidden entirely. Elsewhere it is clickable only when the consent result
        // exists and reports success; otherwise it shows the not-loaded text, is disabled and has
        // no click listener.
        if (!AppFlavor.isTv()) {
            // Both checks together equal isSuccessful == true, so a null result or a null or false
            // flag falls through to the disabled branch.
            if (ConsentInteractor.getResult()?.isSuccessful != null && ConsentInteractor.getResult()?.isSuccessful!!) {
                userConsentView.setTitleAndDescription(HaloUserConsentsModule.get().getUserConsentsLabel(),
                        HaloUserConsentsModule.get().getUserConsentsDescription())

                userConsentView.showChevron()
                userConsentView.setOnClickListener {
                    openChild(UserConsentsFragment.newInstance(homeActions()).apply {
                        // this@SettingsFragment is needed because inside apply the receiver is the
                        // new child. The listener is set only when homeActions() is non-null.
                        this@SettingsFragment.homeActions()?.let {
                            this.setActivityFragmentListener(it)
                        }
                    })
                }
            } else {
                userConsentView.setTitleAndDescription(HaloUserConsentsModule.get().getUserConsentsLabel(),
                        HaloUserConsentsModule.get().getUserConsentNotLoadedDescription())

                userConsentView.disableRow()
                // Clearing the listener ensures that one set by an earlier call of this method
                // does not keep the disabled row clickable.
                userConsentView.setOnClickListener(null)
            }
        } else {
            requireView().findViewById<SettingsRowView>(com.telnono.itv.R.id.settings_user_consents).visibility = View.GONE
        }
    }

    /**
     * Show the menu option of parental control.
     */
    override fun setupParentalControl() {
        // Description choice: enabled and overruled gives the overruled text, enabled and not
        // overruled gives the not-overruled text, and disabled gives the disabled description.
        parentalView.setTitleAndDescription(HaloProfileScreenModule.get().parentalControlOptionTitle(), when {
            ParentalControl.isEnabled() -> if (ParentalControl.isOverruled()) HaloProfileScreenModule.get().parentalControlOverruledOptionTitle() else HaloProfileScreenModule.get().parentalControlNotOverruledOptionTitle()
            else -> HaloProfileScreenModule.get().parentalControlDisabledOptionDescription()
        })

        // The child screen can be reached only while parental control is enabled. A disabled row
        // also loses any earlier click listener.
        if (ParentalControl.isEnabled()) {
            parentalView.showChevron()
            parentalView.setOnClickListener { openChild(SettingsParentalControlFragment.newInstance()) }
        } else {
            parentalView.disableRow()
            parentalView.setOnClickListener(null)
        }
    }

    /**
     * Show the menu option of subtitles.
     */
    override fun showSubtitles(enabled: Boolean) {
        subtitlesView.setTitleAndDescription(HaloProfileScreenModule.get().subtitlesOptionTitle(), HaloProfileScreenModule.get().subtitlesOptionDescription())
        // Unlike mobile streaming, this toggle sends no analytics event and only updates the
        // presenter.
        subtitlesView.setSwitch(enabled, CompoundButton.OnCheckedChangeListener { _, checked ->
            presenter.setSubtitles(checked)
        })
    }

    /**
     * Shows the menu option to manage devices
     */
    override fun setupDeviceManagement() {
        deviceView.setTitleAndDescription(HaloDeviceManagementModule.get().getDeviceManagementLabel(), HaloDeviceManagementModule.get().getDeviceManagementDescription())
        deviceView.showChevron()
        deviceView.setOnClickListener {
            // homeActions() is passed straight to the child's factory. Unlike the consents row, no
            // activity listener is set on the child here.
            openChild(DeviceManagementFragment.newInstance(homeActions()))
        }
    }

    /**
     * Shows the main settings content with the given type.
     */
    override fun showMainContent(type: Int) {
        super.showContent(type, mainContainer)
    }

    override fun refresh() {
        (childFragmentManager.findFragmentByTag(TAG) as BaseFragment<*, *>?)?.refresh()
        presenter.reloadSettings()
    }

    override fun onBackPressed(): Boolean {
        (childFragmentManager.findFragmentByTag(TAG) as BaseFragment<*, *>?)?.let {
            // A child that handles back presses decides the result. Otherwise it is popped and
            // true is returned. With no child, the press is not consumed.
            return if (it.handlesBackPress()) {
                it.onBackPressed()
            } else {
                // Popping removes the current child. Because every child is added under TAG, the
                // previous child, if any, becomes the tagged fragment again.
                childFragmentManager.popBackStack()
                true
            }
        }
        return false
    }

    /**
     * Opens a child fragment in the settings container.
     * @param fragment to open
     */
    private fun openChild(fragment: BaseFragment<*,*>) {
        // The child container is made visible before the transaction so that the new fragment can
        // be seen.
        containerView.visibility = View.VISIBLE
        // The four animations are enter, exit, popEnter and popExit. Replace swaps out any current
        // child, and addToBackStack lets onBackPressed pop back to it.
        childFragmentManager.beginTransaction()
                .setCustomAnimations(R.anim.fragment_slide_left_enter, R.anim.fragment_slide_left_enter, R.anim.fragment_slide_right_exit, R.anim.fragment_slide_right_exit)
                .replace(R.id.frag_settings_container, fragment, TAG)
                .addToBackStack(TAG)
                .commit()
    }

    override fun onVisibilityChanged(visible: Boolean) {
        super.onVisibilityChanged(visible)
        // Settings are reloaded only when the screen becomes visible, not when it is hidden.
        if (visible) {
            presenter.reloadSettings()
        }
    }

    override fun onConfigurationChanged(newConfig: Configuration?) {
        super.onConfigurationChanged(newConfig)
        // Left and right padding are re-read from default_side_margin, which may resolve to a
        // different value under the new configuration. Top and bottom are set to 0.
        settingListContainer.setPadding(resources.getDimension(R.dimen.default_side_margin).toInt(), 0, resources.getDimension(R.dimen.default_side_margin).toInt(), 0)
    }

    override fun reload() {
        // A reload request is handled the same way as refresh, so any open child is refreshed too.
        refresh()
    }

    override fun setAnalyticsScreen() {
        AnalyticsScreens.Settings.send()
    }
}
