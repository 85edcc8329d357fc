/*
 * Builds a key-request callback from a preintegration configuration and takes the license URL from
 * its key-system settings. Each key request appends the CRM, account, content, session and ticket
 * values as query parameters to that URL. It then posts the request bytes as text/xml through the
 * base class. Failures are logged and rethrown as IOException, and a missing license gets its own
 * message. Provisioning is inherited unchanged.
 */
package com.valsafen.android.internal.exoplayer.drm;

import android.annotation.TargetApi;
import android.net.Uri;
import android.util.Log;

import com.google.android.exoplayer2.drm.ExoMediaDrm;
import com.valsafen.android.api.source.drm.preintegration.DRMPreIntegrationConfiguration;
import com.valsafen.android.api.source.drm.preintegration.IrdetoConfiguration;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * An implementation of MediaDrmCallback for Irdeto.
 */
@TargetApi(18)
public class IrdetoWidevineDrmCallback extends AbstractMediaDrmCallback {

    private static final String TAG = "DrmCallback";

    private final String irdetoUrl;
    private final String ticket;
    private final String accountId;
    private final String sessionId;
    private final String contentId;
    private final String crmId;

    public static IrdetoWidevineDrmCallback createIrdetoWidevineDrmCallback(DRMPreIntegrationConfiguration preIntegration) {
        // Casting to IrdetoConfiguration throws ClassCastException for any other configuration
        // type.
        return createIrdetoMediaDrmCallbackHandler((IrdetoConfiguration) preIntegration);
    }

    /**
     * Creates an instance of the {@link IrdetoWidevineDrmCallback} for the given parameters.
     *
     * @param preIntegration the DRM configuration
     * @return an instance of the callback
     */
    private static IrdetoWidevineDrmCallback createIrdetoMediaDrmCallbackHandler(IrdetoConfiguration preIntegration) {
        // getWidevine() must return non-null here, or the factory fails before the constructor's
        // URL check runs.
        return new IrdetoWidevineDrmCallback(
                preIntegration.getWidevine().getLicenseAcquisitionURL(),
                preIntegration.getTicket(),
                preIntegration.getAccountId(),
                preIntegration.getSessionId(),
                preIntegration.getContentId(),
                preIntegration.getCrmId());
    }

    /**
     * Constructs a new DrmCallback with the specified URL and Irdeto parameters.
     *
     * @param irdetoUrl    The base URL to be used.
     */
    public IrdetoWidevineDrmCallback(String irdetoUrl,
                                     String ticket,
                                     String accountId,
                                     String sessionId,
                                     String contentId,
                                     String crmId) {
        this.irdetoUrl = irdetoUrl;
        this.ticket = ticket;
        this.accountId = accountId;
        this.sessionId = sessionId;
        this.contentId = contentId;
        this.crmId = crmId;
        // Four values must be non-empty; ticket and sessionId are not checked and are stored as
        // given.
        if (null == this.irdetoUrl || this.irdetoUrl.isEmpty()) {
            throw new IllegalArgumentException("No valid Irdeto backend URL specified!");
        }
        if (null == this.accountId || this.accountId.isEmpty()) {
            throw new IllegalArgumentException("No valid accountId specified!");
        }
        if (null == this.contentId || this.contentId.isEmpty()) {
            throw new IllegalArgumentException("No valid contentId specified!");
        }
        if (null == this.crmId || this.crmId.isEmpty()) {
            throw new IllegalArgumentException("No valid crmId specified!");
        }
    }

    @Override
    public byte[] executeKeyRequest(UUID uuid, ExoMediaDrm.KeyRequest request) throws IOException {

        // A fresh builder per request leaves irdetoUrl unchanged, so repeated key requests never
        // accumulate parameters.
        Uri.Builder uriBuilder = Uri.parse(irdetoUrl).buildUpon();
        // Parameters are added in this fixed order, and appendQueryParameter encodes each value;
        // for example, crmId "a b" and accountId "x" add CrmId=a%20b and then AccountId=x after
        // any query the URL already has.
        uriBuilder.appendQueryParameter("CrmId", crmId);
        uriBuilder.appendQueryParameter("AccountId", accountId);
        uriBuilder.appendQueryParameter("ContentId", contentId);
        uriBuilder.appendQueryParameter("SessionId", sessionId);
        uriBuilder.appendQueryParameter("Ticket", ticket);

        Map<String, String> requestProperties = new HashMap<String, String>();
        requestProperties.put("Content-Type", "text/xml");

        Uri uri = uriBuilder.build();
        try {
            return doRequest(uri.toString(), request.getData(), requestProperties);
        } catch (FileNotFoundException e) {
            Log.e(TAG, "Error during license acquisition", e);

            throw new IOException("License not found: " + e.getMessage());
        } catch (IOException e) {
            // Other I/O failures are wrapped with the original exception kept as the cause.
            Log.e(TAG, "Error during license acquisition", e);

            throw new IOException("Error during license acquisition", e);
        }
    }
}
