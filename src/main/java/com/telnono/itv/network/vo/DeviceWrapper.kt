/*
 * Holds a user's device list together with association and device limits. parseContainer lets Gson
 * map the whole JSON object onto a temporary instance using the SerializedName keys, then copies
 * every value into this instance. containerParser runs that on a fresh instance.
 */
package com.telnono.itv.network.vo

import android.support.annotation.Keep
import com.google.gson.GsonBuilder
import com.google.gson.annotations.SerializedName
import com.google.gson.stream.JsonReader

@Keep
class DeviceWrapper : ContainerParseable<DeviceWrapper> {
    @SerializedName("maxAssociationsNumber")
    var maxAssociationsNumber: Int = 0

    @SerializedName("remainingAssociationNumber")
    var remainingAssociationNumber: Int = 0

    @SerializedName("maxAllowedDevices")
    var maxAllowedDevices: Int = 0

    @SerializedName("safetyPeriodExpirationDate")
    var safetyExpirationDate: String = ""

    @SerializedName("userDevices")
    val devices: MutableList<Device> = mutableListOf()

    /**
     * Override the parser for the device wrapper
     */
    override fun parseContainer(input: JsonReader): DeviceWrapper {
        // Gson consumes the entire object from the reader; keys missing from the JSON leave the
        // temporary's defaults in place.
        val wrapper = GsonBuilder().create().fromJson<DeviceWrapper>(input, DeviceWrapper::class.java)
        maxAllowedDevices = wrapper.maxAllowedDevices
        maxAssociationsNumber = wrapper.maxAssociationsNumber
        remainingAssociationNumber = wrapper.remainingAssociationNumber
        safetyExpirationDate = wrapper.safetyExpirationDate
        // Devices are appended, so parsing twice into the same instance accumulates entries.
        devices.addAll(wrapper.devices)
        return this
    }

    companion object {
        @JvmStatic
        fun containerParser(jsonReader: JsonReader): DeviceWrapper {
            return DeviceWrapper().parseContainer(jsonReader)
        }
    }
}
