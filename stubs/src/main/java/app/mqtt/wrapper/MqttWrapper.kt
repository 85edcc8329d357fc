/*
 * TEMPORARY stand-in, not outside code: the player part brings
 * src/main/java/app/mqtt/wrapper/MqttWrapper.kt into the build (its clear() must then be callable
 * from the login presenter) and then deletes this file. Until then login compiles against the one
 * member it calls; no viewing-event queue exists here, so there is nothing to clear.
 */
package app.mqtt.wrapper

object MqttWrapper {

    suspend fun clear() {}
}
