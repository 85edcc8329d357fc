/*
 * Maps server error code strings to named error categories, each owning one or more codes, so that
 * a code received at runtime can be resolved to its category.
 */
package app.catalog.error

enum class ErrorCode(val errorCode: List<String>) {
    USER_NOT_LOGGED_ERROR(
        listOf(
            "500-3147",
            "403-10100",
            "500-3146"
        )
    ),
    LOGIN_FAILED(
        listOf(
            "403-3161",
            "401-3161",
            "403-3162",
            "401-3162"
        )
    ),
    NOT_FOUND(listOf("ACN_3000")),
    CONTENT_NOT_FOUND(listOf("404-10143")),

    KPN_ID_NOT_FOUND(
        listOf(
            "404-IDS-EXT_102",
            "500-EXT_103"
        )
    ),
    WIFI_OUTSIDE_EU(listOf("500-REF-401")),
    ACCOUNT_BLOCKED(listOf("403-3035", "401-3035", "401-3037")),
    DEVICE_REMOVED(listOf("403-10146")),
    MAX_DEVICE_LIMIT_TAN(
        listOf(
            "401-3202",
            "500-3241"
        )
    ),
    PASSTHROUGH_ERROR_PHISHING(listOf("3000"));

    companion object {
        // Returns the first error whose code list contains the given code, or null.
        fun findByCode(error: String): ErrorCode? {
            // Scans constants in declaration order with exact, case-sensitive matching, so
            // "401-3162" yields LOGIN_FAILED, and a code listed under two constants would resolve
            // to the earlier one.
            for (value in values()) {
                if (value.errorCode.contains(error)) {
                    return value
                }
            }
            return null
        }
    }

}
