/*
 * Provides a debug ContentVideoModel subclass whose factory returns an instance preset with a DASH
 * manifest address, its MIME type, a license address and a token.
 */
package nl.briberel.network.dtos.video

import androidx.annotation.Keep

@Keep
class DebugContentVideoModel : ContentVideoModel() {

    companion object {
        /**
         * Each call builds a new instance and assigns the inherited properties after the
         * no-argument constructor runs.
         */
        fun createSample(): DebugContentVideoModel = DebugContentVideoModel().apply {
            url = "https://storage.googleapis.com/wvmedia/cenc/h264/tears/tears.mpd"
            urlType = "application/dash+xml"
            licenseUrl =
                "https://proxy.uat.widevine.com/proxy?video_id=d286538032258a1c&provider=widevine_test"
            token = "Robin"
        }
    }

}
