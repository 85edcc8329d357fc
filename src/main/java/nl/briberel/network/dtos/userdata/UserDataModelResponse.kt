/*
 * Models a user-data response in Moshi JSON form: an entitlement listing assets, a blocked flag
 * and optional one-off package prices, plus metadata holding bookmarks that each point to a
 * bookmark set. Both top-level parts have no default, so a response without either cannot be
 * built. Nearly every nested field has a default, so a value missing from the JSON is filled in
 * rather than failing. @Keep keeps these classes and their names through code shrinking, which
 * reflection-based lookup of the adapters relies on.
 */
package nl.briberel.network.dtos.userdata

import androidx.annotation.Keep
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
@Keep
data class UserDataModelResponse(
    @Json(name = "entitlement") val entitlement: Entitlement,
    @Json(name = "metadata") val metadata: Metadata
) {
    /**
     * Only assets has no default, so it must be present; isPCBBlocked reads as false when absent.
     */
    @JsonClass(generateAdapter = true)
    @Keep
    data class Entitlement(
        @Json(name = "assets") val assets: MutableList<Asset>,
        @Json(name = "isPCBBlocked") val isPCBBlocked: Boolean = false
    ) {
        /**
         * An absent commercialPackages stays null, while an empty JSON array gives an empty list,
         * so callers can tell "not sent" from "none".
         */
        @JsonClass(generateAdapter = true)
        @Keep
        data class Asset(
            @Json(name = "assetId") val assetId: Long = 0L,
            @Json(name = "assetType") val assetType: String = "",
            @Json(name = "rights") val rights: String = "",
            @Json(name = "programType") val programType: String = "",
            @Json(name = "commercialPackages") val commercialPackages: MutableList<CommercialPackage>? = null
        ) {
            @JsonClass(generateAdapter = true)
            @Keep
            data class CommercialPackage(
                @Json(name = "notRecurring") val notRecurring: NotRecurring = NotRecurring()
            ) {
                /**
                 * A missing price reads as 0F, the same value as a package that is actually free.
                 */
                @JsonClass(generateAdapter = true)
                @Keep
                data class NotRecurring(
                    @Json(name = "price") val price: Float = 0F
                )
            }
        }
    }

    @JsonClass(generateAdapter = true)
    @Keep
    data class Metadata(
        @Json(name = "bookmarks") val bookmarks: List<Bookmark> = emptyList()
    ) {
        /**
         * Absent text fields become empty strings and startDeltaTime becomes 0L, so a bookmark
         * with no start offset looks like one starting at zero.
         */
        @JsonClass(generateAdapter = true)
        @Keep
        data class Bookmark(
            @Json(name = "bookmarkId") val bookmarkId: String = "",
            @Json(name = "bookmarkTitle") val bookmarkTitle: String = "",
            @Json(name = "bookmarkType") val bookmarkType: String = "",
            @Json(name = "startDeltaTime") val startDeltaTime: Long = 0L,
            @Json(name = "bookmarkSet") val bookmarkSet: BookmarkSet = BookmarkSet()) {

            /**
             * An absent bookmarkSet becomes a set with an empty id rather than null.
             */
            @JsonClass(generateAdapter = true)
            @Keep
            data class BookmarkSet(
                @Json(name = "bookmarkSetId") val bookmarkSetId: String = ""
            )
        }
    }
}
