/*
 * Handles a broadcast by moving the work to a background thread, optionally loading circle-cropped
 * square artwork, then passing the intent's id, type, name, pcBlock flag and the bitmap to
 * NotificationWorker. A null context or intent ends the call with nothing done. Missing extras
 * fall back to id 0 and pcBlock false.
 */
package app.notification

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import app.main.MainApplication
import app.util.DeviceInfo
import app.util.ImageLoader
import app.util.ThreadUtils
import nl.briberel.app.notifications.NotificationWorker

/**
 * Builds a notification from the broadcast extras. Artwork is fetched only when Wi-Fi or mobile
 * data is connected; otherwise, or when it fails to load, the notification is shown with a null
 * bitmap.
 */
class NotificationReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context?, intent: Intent?) {
        if (context != null && intent != null) {
            ThreadUtils.runOnBackground {
                val bitmap = if (DeviceInfo.isWifiConnected() || DeviceInfo.isMobileNetwork()) {
                    // submit().get() blocks until the image is ready, which is why this runs off
                    // the main thread. Any exception from the load, including a failure or
                    // cancellation, leaves the bitmap null.
                    val request = com.bumptech.glide.Glide.with(MainApplication.app).asBitmap()
                    request.load(ImageLoader.buildImageUrl(
                                intent.getStringExtra("artwork"),
                                ImageLoader.ImageSize.SQUARE,
                                true))
                    try {
                        request.apply(com.bumptech.glide.request.RequestOptions.circleCropTransform())
                                .submit().get() as Bitmap
                    } catch (e: Exception) {
                        null
                    }
                } else null

                NotificationWorker.showNotification(intent.getLongExtra("id", 0L),
                        intent.getStringExtra("type"),
                        intent.getStringExtra("name"),
                        bitmap,
                        intent.getBooleanExtra("pcBlock", false),
                        MainApplication.app)
            }
        }
    }
}
