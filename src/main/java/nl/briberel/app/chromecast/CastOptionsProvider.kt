/*
 * Supplies the Cast framework's configuration: the receiver application id from a string resource,
 * default media notifications and ExpandedControlsActivity as the expanded controller, with no
 * additional session providers.
 */
package nl.briberel.app.chromecast

import android.content.Context
import com.telfort.mobile.android.R
import com.google.android.gms.cast.framework.CastOptions
import com.google.android.gms.cast.framework.OptionsProvider
import com.google.android.gms.cast.framework.SessionProvider
import com.google.android.gms.cast.framework.media.CastMediaOptions
import com.google.android.gms.cast.framework.media.NotificationOptions

class CastOptionsProvider : OptionsProvider {
    override fun getAdditionalSessionProviders(context: Context): List<SessionProvider>? = emptyList()

    override fun getCastOptions(context: Context): CastOptions {
        val receiverId = context.getString(R.string.chromecast_receiver_id)
        // Names ExpandedControlsActivity by its class name; getExpandedControllerActivityClassName
        // returns this value from these media options.
        val expProvider = CastMediaOptions.Builder()
                .setNotificationOptions(NotificationOptions.Builder().build())
                .setExpandedControllerActivityClassName(ExpandedControlsActivity::class.java.name)
                .build()
        return CastOptions.Builder().setReceiverApplicationId(receiverId).setCastMediaOptions(expProvider).build()
    }
}
