/*
 * Preference screen host whose isValidFragment accepts exactly one fragment class name,
 * DebugPrefsFragment, and rejects every other name.
 */
package com.telnono.itv.debug

import android.preference.PreferenceActivity

/**
 * Activity hosting the debug preferences.
 */
class DebugPrefsActivity : PreferenceActivity() {
    companion object

    override fun isValidFragment(fragmentName: String): Boolean {
        return DebugPrefsFragment::class.java.name == fragmentName
    }
}
