/*
 * Acquires Widevine licenses for ExoPlayer in two HTTP steps: a ticket request to the configured
 * ticket URL, then a license request carrying that ticket and the Base64 key request data. A
 * factory casts the generic configuration and reads optional Widevine settings, while the
 * constructor requires a stream id and a ticket URL. Gson turns the request and response bodies to
 * and from JSON through the small inner classes, so their field names are the JSON keys. Both
 * requests go through the inherited doRequest with the same header map.
 */
package com.valsafen.android.internal.exoplayer.drm;

import android.net.Uri;
import android.util.Base64;

import com.google.gson.Gson;
import com.google.android.exoplayer2.drm.ExoMediaDrm;
import com.valsafen.android.api.source.drm.LicenseType;
import com.valsafen.android.api.source.drm.preintegration.DRMPreIntegrationConfiguration;
import com.valsafen.android.api.source.drm.preintegration.XstreamConfiguration;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class XstreamWidevineDrmCallback extends AbstractMediaDrmCallback {
    private static final String TAG = "XstrWvDrmCallback";

    private final String sessionId;
    private final String streamId;
    private final LicenseType licenseType;
    private final String ticketAcquisitionUrl;
    private final String licenseAcquisitionURL;
    /**
     * The only non-final field: every executeKeyRequest call overwrites it with the license URL
     * chosen for that call, so concurrent calls share it.
     */
    private String licenseServerUrl;

    public static XstreamWidevineDrmCallback createXstreamWidevineDrmCallback(DRMPreIntegrationConfiguration drmPreIntegrationConfiguration) {
        return createXstreamMediaDrmCallbackHandler((XstreamConfiguration) drmPreIntegrationConfiguration);
    }

    /**
     * Without a Widevine section, licenseType and licenseAcquisitionURL both stay null, which
     * later means a non-persistent license and a license URL taken from the ticket response.
     */
    private static XstreamWidevineDrmCallback createXstreamMediaDrmCallbackHandler(XstreamConfiguration xstreamConfiguration) {
        LicenseType licenseType = null;
        String licenseAcquisitionURL = null;
        if (xstreamConfiguration.getWidevine() != null) {
            licenseType = xstreamConfiguration.getWidevine().getLicenseType();
            licenseAcquisitionURL = xstreamConfiguration.getWidevine().getLicenseAcquisitionURL();
        }

        return new XstreamWidevineDrmCallback(
                xstreamConfiguration.getSessionId(),
                xstreamConfiguration.getTicketAcquisitionUrl(),
                xstreamConfiguration.getStreamId(),
                licenseType,
                licenseAcquisitionURL
        );
    }

    public XstreamWidevineDrmCallback(String sessionId, String ticketAcquisitionUrl, String streamId, LicenseType licenseType, String licenseAcquisitionURL) {
        this.sessionId = sessionId;
        this.streamId = streamId;
        this.ticketAcquisitionUrl = ticketAcquisitionUrl;
        this.licenseType = licenseType;
        this.licenseAcquisitionURL = licenseAcquisitionURL;

        // sessionId, licenseType and licenseAcquisitionURL are optional; only these two values are
        // required.
        if (this.streamId == null || this.streamId.isEmpty()) {
            throw new IllegalArgumentException("No valid streamId specified!");
        }
        if (this.ticketAcquisitionUrl == null || this.ticketAcquisitionUrl.isEmpty()) {
            throw new IllegalArgumentException("No valid ticketAcquisitionUrl specified!");
        }
    }

    @Override
    public byte[] executeKeyRequest(UUID uuid, ExoMediaDrm.KeyRequest drmRequest) throws IOException {
        Gson gson = new Gson();
        // Encoded once here and sent as the payload of the second, license request.
        final String encodedData = Base64.encodeToString(drmRequest.getData(), Base64.NO_WRAP);

        Map<String, String> extraHeaders = new HashMap<>();
        extraHeaders.put("Content-Type", "application/json");
        extraHeaders.put("Cache-Control", "no-cache");
        // The session header is added only when a session id exists; the same map is reused for
        // the license request, so that request carries it too.
        if (sessionId != null) {
            extraHeaders.put("XSSESSION", sessionId);
        }

        // Any value other than PERSISTENT, including null, yields non-persistent.
        String licenseTypeStr = "non-persistent";
        if (licenseType != null && licenseType == LicenseType.PERSISTENT){
            licenseTypeStr = "persistent";
        }

        // With streamId "abc" and no license type, this serializes to
        // {"drmType":"widevine_modular","licenseType":"non-persistent","streamId":"abc"}.
        final String data = gson.toJson(new TicketRequestBody("widevine_modular", licenseTypeStr, streamId ));
        final byte[] ticketRequestBody = data.getBytes();

        Uri ticketUri = Uri.parse(ticketAcquisitionUrl).buildUpon().build();
        final byte[] ticketResponseBody = this.doRequest(ticketUri.toString(), ticketRequestBody, extraHeaders);
        // Gson fills fields by matching JSON keys, and a key missing from the response leaves its
        // field null.
        final TicketResponse ticketResponse = gson.fromJson((new String(ticketResponseBody)), TicketResponse.class);

        // A configured license URL takes precedence over the one from the ticket response
        if (this.licenseAcquisitionURL != null && !this.licenseAcquisitionURL.isEmpty()) {
            licenseServerUrl = this.licenseAcquisitionURL;
        } else {
            licenseServerUrl = ticketResponse.licenseServerUrl;
        }

        // Serializes as {"ticket":...,"payload":...}; the reply must carry a license field holding
        // the Base64 license, which is decoded into the returned bytes.
        final String requestBody = gson.toJson(new LicenseRequest(ticketResponse.ticket, encodedData));
        final byte[] licenseResponseBody = this.doRequest(licenseServerUrl, requestBody.getBytes(), extraHeaders);
        final LicenseResponse licenseResponse = gson.fromJson((new String(licenseResponseBody)), LicenseResponse.class);

        return Base64.decode(licenseResponse.license, Base64.NO_WRAP);
    }

    private class TicketRequestBody {
        private final String drmType;
        private final String licenseType;
        private final String streamId;

        TicketRequestBody(String drmType, String licenseType, String streamId) {
            this.drmType = drmType;
            this.licenseType = licenseType;
            this.streamId = streamId;
        }
    }

    /**
     * Filled by Gson from the ticket reply; its licenseServerUrl is used only when no license URL
     * was configured.
     */
    private class TicketResponse {
        private final String licenseServerUrl;
        private final String ticket;

        TicketResponse(String licenseServerUrl, String ticket) {
            this.licenseServerUrl = licenseServerUrl;
            this.ticket = ticket;
        }
    }

    private class LicenseRequest {
        private final String ticket;
        private final String payload;

        LicenseRequest(String ticket, String payload) {
            this.ticket = ticket;
            this.payload = payload;
        }
    }

    private class LicenseResponse {
        private final String license;
        private final String status;

        LicenseResponse(String license, String status) {
            this.license = license;
            this.status = status;
        }
    }
}
