/*
 * Holds a user's profile as parsed from JSON, with each property bound to its JSON key through
 * @Json. Flag-like values are kept as raw strings, and three members derive booleans from them.
 * The Kotlin defaults (empty strings, empty lists, -1 for the threshold) apply only when a key is
 * missing. An explicit JSON null becomes null for the nullable properties but makes Moshi fail for
 * the non-null ones: accountUsername, packageList, userOptions and retailerId.
 */
package nl.briberel.network.dtos.auth.profile

import androidx.annotation.Keep
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
@Keep
data class ProfileDataKt(
    @Json(name = "smartCardNumber")
    val smartCardNumber: String? = "",
    @Json(name = "crmAccountPurchaseBlockingThresholdValue")
    val crmAccountPurchaseBlockingThresholdValue: Int? = -1,
    @Json(name = "userPcLevelVod")
    val userPcLevelVod: String? = "",
    @Json(name = "userPCLevelEpg")
    val userPCLevelEpg: String? = "",
    @Json(name = "userRememberPinFlag")
    val userRememberPinFlag: String? = "",
    @Json(name = "crmAccountStatus")
    val crmAccountStatus: String? = "",
    @Json(name = "statusDescription")
    val statusDescription: String? = "",
    @Json(name = "isFirstLogin")
    val isFirstLogin: String? = "",
    @Json(name = "qualitySetting")
    val qualitySetting: String? = "",
    @Json(name = "crmAccountType")
    val crmAccountType: String? = "",
    @Json(name = "userPcExtendedRatings")
    val userPcExtendedRatings: String? = "",
    @Json(name = "userParentalControl")
    val userParentalControl: String? = "",
    @Json(name = "storedParentalControlPin")
    val storedParentalControlPin: String? = "",
    @Json(name = "storedPurchasePin")
    val storedPurchasePin: String? = "",
    @Json(name = "streamingEnabled")
    val streamingEnabled: String? = "",
    @Json(name = "userId")
    val userId: String? = "",
    @Json(name = "username")
    val username: String? = "",
    @Json(name = "flagPayPal")
    val flagPayPal: String? = "",
    @Json(name = "rememberPurchasedPin")
    val rememberPurchasedPin: String? = "",
    @Json(name = "accountUsername")
    val accountUsername: String = "",
    @Json(name = "mobilePhone")
    val mobilePhone: String? = "",
    @Json(name = "isMasterAccount")
    val isMasterAccount: String? = "",
    @Json(name = "isAdmin")
    val isAdmin: String? = "",
    @Json(name = "isPurchaseAllowed")
    val isPurchaseAllowed: String? = "",
    @Json(name = "language")
    val language: String? = "",
    @Json(name = "loglevel")
    val loglevel: String? = "",
    @Json(name = "advTags")
    val advTags: String? = "",
    @Json(name = "globalAdvTags")
    val globalAdvTags: String? = "",

    @Json(name = "packageList")
    val packageList: List<PackageList> = emptyList(),

    @Json(name = "userType")
    val userType: String? = "",
    @Json(name = "userOptions")
    val userOptions: List<String> = emptyList(),
    @Json(name = "retailerID")
    val retailerId: String = ""
) {
    // Compares exactly and case-sensitively with "Y", so null, "", "y" or "N" all give false.
    val isUserParentalControl get() = userParentalControl == "Y"

    // Scans userOptions case-insensitively, so ["live", "npvr"] gives true, while an empty list
    // gives false.
    fun hasRecordings(): Boolean = userOptions.firstOrNull { it.equals("NPVR", ignoreCase = true) } != null

    // Uses the same case-insensitive scan as hasRecordings but looks for "CATCHUP", so "CatchUp"
    // also counts.
    fun hasCatchUp(): Boolean = userOptions.firstOrNull { it.equals("CATCHUP", ignoreCase = true) } != null
}
