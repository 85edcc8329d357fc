/*
 * Satisfies Paho's persistence interface while storing nothing: writes are dropped, lookups report
 * no keys, and get returns an empty record.
 */
package mqtt.service

import org.eclipse.paho.client.mqttv3.MqttClientPersistence
import org.eclipse.paho.client.mqttv3.MqttPersistable
import java.util.Enumeration

class NullPersistence : MqttClientPersistence {

    override fun open(clientId: String, serverUri: String) {}
    override fun put(key: String, persistable: MqttPersistable) {}
    override fun clear() {}
    override fun close() {}
    override fun remove(key: String) {}
    override fun containsKey(key: String): Boolean = false
    /**
     * Returns an empty record with zero lengths and offsets instead of null.
     */
    override fun get(key: String): MqttPersistable = Payload()

    override fun keys(): Enumeration<*> = EmptyEnumeration()

    private class Payload : MqttPersistable {
        override fun getHeaderLength(): Int = 0
        override fun getHeaderBytes(): ByteArray = ByteArray(0)
        override fun getHeaderOffset(): Int = 0
        override fun getPayloadBytes(): ByteArray = ByteArray(0)
        override fun getPayloadLength(): Int = 0
        override fun getPayloadOffset(): Int = 0
    }

    /**
     * hasMoreElements is always false, so callers that check it first never call nextElement,
     * which returns Unit.
     */
    private class EmptyEnumeration : Enumeration<Any> {
        fun advance() {}
        override fun hasMoreElements(): Boolean = false
        override fun nextElement(): Any {
            advance()
            return Unit
        }
    }
}
