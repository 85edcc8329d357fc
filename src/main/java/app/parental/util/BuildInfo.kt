/*
 * Reports device identity from android.os.Build fields, and the build variant from a fixed flavor
 * string and a fixed build-type string. Every brand check compares getFlavor case-insensitively,
 * and the partner, reseller and legacy checks are built on those brand checks. With the flavor
 * fixed at harbor, only the harbor and login-switch checks among them return true.
 */
package app.parental.util

object BuildInfo {
    @JvmStatic fun getManufacturer(): String = android.os.Build.MANUFACTURER

    @JvmStatic fun isHarborBuild(): Boolean = getFlavor().equals("harbor", ignoreCase = true)

    @JvmStatic fun isMeadowBuild(): Boolean = getFlavor().equals("meadow", ignoreCase = true)

    @JvmStatic fun getDevice(): String = android.os.Build.DEVICE

    @JvmStatic fun getBrand(): String = android.os.Build.BRAND

    @JvmStatic fun getFingerprint(): String = android.os.Build.FINGERPRINT

    @JvmStatic fun isDebugBuild(): Boolean = getBuildType().equals("debug", ignoreCase = true)

    @JvmStatic fun getModel(): String = android.os.Build.MODEL

    /**
     * Every brand check reads this value, so changing it flips isHarborBuild, isLoginSwitchEnabled
     * and the derived checks together.
     */
    @JvmStatic fun getFlavor(): String = "harbor"

    @JvmStatic fun isKestrelBuild(): Boolean = getFlavor().equals("kestrel", ignoreCase = true)

    /**
     * True if any single heuristic matches, such as a fingerprint starting with generic. A brand
     * starting with generic counts only when the device also starts with generic.
     */
    @JvmStatic fun isEmulator(): Boolean {
        return getFingerprint().startsWith("generic", ignoreCase = true)
                || getFingerprint().startsWith("unknown", ignoreCase = true)
                || getModel().contains("google_sdk", ignoreCase = true)
                || getModel().contains("Emulator", ignoreCase = true)
                || getModel().contains("Android SDK built for x86", ignoreCase = true)
                || getManufacturer().contains("Genymotion", ignoreCase = true)
                || (getBrand().startsWith("generic", ignoreCase = true)
                        && getDevice().startsWith("generic", ignoreCase = true))
                || ("google_sdk" == getProduct())
    }

    @JvmStatic fun getProduct(): String = android.os.Build.PRODUCT

    /**
     * Fixed at release, so isDebugBuild returns false.
     */
    @JvmStatic fun getBuildType(): String = "release"

    @JvmStatic fun isPartnerBuild(): Boolean = isMeadowBuild()

    @JvmStatic fun isResellerBuild(): Boolean = isKestrelBuild()

    /** The account-id login (and its switch on the login screen) belongs to the primary brand. */
    @JvmStatic fun isLoginSwitchEnabled(): Boolean = isHarborBuild()

    /**
     * True for the meadow or kestrel flavors and false for harbor.
     */
    @JvmStatic fun isLegacyBrandBuild(): Boolean = isPartnerBuild() || isResellerBuild()
}
