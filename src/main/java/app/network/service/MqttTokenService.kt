/*
 * Requests the MQTT token for one device, named by the deviceId query, decoded as MQTTDecoded
 * inside AvsResponse.
 */
package app.network.service

import nl.briberel.network.dtos.AvsResponse
import nl.briberel.network.dtos.mqtt.MQTTDecoded
import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Query

interface MqttTokenService {

    @GET("USER/DSHTOKEN")
    fun getMqttToken(
        @Query("deviceId") deviceId: String
    ): Call<AvsResponse<MQTTDecoded>>
}
