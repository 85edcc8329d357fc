/*
 * Expanded cast controller screen that locks phones to portrait, leaves tablets free to rotate,
 * and slides out toward the bottom when it finishes.
 */
package nl.briberel.app.chromecast

import android.content.pm.ActivityInfo
import android.os.Bundle
import com.telfort.mobile.android.R
import app.util.DeviceInfo
import com.google.android.gms.cast.framework.media.widget.ExpandedControllerActivity

class ExpandedControlsActivity : ExpandedControllerActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (!DeviceInfo.isTablet()) {
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_USER_PORTRAIT
        }
    }

    override fun finish() {
        super.finish()
        // Runs after super.finish so the slide-out replaces the default exit animation.
        overridePendingTransition(R.anim.slide_out_bottom, R.anim.slide_out_bottom)
    }
}
