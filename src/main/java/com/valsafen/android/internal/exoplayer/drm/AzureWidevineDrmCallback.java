/*
 * Builds a key-request callback from a preintegration configuration. Each license request posts
 * the key request bytes to the configured license acquisition URL with a bearer-style
 * authorization header. Provisioning comes from the base class. The constructor rejects a missing
 * certificate URL or token, so those configuration errors surface when the callback is created
 * rather than at the first license request.
 */
package com.valsafen.android.internal.exoplayer.drm;

import com.google.android.exoplayer2.drm.ExoMediaDrm;
import com.valsafen.android.api.source.drm.KeySystemConfiguration;
import com.valsafen.android.api.source.drm.preintegration.AzureDRMConfiguration;
import com.valsafen.android.api.source.drm.preintegration.DRMPreIntegrationConfiguration;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * An implementation of MediaDrmCallback for Azure.
 */
public class AzureWidevineDrmCallback extends AbstractMediaDrmCallback {
    private static final String TAG = "AzrWvDrmCallback";

    private final String certificateURL;
    private final String token;
    private final KeySystemConfiguration widevine;

    public static AzureWidevineDrmCallback createAzureWidevineDrmCallback(DRMPreIntegrationConfiguration preIntegration) {
        // The cast throws ClassCastException for any other preintegration type, so callers must
        // pick this factory by integration type first.
        return createAzureMediaDrmCallbackHandler((AzureDRMConfiguration) preIntegration);
    }

    /**
     * Creates an instance of the {@link AzureWidevineDrmCallback} for the given parameters.
     *
     * @param preIntegration the DRM configuration
     * @return an instance of the callback
     */
    private static AzureWidevineDrmCallback createAzureMediaDrmCallbackHandler(AzureDRMConfiguration preIntegration) {
        return new AzureWidevineDrmCallback(
                preIntegration.getCertificateURL(),
                preIntegration.getToken(),
                preIntegration.getWidevine());
    }

    public AzureWidevineDrmCallback(String certificateURL,
                                    String token,
                                    KeySystemConfiguration widevine) {
        this.certificateURL = certificateURL;
        this.token = token;
        this.widevine = widevine;
        // Only certificateURL and token are checked; widevine is not checked here and is
        // dereferenced at each key request.
        if (null == this.certificateURL || this.certificateURL.isEmpty()) {
            throw new IllegalArgumentException("No valid certificateURL specified!");
        }
        if (null == this.token || this.token.isEmpty()) {
            throw new IllegalArgumentException("No valid token specified!");
        }
    }

    @Override
    public byte[] executeKeyRequest(UUID uuid, ExoMediaDrm.KeyRequest request) throws Exception {
        String url = widevine.getLicenseAcquisitionURL();

        Map<String, String> requestProperties = new HashMap<String, String>();
        // The header value is "Bearer=" joined directly to the token; for example, token abc gives
        // "Bearer=abc".
        requestProperties.put("Authorization", "Bearer=" + token);

        return doRequest(url, request.getData(), requestProperties);
    }
}
