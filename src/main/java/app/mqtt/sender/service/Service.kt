package app.mqtt.sender.service

import app.mqtt.sender.model.MQTTConfiguration
import nl.briberel.mqtt.database.model.Message

/**
 * Publishes stored viewing events to the MQTT broker and returns the ones that were delivered.
 */
interface Service {
    suspend fun send(configuration: MQTTConfiguration, messages: List<Message>): List<Message>
}
