/*
 * Contract for a Message store: fetch by size, add one or many, clear.
 */
package app.message.db

import nl.briberel.mqtt.database.model.Message

interface MessageStore {
    fun fetch(size: Int): List<Message>

    fun add(message: Message)

    fun addAll(messages: List<Message>)

    fun clear()
}
