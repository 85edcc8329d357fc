package com.valsafen.android.internal.exoplayer.drm;

import com.google.android.exoplayer2.drm.ExoMediaDrm;
import com.google.android.exoplayer2.drm.MediaDrmCallback;

import java.util.UUID;

/**
 * Holder for the {@link MediaDrmCallback} implementation.
 */
public class TheoMediaDrmCallbackHolder implements MediaDrmCallback {

    /**
     * Null until setCallbackHandler is called. Requests made before then throw
     * NullPointerException.
     */
    private MediaDrmCallback handler;

    /**
     * Sets the callback handler to be used.
     *
     * @param handler the callback handler
     */
    public void setCallbackHandler(MediaDrmCallback handler) {
        this.handler = handler;
    }

    @Override
    public byte[] executeProvisionRequest(UUID uuid, ExoMediaDrm.ProvisionRequest request) throws Exception {
        return handler.executeProvisionRequest(uuid, request);
    }

    @Override
    public byte[] executeKeyRequest(UUID uuid, ExoMediaDrm.KeyRequest request) throws Exception {
        return handler.executeKeyRequest(uuid, request);
    }
}
