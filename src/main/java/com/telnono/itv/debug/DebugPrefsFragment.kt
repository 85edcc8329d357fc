/*
 * Debug preference screen: loads its layout from XML, then replaces the titles of known keys with
 * live values such as app version, environment and URL, session tan and out-of-home status.
 */
package com.telnono.itv.debug

import android.os.Bundle
import android.preference.Preference
import android.preference.PreferenceFragment

import com.telnono.itv.auth.AuthManager
import com.telnono.itv.environment.EnvironmentManager
import com.telnono.itv.base.BaseApplication
import com.telfort.mobile.android.R

class DebugPrefsFragment : PreferenceFragment() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must come before any findPreference call; without the loaded XML those lookups return
        // null and setting a title throws.
        addPreferencesFromResource(R.xml.fragment_preference)
        findPreference("app_version").title = "exampleProdApi21 v.${BaseApplication.getAppVersion()}"
        findPreference("app_env").title = EnvironmentManager.getInstance().getEnvironment()?.toString()
        findPreference("app_env_url").title = EnvironmentManager.getInstance().getEnvironment()?.getUrl()
        findPreference("user_tan").title = AuthManager.getInstance().getSession()?.tan
        // Only cookieType 0 gives In Home; any other value, or no session at all (null == 0 is
        // false), gives Out of Home.
        findPreference("user_tan_type").title = if (AuthManager.getInstance().getSession()?.cookieType == 0) "In Home" else "Out of Home"
        findPreference("user_is_out_of_home").title = (AuthManager.getInstance().getOutOfHomeStatus().getValue()?.isOutOfHome() ?: false).toString()
        findPreference("player_activity").onPreferenceClickListener = PlayerClickListener
    }

    private object PlayerClickListener : Preference.OnPreferenceClickListener {
        override fun onPreferenceClick(preference: Preference?): Boolean {
            return false
        }


    }
}
