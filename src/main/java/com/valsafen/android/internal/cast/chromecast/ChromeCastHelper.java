/*
 * Decides whether Chromecast is used. This is true only when cast options are given, Google Play
 * Services is available and the strategy is not DISABLED.
 */
package com.valsafen.android.internal.cast.chromecast;

import android.content.Context;

import com.google.android.gms.cast.framework.h_2;
import com.valsafen.android.api.cast.CastStrategy;
import com.valsafen.android.internal.util.GoogleApiUtil;

public class ChromeCastHelper {

    public static boolean shouldUseChromecast(Context context, h_2 options, CastStrategy castStrategy) {
        return options != null && GoogleApiUtil.isGooglePlayServicesAvailable(context) && castStrategy != CastStrategy.DISABLED;
    }
}
