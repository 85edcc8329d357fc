/*
 * Moshi model for one package entry, where a missing packageId falls back to 0 and a missing
 * packageType to null.
 */
package nl.briberel.network.dtos.auth.profile

import androidx.annotation.Keep
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
@Keep
data class PackageList(
    @Json(name = "packageId")
    val packageID: Int? = 0,
    @Json(name = "packageType")
    val packageType: String? = null
)
