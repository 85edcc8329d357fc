/*
 * Parcelable record of one device, mapped to JSON by Moshi. Its helper picks a display name: the
 * stored deviceName first, then vendor plus model, then a placeholder the caller passes in.
 */
package nl.briberel.network.dtos.userdata

import android.os.Parcelable
import androidx.annotation.Keep
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import kotlinx.parcelize.Parcelize
import java.util.Locale

@JsonClass(generateAdapter = true)
@Keep
@Parcelize
data class Device(
    @Json(name = "deviceId")
    val deviceId: String? = null,
    @Json(name = "model")
    val model: String?,
    @Json(name = "platform")
    val platform: String,
    @Json(name = "vendor")
    val vendor: String?,
    @Json(name = "deviceType")
    val deviceType: String,
    @Json(name = "isPaired")
    val isPaired: Boolean,
    @Json(name = "isBlacklisted")
    val blackListed: Boolean,
    @Json(name = "isWhitelisted")
    val whiteListed: Boolean,
    @Json(name = "status")
    val status: String,
    @Json(name = "createdDate")
    val createdDate: Long,
    @Json(name = "deviceName")
    var deviceName: String?
) : Parcelable {

    /**
     * Any non-null deviceName wins, even an empty one, with its first letter upper-cased.
     * Otherwise vendor and model must both be non-empty and not the text "null" in any case. For
     * example, "samsung" and "a52" give "Samsung a52".
     */
    fun getDeviceName(emptyDeviceName: String): String = deviceName?.capitalize()
        ?: if (vendor.isNullOrEmpty() || model.isNullOrEmpty() || vendor.lowercase(Locale.getDefault()) == "null" || model.lowercase(Locale.getDefault()) == "null") {
            emptyDeviceName
        } else vendor.capitalize() + " " + model


}
