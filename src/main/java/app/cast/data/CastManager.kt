/*
 * Exposes Google Cast framework state as nullable, on-demand lookups. Every property reads
 * castContext afresh, and castContext asks CastContext for its shared instance. When that lookup
 * throws, the failure goes to Crashlytics and each dependent value falls back to null, false, an
 * empty name or NO_DEVICES_AVAILABLE.
 */
package app.cast.data

import app.main.MainApplication
import com.google.android.gms.cast.framework.CastContext
import com.google.android.gms.cast.framework.CastSession
import com.google.android.gms.cast.framework.CastState
import com.google.android.gms.cast.framework.SessionManager
import com.google.android.gms.cast.framework.media.CastMediaOptions
import com.google.android.gms.cast.framework.media.RemoteMediaClient

object CastManager {

    @JvmStatic
    fun stopCasting() {
        // Passing true asks the Cast framework to stop the receiver application as well; nothing
        // happens when there is no session manager.
        sessionManager?.endCurrentSession(true)
    }

    @JvmStatic
    val castMediaOptions: CastMediaOptions?
        get() = castContext?.getCastOptions()?.getCastMediaOptions()

    @JvmStatic
    val remoteMediaClient: RemoteMediaClient?
        get() = castContext?.getSessionManager()?.getCurrentCastSession()?.getRemoteMediaClient()

    @JvmStatic
    val castSession: CastSession?
        get() = castContext?.getSessionManager()?.getCurrentCastSession()

    @JvmStatic
    val castState: Int
        get() = castContext?.getCastState() ?: CastState.NO_DEVICES_AVAILABLE

    @JvmStatic
    val deviceName: String
        get() = castSession?.getCastDevice()?.getFriendlyName() ?: ""

    @JvmStatic
    val sessionManager: SessionManager?
        get() = castContext?.getSessionManager()

    @JvmStatic
    val castContext: CastContext?
        get() {
            // Nothing caches the result, so a failing lookup is reported again on every access.
            return try {
                CastContext.getSharedInstance(MainApplication.app)
            }catch (ex: Exception) {
                com.google.firebase.crashlytics.FirebaseCrashlytics.getInstance().recordException(Exception("Cannot get casting context: $ex"))
                null
            }
        }

    /**
     * Initialize cast context just in case it is not initialzed yet
     */
    fun initCastContext() {
        // Read only for the side effect of getSharedInstance creating the context.
        castContext
    }

    @JvmStatic
    val isConnected: Boolean
        get() = castSession?.isConnected() ?: false

    @JvmStatic
    val isRemotePlaying: Boolean
        get() = isConnected && (castSession?.getRemoteMediaClient()?.isPlaying() ?: false)
}
