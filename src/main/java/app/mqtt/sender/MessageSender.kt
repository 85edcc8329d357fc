/*
 * Sends stored messages through a Service and deletes from the database only those the service
 * reports as delivered, running each send under a mutex. The companion hands the private
 * constructor to PairLazy together with the database and service types.
 */
package app.mqtt.sender

import android.util.Log
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import lazy.pair.PairLazy
import nl.briberel.mqtt.database.MessagesDatabase
import nl.briberel.mqtt.database.model.Message
import org.eclipse.paho.client.mqttv3.MqttException
import app.mqtt.sender.model.MQTTConfiguration
import app.mqtt.sender.service.Service

class MessageSender private constructor(
    private val messagesDatabase: MessagesDatabase,
    private val service: Service,
) {

    private val mutex = Mutex()

    suspend fun clearMessages() {
        messagesDatabase.clear()
    }

    suspend fun saveMessage(message: Message) {
        messagesDatabase.insertMessage(message)
    }

    // Sends up to max_messages stored messages and removes the delivered ones from the database.
    suspend fun send(
        config: MQTTConfiguration
    ) {
        // The mutex stops overlapping send calls from fetching the same batch and sending it twice
        // before it is deleted.
        mutex.withLock {
            try {
                val messages = messagesDatabase.messages(config.max_messages)
                if (messages.isEmpty()) {
                    Log.v("MQTTService", "There arent any messages to be sent")
                    return@withLock
                }
                // Only the messages the service returns as delivered are deleted; any others stay
                // stored for a later send call.
                val deliveredMessages = service.send(config, messages)
                if (deliveredMessages.isEmpty()) {
                    Log.v("MQTTService", "Couldn't succeed any messages :thinking:")
                    return@withLock
                }
                deliveredMessages.forEach { message -> "Deleting $message from our Database" }
                messagesDatabase.deleteMessages(messages = deliveredMessages)
            } catch (e: MqttException) {
                Log.v("MQTTService", "Something wrong happened while sending the messages")
            }
        }
    }

    companion object :
        PairLazy<MessageSender, MessagesDatabase, Service>(
            ::MessageSender
        )
}
