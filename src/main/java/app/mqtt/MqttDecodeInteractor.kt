/*
 * Requests an MQTT token through RetryingCall and returns its decoded result object as the data of
 * a Result.
 */
package app.mqtt

import app.interactor.BaseInteractor
import app.interactor.Result
import app.net.retry.RetryingCall
import app.network.NetworkModule
import app.network.service.MqttTokenService
import nl.briberel.network.dtos.mqtt.MQTTDecoded

class MqttDecodeInteractor(
        private val api : MqttTokenService = NetworkModule.mqttTokenService
) : BaseInteractor<String, MQTTDecoded>(){


    override fun execute(params: String?): Result<MQTTDecoded> {
        // A null params value is sent as an empty string.
        val callResult = RetryingCall.create(api.getMqttToken(params?: "")).parseResponse()
        // A null call result or a missing level of the response gives an empty Result with no data
        // and no error.
        return if(callResult != null && callResult.response?.data?.resultObj != null )
             Result(callResult.response?.data?.resultObj )
        else
            Result()
    }
}
