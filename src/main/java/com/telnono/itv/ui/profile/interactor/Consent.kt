/*
 * One consent entry read by Gson, with JSON keys given by the SerializedName annotations.
 */
package com.telnono.itv.ui.profile.interactor

import android.support.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * Every field but id is nullable, so absent JSON keys stay null.
 */
@Keep
data class Consent(
    @SerializedName("consentId") val id: Int,
    @SerializedName("consentFlag") val flag: String?,
    @SerializedName("consentDisplayName") val name: String?,
    @SerializedName("consentDescription") val description: String?,
    @SerializedName("userConsentFlag") val userFlag: String?
)
