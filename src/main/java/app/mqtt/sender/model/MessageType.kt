/*
 * Message categories, each carrying a private integer id.
 */
package app.mqtt.sender.model

enum class MessageType(private val id: Int) {
    NONE(0),
    PERSONAL_RECOMMENDATIONS(1)
}
