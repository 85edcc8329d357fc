/*
 * Gson wrapper that maps the JSON "userConsents" array onto Consent entries.
 */
package com.telnono.itv.ui.profile.interactor

import android.support.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class ConsentList(
    @SerializedName("userConsents") val userConsents: List<Consent>)
