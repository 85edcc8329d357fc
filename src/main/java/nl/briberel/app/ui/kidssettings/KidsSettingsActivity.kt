/*
 * Shows the kids settings screen in landscape, using the same layout as the kids activity. The
 * kids timer is paused on every resume, and back presses are passed to the settings fragment
 * instead of the default handling.
 */
package nl.briberel.app.ui.kidssettings

import android.app.Activity
import android.content.Intent
import android.content.pm.ActivityInfo
import android.os.Bundle
import com.telfort.mobile.android.R
import nl.briberel.app.base.BaseApplication
import app.ui.base.CastBaseActivity
import app.settings.personalads.SettingsKidsFragment

class KidsSettingsActivity : CastBaseActivity() {
    override val layoutResId: Int get() = R.layout.activity_kids

    override val preferredOrientation: Int get() = ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE

    override fun shouldRefreshOnResume() = false

    override fun onCreated(savedInstanceState: Bundle?) {
        super.onCreated(savedInstanceState)
        supportFragmentManager.beginTransaction().apply {
            replace(R.id.container, SettingsKidsFragment.newInstance(true), SettingsKidsFragment.tag)
            commit()
        }
    }

    public override fun onResumedInternal() {
        super.onResumedInternal()

        (application as BaseApplication).pauseKidsTimer()
    }

    /**
     * Back is delegated to the SettingsKidsFragment added in onCreated, and this lookup expects
     * that fragment to be present.
     */
    override fun onBackPressed() {
        (supportFragmentManager.fragments.firstOrNull { it is SettingsKidsFragment } as SettingsKidsFragment)
            .onBackClicked()
    }

    companion object {
        /**
         * Takes an Activity rather than any Context because overridePendingTransition, which fades
         * between the screens, is an Activity method.
         */
        fun start(context: Activity) {
            context.startActivity(Intent(context, KidsSettingsActivity::class.java))
            context.overridePendingTransition(R.anim.fade_in, R.anim.fade_out)
        }
    }
}
