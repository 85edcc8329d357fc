/*
 * Extends ExoPlayer's DRM session manager with a call that sets a mode together with an offline
 * license key set id.
 */
package com.valsafen.android.internal.exoplayer;

import com.google.android.exoplayer2.drm.DrmSessionManager;
import com.google.android.exoplayer2.drm.ExoMediaCrypto;

public interface TheoDrmSessionManager<T extends ExoMediaCrypto> extends DrmSessionManager<T> {
    void setMode(int mode, byte[] offlineLicenseKeySetId);
}
