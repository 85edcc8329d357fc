/*
 * Holds decoded MQTT connection details, with a default for every field so a sparse JSON object
 * still builds.
 */
package nl.briberel.network.dtos.mqtt

import androidx.annotation.Keep
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
@Keep
data class MQTTDecoded(
    val gen:Int = 1,
    val endpoint:String = "",
    val iss:String = "",
    val claims:List<Claims> = listOf(),
    val exp:Long = 0L,
    val clientId:String = "",
    val iat:Long = 0L,
    val tenantId:String = "",
    val ports:Port = Port(),
    var password:String = ""
)
{
    /**
     * Pairs the fixed scheme name wss with the chosen port, so mqttwss [8883, 443] gives (wss,
     * 8883).
     */
    fun port():Pair<String, Long> {
        // The first wss port, or -1L when the list is empty.
        val port = ports.mqttwss.firstOrNull() ?: -1L
        return "wss" to port
    }
}
