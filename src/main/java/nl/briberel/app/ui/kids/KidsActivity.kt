/*
 * Hosts the kids screen in sensor landscape with fullscreen system UI. Creating it stops casting
 * and closes any picture-in-picture player, then it loads KidsFragment, and the back key is
 * swallowed.
 */
package nl.briberel.app.ui.kids

import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import com.telfort.mobile.android.R
import app.ui.base.CastBaseActivity
import app.cast.data.CastManager
import app.kids.ui.KidsFragment
import nl.briberel.app.ui.player.matcha.TabletsPlayerActivity

class KidsActivity : CastBaseActivity() {
    override val layoutResId: Int get() = R.layout.activity_kids

    override fun onCreated(savedInstanceState: Bundle?) {
        super.onCreated(savedInstanceState)
        CastManager.stopCasting()
        // Broadcasts MEDIA_TYPE 3, which the receiver that TabletsPlayerActivity registers in
        // picture-in-picture mode turns into closePlayer.
        TabletsPlayerActivity.sendMediaControl()
        supportFragmentManager.beginTransaction().apply {
            replace(R.id.container, KidsFragment.newInstance(), "kids_fragment")
            addToBackStack("kids_fragment")

            commit()
        }
    }

    public override fun onResumedInternal() {
        super.onResumedInternal()

        // Set on every resume so the layout extends under the system bars, with the navigation and
        // status bars hidden and sticky immersive mode letting a swipe reveal them briefly.
        window.setFlags(
            WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS,
            WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
        )
        window.decorView.systemUiVisibility =
            View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_FULLSCREEN
    }

    /**
     * Left empty so the back key does nothing on this screen.
     */
    override fun onBackPressed() {
    }

    override val preferredOrientation: Int get() = ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE

    companion object {
        fun createIntent(context: Context) = Intent(context, KidsActivity::class.java)
    }
}
