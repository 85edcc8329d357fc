/*
 * Moshi model pairing profile data with session profile data, where either part is null when its
 * key is absent.
 */
package nl.briberel.network.dtos.auth.profile

import androidx.annotation.Keep
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
@Keep
data class Profile(
    @Json(name = "profileData")
    var profileData: ProfileDataKt? = null,

    @Json(name = "sessionProfileData")
    var sessionProfileData: SessionProfileData? = null
)
