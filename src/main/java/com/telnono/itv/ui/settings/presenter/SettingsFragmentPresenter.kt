package com.telnono.itv.ui.settings.presenter

import com.telnono.itv.base.mvp.BasePresenter
import com.telnono.itv.data.Analytics
import com.telnono.itv.data.AppPreferences
import com.telnono.itv.ui.settings.view.SettingsView2

/**
 * Settings presenter for dealing with settings.
 */
class SettingsFragmentPresenter : BasePresenter<SettingsView2>() {

    /**
     * Get the saved settings and refresh it.
     */
    fun loadSettings() {
        // The view is reset before the stored values are applied, so each load starts from a clean
        // state.
        view?.apply {
            resetSettings()
            // Defaults apply when nothing is stored yet: mobile streaming on, subtitles off. These
            // keys must match the ones written by the setters below.
            updateMobileStreaming(AppPreferences.getPreferences().getBoolean("settings_enable_mobile_streaming", true))
            updateSubtitles(Analytics.getInstance().getBoolean("settings_enable_subtitles", false))
            showPersonalAds()
            showDevices()
            showAdsSettings()
        }
    }

    /**
     * Reload the user settings in order to show the new values.
     */
    fun reloadSettings() {
        loadSettings()
    }

    /**
     * Set mobile streaming setting enable or disable for mobile streaming.
     * @param enable Enable or disable the setting.
     */
    fun setMobileStreaming(enable: Boolean) {
        // apply() writes to disk asynchronously. The new value is visible to later reads in this
        // process straight away.
        AppPreferences.getPreferences().edit().putBoolean("settings_enable_mobile_streaming", enable).apply()
    }

    /**
     * Set subtitles setting enable or disable.
     *
     * @param enable Enable or disable the setting.
     */
    fun setSubtitles(enable: Boolean) {
        Analytics.getInstance().putBoolean("settings_enable_subtitles", enable)
    }

    override fun getViewCallback() = null
}
