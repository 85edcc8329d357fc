/*
 * Chooses the DRM callback for a source configuration. A named preintegration takes priority and
 * is dispatched to its own factory. Otherwise, a plain key-system configuration gets the generic
 * callback together with the default license URL. A configuration with neither throws.
 */
package com.valsafen.android.internal.exoplayer.drm;

import com.google.android.exoplayer2.drm.MediaDrmCallback;
import com.valsafen.android.api.source.drm.preintegration.DRMPreIntegrationConfiguration;

/**
 * Util class to provide access to the {@link MediaDrmCallback} factory methods.
 */
public class MediaDrmCallbackHelper {

    /**
     * Creates the appropriate {@link MediaDrmCallback} for the given DRM configuration.
     *
     * @param drmPreIntegration the DRM pre-integration
     * @param defaultDrmUrl the optional default DRM URl
     * @return a handler
     */
    public static MediaDrmCallback createMediaDrmCallback(DRMPreIntegrationConfiguration drmPreIntegration, String defaultDrmUrl) {
        MediaDrmCallback callback;

        // The integration is checked before the key-system settings, so a configuration that has
        // both uses the preintegration factory and ignores defaultDrmUrl.
        if (null != drmPreIntegration.getIntegration()) {
            switch (drmPreIntegration.getIntegration()) {
                case TITANIUM:
                    callback = TitaniumWidevineDrmCallback.createTitaniumWidevineDrmCallback(drmPreIntegration);
                    break;
                case XSTREAM:
                    callback = XstreamWidevineDrmCallback.createXstreamWidevineDrmCallback(drmPreIntegration);
                    break;
                case IRDETO:
                    callback = IrdetoWidevineDrmCallback.createIrdetoWidevineDrmCallback(drmPreIntegration);
                    break;
                case DRMTODAY:
                    callback = CastlabsWidevineDrmCallback.createCastlabsWidevineDrmCallback(drmPreIntegration);
                    break;
                case AZURE:
                    callback = AzureWidevineDrmCallback.createAzureWidevineDrmCallback(drmPreIntegration);
                    break;
                default:
                    // An enum value without a case here throws rather than falling back to the
                    // generic callback.
                    throw new IllegalArgumentException("Unsupported DRM integration type: " + drmPreIntegration.getIntegration());
            }
        } else if (null != drmPreIntegration.getWidevine()) {
            // defaultDrmUrl is used only on this path, and that factory decides how it combines
            // with the configured settings.
            callback = WidevineDrmCallback.createWidevineDrmCallback(drmPreIntegration.getWidevine(), defaultDrmUrl);
        } else {
            // Reached when the configuration has neither an integration nor key-system settings.
            throw new IllegalArgumentException("Only Widevine DRM is supported!");
        }

        return callback;
    }
}
