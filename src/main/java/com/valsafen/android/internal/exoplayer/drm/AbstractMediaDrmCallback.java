/*
 * Provides shared HTTP plumbing for DRM callbacks. doRequest posts optional bytes to a URL and
 * returns the full response body. Provisioning is handled here for every subclass, so a subclass
 * only needs to supply the key request.
 */
package com.valsafen.android.internal.exoplayer.drm;

import com.google.android.exoplayer2.drm.ExoMediaDrm;
import com.google.android.exoplayer2.drm.MediaDrmCallback;
import com.valsafen.android.internal.util.http.HTTPRequest;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Abstract base class for Media Drm Callback implementations.
 *
 */
public abstract class AbstractMediaDrmCallback implements MediaDrmCallback {

    /**
     * Executes the POST request for the current license or provisioning request.
     */
    protected byte[] doRequest(String url, byte[] data, Map<String, String> headers) throws IOException {
        HTTPRequest request = null;
        try {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();

            // Null headers are replaced with an empty map so the request always receives a map.
            if (null == headers) {
                headers = new HashMap<String, String>();
            }

            URL fullUrl = new URL(url);
            request = new HTTPRequest("POST", fullUrl, headers);
            request.open();
            // Without data nothing is sent before the response is read, as in provisioning.
            if (data != null) {
                request.send(new ByteArrayInputStream(data));
            }
            request.receive(bos);

            return bos.toByteArray();
        } finally {
            // Closing in finally releases the request even when open, send or receive throws, and
            // the exception still reaches the caller.
            if (request != null) {
                request.close();
            }
        }
    }

    @Override
    public byte[] executeProvisionRequest(UUID uuid, ExoMediaDrm.ProvisionRequest request) throws IOException {
        // The signed request bytes are decoded with the platform default charset and appended to
        // the default URL as a query parameter; no body is posted.
        String url = request.getDefaultUrl() + "&signedRequest=" + new String(request.getData());

        return doRequest(url, null, null);
    }

}
