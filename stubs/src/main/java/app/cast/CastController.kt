/*
 * TEMPORARY stand-in, not outside code: the player part brings src/main/java/app/cast/CastController.kt
 * into the build and then deletes this file. Until then the start and the base screens, which
 * reset the player, compile against the members they call. No player exists here, so there is
 * nothing to reset, release or cast.
 */
package app.cast

object CastController {

    fun releaseCastPlayer() {}

    fun resetPlayer(castingOn: Boolean = false) {}

    fun isCastConnected(): Boolean = false
}
