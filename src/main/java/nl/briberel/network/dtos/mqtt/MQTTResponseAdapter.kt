/*
 * Turns an MQTTResponse into MQTTDecoded by base64url-decoding the second dot-separated part of
 * its token as JSON; a missing, short or unparseable token yields an empty MQTTDecoded.
 */
package nl.briberel.network.dtos.mqtt

import android.util.Base64
import com.squareup.moshi.FromJson
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.Moshi
import com.squareup.moshi.ToJson

class MQTTResponseAdapter {
    @FromJson
    fun decodeResponse(response: MQTTResponse): MQTTDecoded {
        return try {
            val decodedAdapter: JsonAdapter<MQTTDecoded> =
                    Moshi.Builder().build().adapter(MQTTDecoded::class.java)
            // A null token skips parsing and falls through to the empty fallback.
            val mqttDecoded = response.token?.let {
                val chunks = it.split(".")
                if (chunks.size > 2) {
                    // The header is only decoded; a malformed one ends in the fallback below
                    Base64.decode(chunks[0], Base64.URL_SAFE)
                    val body = String(Base64.decode(chunks[1], Base64.URL_SAFE))
                    // The decoded object keeps the whole raw token as its password.
                    decodedAdapter.fromJson(body)?.apply {
                        password = response.token
                    }
                } else MQTTDecoded()
            }

            mqttDecoded ?: MQTTDecoded()
        } catch (e: Exception) {
            MQTTDecoded()
        }
    }

    @ToJson
    fun encodeResponse(response: MQTTDecoded): MQTTResponse {
        return MQTTResponse(token = "")
    }
}
