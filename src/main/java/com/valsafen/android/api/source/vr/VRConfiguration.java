/*
 * Holds one flag, serialised under the JSON key "360" and read through isVR360.
 */
package com.valsafen.android.api.source.vr;

import com.google.a.a.JsonKey;

public class VRConfiguration {
    @JsonKey(value = "360")
    private final boolean vr360;

    public VRConfiguration(boolean vr360) {
        this.vr360 = vr360;
    }

    public boolean isVR360() {
        return vr360;
    }
}
