/*
 * Connection settings and batch size, passed to MessageSender.send on each call.
 */
package app.mqtt.sender.model

data class MQTTConfiguration(
    val client: String,
    val endpoint: String,
    val password: String,
    val max_messages: Int,
    val port: Long,
    val protocol: String
)
