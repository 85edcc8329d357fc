/*
 * Carries the session's isOutOfHome flag, a non-null Boolean with no default value.
 */
package nl.briberel.network.dtos.auth.profile

import androidx.annotation.Keep
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@Keep
@JsonClass(generateAdapter = true)
data class SessionProfileData(
    @Json(name = "isOutOfHome")
    var isOutOfHome: Boolean
)
