/*
 * Each error case carries its code string in error, and most codes use the INTERNAL- prefix.
 */
package o.a.c.errors

enum class ErrorType(val error: String) {

    SETTINGS_MOBILE_NETWORK_ERROR("INTERNAL-34"),

    NO_NETWORK_ERROR("INTERNAL-58"),

    HALO_FAILED_ERROR("INTERNAL-72"),

    OTHER_FAILED_ERROR("INTERNAL-27"),

    NO_TAN_ATTACHED("2001"),

    HOME_OOH_CHANNEL_ERROR("INTERNAL-11"),

    HOME_STB_CHANNEL_ERROR("INTERNAL-12")
}
