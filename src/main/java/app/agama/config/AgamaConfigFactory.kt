/*
 * Builds the AgamaConfiguration from a host read from HaloPlayerScreenModule, picking one of two
 * port values by the AGAMA_HTTPS_MODE feature flag.
 */
package app.agama.config

import app.agama.FeatureFlag
import nl.briberel.halo.dtos.modules.HaloPlayerScreenModule

object AgamaConfigFactory{
    fun createConfiguration(): AgamaConfiguration {
        // The two branches differ only in the port; the other four arguments are the same.
        return if (FeatureFlag.AGAMA_HTTPS_MODE.isEnabled()) {
            AgamaConfiguration(
                agamaUrl,
                "8192",
                "OPERATOR_ID_PLACEHOLDER",
                "240",
                "4800"
            )
        } else {
            AgamaConfiguration(
                agamaUrl,
                "8050",
                "OPERATOR_ID_PLACEHOLDER",
                "240",
                "4800"
            )
        }
    }



    /**
     * This is a getter, so the URL is read from the module on every access rather than stored.
     */
    val agamaUrl: String
        get() {
            return HaloPlayerScreenModule.get().agamaURL
        }
}
