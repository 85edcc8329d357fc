/*
 * Publishes a batch of MQTT messages over a fresh connection and returns those that were
 * published. The blocking Paho client runs on the IO dispatcher. Each call builds, connects and
 * publishes with its own client, then disconnects and closes it, so nothing is shared between
 * calls.
 */
package mqtt.service

import app.mqtt.sender.model.MQTTConfiguration
import app.mqtt.sender.service.Service
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import nl.briberel.mqtt.database.model.Message
import org.eclipse.paho.client.mqttv3.MqttException
import org.eclipse.paho.client.mqttv3.MqttClient
import org.eclipse.paho.client.mqttv3.MqttConnectOptions
import org.eclipse.paho.client.mqttv3.MqttMessage

class MessageSender : Service {

    /**
     * The result keeps input order but leaves out any message whose publish threw MqttException; a
     * connect failure propagates after the finally block has closed the client.
     */
    override suspend fun send(configuration: MQTTConfiguration, messages: List<Message>): List<Message> =
        mutableListOf<Message>().also {

            withContext(Dispatchers.IO) {

                "Preparing client with URL: ${configuration.protocol}://${configuration.endpoint}:${configuration.port}"
                // With NullPersistence no message state is kept between calls.
                val client = MqttClient(
                    /* serverURI = */ "${configuration.protocol}://${configuration.endpoint}:${configuration.port}",
                    /* clientId = */ configuration.client,
                    /* persistence = */ NullPersistence(),
                )
                try {

                "Connecting with username=${configuration.client}, password=${configuration.password}"
                if (!client.isConnected()) {
                    // Clean session, with the client id also used as the user name.
                    client.connect(MqttConnectOptions().apply {
                        setCleanSession(true)
                        setUserName(configuration.client)
                        setPassword(configuration.password.toCharArray())
                    })
                }

                messages.forEach { message ->
                    try {
                        "Message topic: ${message.topicPrefix}${message.topic}"
                        "Message body: ${message.toJson()}"

                        client.publish(
                            /* topic = */ "${message.topicPrefix}${message.topic}",
                            /* message = */ MqttMessage(message.toJson().toByteArray()).apply { setQos(1) }
                        )

                        it.add(message)
                    } catch (exception: MqttException) {
                    }
                }

                } finally {
                    // Disconnect only when connected; the inner finally closes the client even if
                    // disconnect throws.
                    try {
                        if (client.isConnected()) {
                            client.disconnect()
                        }
                    } finally {
                        client.close()
                    }
                }
            }
        }
}
