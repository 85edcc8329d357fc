/*
 * Supplies the Cast framework with its configuration. getCastOptions reads the receiver
 * application id from HaloChromecastModule and builds default notification options. It wraps those
 * options in media options that also carry the ExpandedControlsActivity class name, then returns
 * the finished CastOptions. Any exception is logged and becomes a null result, and no additional
 * session providers are offered.
 */
package com.telnono.itv.chromecast

import android.content.Context
import android.util.Log

import com.google.android.gms.cast.framework.CastOptions
import com.google.android.gms.cast.framework.OptionsProvider
import com.google.android.gms.cast.framework.SessionProvider
import com.google.android.gms.cast.framework.media.CastMediaOptions
import com.google.android.gms.cast.framework.media.NotificationOptions
import com.telnono.itv.halo.modules.HaloChromecastModule

/**
 * This class provides the configuration options needed for the CastContext.
 */
class CastOptionsProvider : OptionsProvider {

    /**
     * The module lookup and every builder call sit in one try block, so a failure in any of them
     * yields null instead of throwing.
     */
    override fun getCastOptions(context: Context): CastOptions? {
        try {
            val receiverAppID = HaloChromecastModule.getInstance().receiverId()

            val defaultMediaOptions = NotificationOptions.Builder().build()
            val notificationOptions = CastMediaOptions.Builder()
                    .setNotificationOptions(defaultMediaOptions)
                    .a(ExpandedControlsActivity::class.java.name)
                    .build()

            Log.d("Chromecast", "Building chromecast CastOptions! id = $receiverAppID")

            return CastOptions.Builder()
                    .setReceiverApplicationId(receiverAppID)
                    .setCastMediaOptions(notificationOptions)
                    .build()
        } catch (e: Exception) {
            Log.e("Chromecast", "Failed to build chromecast CastOptions", e)
            return null
        }

    }

    override fun getAdditionalSessionProviders(context: Context): List<SessionProvider>? {
        return null
    }
}
