package app.parental.util

fun getManufacturer(): String = android.os.Build.MANUFACTURER

fun isHarborBuild(): Boolean = getFlavor().equals("harbor", ignoreCase = true)

fun isMeadowBuild(): Boolean = getFlavor().equals("meadow", ignoreCase = true)

fun getDevice(): String = android.os.Build.DEVICE

fun getBrand(): String = android.os.Build.BRAND

fun getFingerprint(): String = android.os.Build.FINGERPRINT

fun isDebugBuild(): Boolean = getBuildType().equals("debug", ignoreCase = true)

fun getModel(): String = android.os.Build.MODEL

/**
 * The flavor is fixed, so isHarborBuild is always true and the other flavor checks are always
 * false.
 */
fun getFlavor(): String = "harbor"

fun isKestrelBuild(): Boolean = getFlavor().equals("kestrel", ignoreCase = true)

/**
 * A heuristic on Build fields: any single match reports an emulator.
 */
fun isEmulator(): Boolean {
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

fun getProduct(): String = android.os.Build.PRODUCT

/**
 * The build type is fixed, so isDebugBuild always returns false.
 */
fun getBuildType(): String = "release"
