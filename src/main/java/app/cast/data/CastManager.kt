package app.cast.data

import app.main.MainApplication
import g.g.a.c.e.t.b
import g.g.a.c.e.t.d
import g.g.a.c.e.t.q_2
import g.g.a.c.e.t.t.a
import g.g.a.c.e.t.t.i_2

/**
 * Nothing is cached; every property queries the cast context again on each read.
 */
object CastManager {

    @JvmStatic
    fun stopCasting() {
        sessionManager?.c(true)
    }

    @JvmStatic
    val mediaClient: a?
        get() = castContext?.b()?.v()

    @JvmStatic
    val remoteMediaClient: i_2?
        get() = castContext?.e()?.e()?.p()

    @JvmStatic
    val castSession: d?
        get() = castContext?.e()?.e()

    @JvmStatic
    val castState: Int
        get() = castContext?.c() ?: 1

    @JvmStatic
    val deviceName: String
        get() = castSession?.o()?.y() ?: ""

    @JvmStatic
    val sessionManager: q_2?
        get() = castContext?.e()

    @JvmStatic
    val castContext: b?
        get() {
            // A failure is reported and becomes null, so the getters here fall back to null, false
            // or 1 instead of throwing.
            return try {
                b.g(MainApplication.instance)
            }catch (ex: Exception) {
                g.g.c.g.c.a().c(Exception("Cannot get casting context: $ex"))
                null
            }
        }

    /**
     * Initialize cast context just in case it is not initialzed yet
     */
    fun initCastContext() {
        // Reading the getter is the whole effect.
        castContext
    }

    @JvmStatic
    val isConnected: Boolean
        get() = castSession?.c() ?: false

    @JvmStatic
    val isRemotePlaying: Boolean
        get() = isConnected && (castSession?.p()?.v() ?: false)
}
