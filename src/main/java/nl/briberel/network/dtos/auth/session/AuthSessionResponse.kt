/*
 * Holds the body of an auth session response and its nested externalAuthData block, each property
 * mapped to the JSON key named in its annotation. Every property has a default, so any key may be
 * absent from the JSON. errorCode falls back to 0, not null.
 */
package nl.briberel.network.dtos.auth.session

import androidx.annotation.Keep
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import nl.briberel.network.dtos.auth.profile.Profile

@Keep
@JsonClass(generateAdapter = true)
class AuthSessionResponse(
    @Json(name = "isDeviceRegistered")
    val isDeviceRegistered: Boolean = false,
    @Json(name = "profile")
    val profile: Profile? = null,
    @Json(name = "remainingAttempts")
    val remainingAttempts: Int? = null,
    @Json(name = "externalAuthData")
    val externalAuthData: ExternalAuthData? = null
) {
    @Keep
    @JsonClass(generateAdapter = true)
    class ExternalAuthData(
        @Json(name = "errorCode")
        var errorCode:Int = 0,
        @Json(name = "errorMessage")
        var errorMessage:String? = null,
        @Json(name = "triesLeft")
        var triesLeft:Int? = null
    )
}
