package com.valsafen.android.api.vr;

import com.google.a.a.JsonKey;

/**
 * Currently supported VR states of a VR source
 */
@SuppressWarnings("unused")
public enum VRState {
    /**
     * VR not available
     */
    @JsonKey(value = "unavailable")
    UNAVAILABLE,

    /**
     * VR available but not yet presenting
     */
    @JsonKey(value = "available")
    AVAILABLE,

    /**
     * VR is presenting
     */
    @JsonKey(value = "presenting")
    PRESENTING,
}
