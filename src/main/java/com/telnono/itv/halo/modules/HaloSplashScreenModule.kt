package com.telnono.itv.halo.modules

import com.google.gson.annotations.SerializedName
import com.telnono.itv.halo.HaloManager

/**
 * Splash screen module containing all the needed metadata to populate the splash screen.
 */
class HaloSplashScreenModule : HaloBaseModule() {

    companion object {
        /**
         * Helper to get the splash screen module from the cms.
         *
         * @return a halo module with all splash data.
         */
        fun getSplashScreenModule(): HaloSplashScreenModule {
            // The cast throws if the module stored under "Splashscreen" is missing or is not this
            // class.
            return HaloManager.getInstance().getModule("Splashscreen") as HaloSplashScreenModule
        }
    }

    /**
     * Stays null when the payload has no error list, so callers must null-check it, unlike the
     * series module's empty default.
     */
    @SerializedName("error_list")
    var errorList: List<HaloErrorModule>? = null
}
