/*
 * Pairs the consent list with an optional exception and reports whether two specific consents were
 * granted.
 */
package com.telnono.itv.ui.profile.interactor

import android.support.annotation.Keep

@Keep
data class ConsentResult(
    val result: List<Consent>,
    val exception: Exception? = null
) {
    fun isSuccessful() = exception == null

    fun recommendationsGranted(): Boolean {
        // The first entry whose flag matches exactly decides the answer. Its userFlag must equal
        // "y" in any case. No match or a null userFlag gives false.
        return result.firstOrNull { it.flag.equals("tv_search_recomm_service", ignoreCase = false) }
            ?.userFlag?.equals("y", ignoreCase = true) ?: false
    }

    fun targetedAdsGranted(): Boolean {
        return result.firstOrNull { it.flag.equals("tv_targeted_advertising_service", ignoreCase = false) }
            ?.userFlag?.equals("y", ignoreCase = true) ?: false
    }
}
