/*
 * Wraps the response's single profile object, which stays null when the key is absent.
 */
package nl.briberel.network.dtos.auth.profile

import androidx.annotation.Keep
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@Keep
@JsonClass(generateAdapter = true)
class ProfileResponse(
    @Json(name = "profile")
    var profile: Profile? = null
)
