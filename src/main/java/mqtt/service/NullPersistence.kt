package mqtt.service

import r.c.a.a.a.j_2
import r.c.a.a.a.n_2
import java.util.Enumeration

/**
 * Stores nothing: writes and removals are dropped, every key reports absent, and the key listing
 * is always empty.
 */
class NullPersistence : j_2 {

    override fun d0(clientId: String, serverUri: String) {}
    override fun J(key: String, persistable: n_2) {}
    override fun clear() {}
    override fun close() {}
    override fun o0(key: String) {}
    override fun w0(key: String): Boolean = false
    /**
     * Returns a fresh empty payload with zero lengths and empty arrays, never null.
     */
    override fun h(key: String): n_2 = Payload()

    override fun P(): Enumeration<*> = EnEnumeration()

    private class Payload : n_2 {
        override fun a(): Int = 0
        override fun b(): ByteArray = ByteArray(0)
        override fun c(): Int = 0
        override fun d(): ByteArray = ByteArray(0)
        override fun e(): Int = 0
        override fun f(): Int = 0
    }

    private class EnEnumeration : Enumeration<Any> {
        fun advance() {}
        override fun hasMoreElements(): Boolean = false
        override fun nextElement(): Any {
            advance()
            return Unit
        }
    }
}
