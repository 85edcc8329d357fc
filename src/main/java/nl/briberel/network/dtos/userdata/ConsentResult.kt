/*
 * Holds fetched consents and any failure; the grant checks match a flag exactly and count only a
 * userFlag of y, in any case, as granted.
 */
package nl.briberel.network.dtos.userdata

import androidx.annotation.Keep

@Keep
data class ConsentResult(
    val result: List<Consent>,
    val exception: Exception? = null
) {
    fun isSuccessful() = exception == null
    fun recommendationsGranted() =
        result.firstOrNull { it.flag.equals("tv_search_recomm_service", false) }?.userFlag.equals("y", true)

    fun targetedAdsGranted() =
        result.firstOrNull { it.flag.equals("tv_targeted_advertising_service", false) }?.userFlag.equals("y", true)

}
