/*
 * Expanded cast controller screen that keeps phones in user portrait orientation and, for program
 * content, turns off seeking.
 */
package com.telnono.itv.chromecast

import android.content.pm.ActivityInfo
import android.os.Bundle

import com.google.android.gms.cast.framework.media.widget.ExpandedControllerActivity
import com.telnono.itv.analytics.Analytics
import com.telnono.itv.utils.DeviceUtils
import com.telnono.itv.network.vo.ContentType

class ExpandedControlsActivity : ExpandedControllerActivity() {
    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        if (!DeviceUtils.isTablet()) this.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_USER_PORTRAIT
        // Disabling scrub bar for program.
        if (Analytics.getInstance().getString("cast_content_type", null).equals(ContentType.PROGRAM.name)) {
            // Reached only when the stored string equals PROGRAM's name; a null or any other value
            // skips both calls, leaving the defaults in place.
            k().setThumb(null)
            k().setOnSeekBarChangeListener(null)
        }
    }
}
