/*
 * Holds one user device as Gson maps it, with the JSON keys isBlacklisted and isWhitelisted
 * landing in blackListed and whiteListed, and is Parcelable so it can travel between Android
 * components. Every field is fixed except deviceName, which getDeviceName reads to build a display
 * label.
 */
package com.telnono.itv.network.vo

import android.content.Context
import android.os.Parcelable
import android.support.annotation.Keep
import com.google.gson.annotations.SerializedName
import com.telnono.itv.halo.modules.HaloDeviceManagementModule
import com.telfort.mobile.android.R
import kotlinx.android.parcel.Parcelize

@Keep
@Parcelize
data class Device(
    @SerializedName("deviceId")
    val deviceId: String?=null,
    @SerializedName("model")
    val model: String?,
    @SerializedName("platform")
    val platform: String,
    @SerializedName("vendor")
    val vendor: String?,
    @SerializedName("deviceType")
    val deviceType: String,
    @SerializedName("isPaired")
    val isPaired: Boolean,
    @SerializedName("isBlacklisted")
    val blackListed: Boolean,
    @SerializedName("isWhitelisted")
    val whiteListed: Boolean,
    @SerializedName("status")
    val status: String,
    @SerializedName("createdDate")
    val createdDate: Long,
    @SerializedName("deviceName")
    var deviceName: String?
) : Parcelable {
    /**
     * Retrieve the friendly-name of the device
     */
    fun getDeviceName(context: Context): String {
        // A non-blank stored name wins; a stored name that is empty or whitespace gives the
        // module's no-device message and never falls back to vendor and model.
        return if (deviceName != null) {
            if (deviceName!!.isEmpty() || deviceName!!.isBlank())
                HaloDeviceManagementModule.instance.noDeviceMessage
            else
                deviceName!!
        } else {
            // Vendor and model are used only when both are non-null and neither is the text "null"
            // in any case; e.g. vendor "V" and model "M" are formatted through the two_words
            // string resource.
            if((vendor != null) && (model != null) && vendor.toLowerCase() != "null" && model.toLowerCase() != "null")
                context.getString(R.string.two_words).format(vendor, model)
            else
                HaloDeviceManagementModule.instance.noDeviceMessage
        }
    }
}
